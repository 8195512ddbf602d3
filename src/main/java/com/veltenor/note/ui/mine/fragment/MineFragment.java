/*
 * Renders the personal-center screen: a header with avatar, nick, short id and owned medals, above
 * a column of entry rows whose red dots, visibility and description texts are set by presenter
 * callbacks. Loads start from initListener, onSupportVisible and pull-to-refresh, and most
 * EventBus subscribers here ask presenter.refreshData. Offline-ad and share data come from JSON
 * cached in SpUtils under "online_result". The presenter answers through the MineFragmentView
 * callbacks, which update views and the messageNum, onLineAds and showReviewDot fields that click
 * handlers read later. Many entry rows open the login flow instead of their page when the session
 * is logged out.
 */
package com.veltenor.note.ui.mine.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.bean.DDMailWrapper;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.event.ExitEvent;
import com.veltenor.note.event.LogoutEvent;
import com.veltenor.note.event.ChatLogListEvent;
import com.veltenor.note.event.ShowDialogEvent;
import com.veltenor.note.event.DismissEvent;
import com.veltenor.note.event.MessageEvent;
import com.veltenor.note.event.DeleteEvent;
import com.veltenor.note.event.OnLineEvent;
import com.veltenor.note.event.StartEvent;
import com.veltenor.note.event.PowerRefreshEvent;
import com.veltenor.note.event.PushClickEvent;
import com.veltenor.note.event.TabEvent;
import com.veltenor.note.event.SyncEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.flower.bean.ShareContentModel;
import com.veltenor.note.ui.flower.dialog.ShareDialog;
import com.veltenor.note.ui.mine.activity.DDPostOfficeActivity;
import com.veltenor.note.ui.mine.activity.HeadWearSettingActivity;
import com.veltenor.note.ui.mine.activity.MyInfoActivity;
import com.veltenor.note.ui.mine.activity.MySettingActivity;
import com.veltenor.note.ui.mine.activity.NoticeActivity;
import com.veltenor.note.ui.mine.activity.VIPServiceActivity;
import com.veltenor.note.ui.mine.activity.WelfareActivity;
import com.veltenor.note.ui.mine.activity.YinGeServiceActivity;
import com.veltenor.note.ui.mine.bean.AdAssistantPayWrapper;
import com.veltenor.note.ui.mine.bean.CharacterCompanionBean;
import com.veltenor.note.ui.mine.bean.DotEntity;
import com.veltenor.note.ui.mine.bean.EmailDot;
import com.veltenor.note.ui.mine.bean.Medal;
import com.veltenor.note.ui.mine.bean.MessageBean;
import com.veltenor.note.ui.mine.bean.MessageNum;
import com.veltenor.note.ui.mine.bean.ShareInfo;
import com.veltenor.note.ui.mine.contract.MineFragmentContract;
import com.veltenor.note.ui.mine.presenter.MineFragmentPresenter;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.record.bean.OnLineAds;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.HeadWearRenderer;
import com.veltenor.note.utils.click.ViewClickKt;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.widget.CustomerRedPointOrNewView;
import com.veltenor.note.widget.RedDotView;
import com.veltenor.note.widget.EventTracker;
import com.veltenor.note.widget.transform.CircleTransform;
import com.jakewharton.rxbinding2.view.RxView;
import com.makeramen.roundedimageview.RoundedImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */
public class MineFragment extends MvpBaseFragment<MineFragmentPresenter> implements MineFragmentContract.MineFragmentView {

    @BindView(R.id.iv_avatar)
    RoundedImageView ivAvatar;

    /**
     * Bound to ll_container; showMedals clears it and refills it with one ImageView per owned
     * medal that has an icon.
     */
    @BindView(R.id.ll_container)
    LinearLayout llMedals;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_id)
    TextView tvId;

    @BindView(R.id.tv_invite)
    TextView tvInvite;

    @BindView(R.id.tv_limit_activity)
    TextView tvLimitActivity;

    /**
     * Training and review entry; its dot comes from showRedDot, not from updateDot.
     */
    @BindView(R.id.rl_tune)
    CustomerRedPointOrNewView rlTune;

    @BindView(R.id.rl_ai_interaction)
    CustomerRedPointOrNewView rlAi;

    @BindView(R.id.rl_mail)
    CustomerRedPointOrNewView rlMail;

    @BindView(R.id.rl_welfare)
    CustomerRedPointOrNewView rlWelfare;

    @BindView(R.id.rl_setting)
    CustomerRedPointOrNewView rlSetting;

    @BindView(R.id.rl_share)
    CustomerRedPointOrNewView rlShare;

    /**
     * Its description text is set by showAdAssistantPay or showAdAssistantPayError, and its clicks
     * pass through an RxView throttle.
     */
    @BindView(R.id.rl_remit_ad)
    CustomerRedPointOrNewView rlRemitAd;

    @BindView(R.id.rl_header_content)
    RelativeLayout rlHeaderContent;

    @BindView(R.id.iv_red_point)
    ImageView ivRedPoint;

    @BindView(R.id.notice_view)
    RelativeLayout notice_view;

    /**
     * Shown or hidden by refreshOnLineAds depending on the cached ad data.
     */
    @BindView(R.id.rl_invite)
    RelativeLayout rlInvite;

    @BindView(R.id.rl_picture_customize)
    CustomerRedPointOrNewView rlPictureCustomize;

    @BindView(R.id.rl_header_info)
    RelativeLayout rlHeaderInfo;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * HeadWearRenderer draws onto this view whenever refreshUserInfo runs for a logged-in user.
     */
    @BindView(R.id.wear_imageView)
    ImageView wearImageView;

    /**
     * Given a no-op click listener in bindClickListeners so taps on the cover are consumed there.
     */
    @BindView(R.id.bg_cover)
    View headerBgCover;

    /**
     * Looked up with findView in initView rather than bound; showMessageNum sets its visibility
     * and text, capping the text at "99".
     */
    private RedDotView messageDot;

    /**
     * Created on the first share click and reused after that; every click resets its title, flags
     * and share data before showing it.
     */
    private ShareDialog shareDialog;

    /**
     * Last value passed to showMessageNum, possibly null; forwarded to NoticeActivity under
     * NOTICE_UNREAD by onNoticeClick and pushClickEvent.
     */
    private MessageNum messageNum;

    /**
     * Set by refreshOnLineAds from the cached config; stays null until that config contains ads,
     * and onInviteClick reads its link.
     */
    private OnLineAds onLineAds;

    /**
     * True when the last dot given to showRedDot had a non-zero style; forwarded to
     * TrainAndReviewActivity as an extra.
     */
    private boolean showReviewDot;

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Set true when either the view or the fragment is destroyed; reset to false when the view is
     * created again.
     */
    private boolean isDestroyed;


    /**
     * The presenter callbacks and event handlers below touch the bound fields, so they rely on
     * this binding having run for the current view.
     */
    @Override
    protected void initView(View view) {
        // Kept so onDestroyView can release the bindings made for this view.
        unbinder = ButterKnife.bind(this, view);
        isDestroyed = false;
        // RedDotView is cast here, so the tv_message_num view in the layout must be that type.
        messageDot = (RedDotView) findView(R.id.tv_message_num);
        //增加沉浸式
        int statusBarHeight = DensityUtils.getStatusBarHeight(activity);
        // The cast requires the header's parent to be a LinearLayout. Adding the status bar height
        // as top margin keeps the header below it; for a 72 px status bar the top margin becomes
        // 72 px.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlHeaderContent.getLayoutParams();
        lp.topMargin = statusBarHeight;
        rlHeaderContent.setLayoutParams(lp);
        // Starts with the spinner off, since the data loads in initListener do not show it.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.normal_yellow);
        // When logged in, the spinner stays on until showUserInfoError or showUserInfo turns it off.
        // When logged out, nothing is loaded, so it is turned off at once.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (UserSession.isLoggedIn()) {
                    presenter.loadUserInfo();
                    presenter.loadDDMail();
                    LogUtils.log("getMessageNum", "onRefresh");
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
        // AppConfig is initialized here; later code reads mail and picture-customize visibility,
        // the share URL and the YinGe URL from it.
        AppConfig.getInstance().init(this.activity);
    }
    /**
     * Holds the binding created in initView; after onDestroyView unbinds it, the bound fields must
     * not be used.
     */
    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        isDestroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isDestroyed = true;
    }

    @Override
    protected void initListener() {
        // Registration is attempted through the helper first; the direct register below runs only
        // if the fragment is still not registered, since EventBus throws when the same subscriber
        // registers twice.
        EventBusHelper.registerIfAbsent(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Data loads and click binding run after registration, so events posted in response to
        // these loads can reach this fragment.
        loadMessageData();
        bindClickListeners();
    }

    /**
     * Sticky, so a TabEvent posted before registration is still delivered. The refresh waits 1000
     * ms, and the sticky event is removed only then so it is not delivered again on a later
     * registration.
     */
    @Subscribe(sticky = true)
    public void getMailSuccessEvent(TabEvent drawer) {
        LogUtils.log("getMessageNum", "getMailSuccessEvent");
        LogUtils.log("MailCountSize", "getMailSuccessEvent");
        postDelayed(1000L, new Runnable() {
            @Override
            public void run() {
                presenter.refreshData();
                EventBusHelper.removeStickyEvent(drawer);
            }
        });
    }

    /**
     * This subscriber and the three below run on the posting thread and only ask the presenter to
     * refresh; none of them checks login or isDestroyed.
     */
    @Subscribe
    public void ddMailNoticeEvent(ShowDialogEvent event) {
        LogUtils.log("getMessageNum", "ddMailNoticeEvent");
        presenter.refreshData();
    }

    @Subscribe
    public void ddMailReadEvent(DismissEvent event) {
        LogUtils.log("getMessageNum", "ddMailReadEvent");
        presenter.refreshData();
    }

    @Subscribe
    public void msgClickEvent(DeleteEvent event) {
        LogUtils.log("getMessageNum", "msgClickEvent");
        presenter.refreshData();
    }

    @Subscribe
    public void closeYouthEvent(SyncEvent event) {
        presenter.refreshData();
    }

    /**
     * Wires every entry row to its handler; most handlers track a click event and then either open
     * login or open their page.
     */
    @SuppressLint("CheckResult")
    private void bindClickListeners() {
        // 邀请
        tvInvite.setOnClickListener(this::onInviteClick);
        // 信箱
        rlMail.setOnClickListener(this::onMailClick);
        // 设置
        rlSetting.setOnClickListener(this::onSettingClick);
        // 头像（打开头像设置）
        ivAvatar.setOnClickListener(this::onAvatarClick);
        // 用户信息区域（打开个人信息）
        rlHeaderInfo.setOnClickListener(this::onHeaderInfoClick);
        // 训练和复习
        rlTune.setOnClickListener(this::onTuneClick);
        // 分享区域
        rlShare.setOnClickListener(this::onShareClick);
        // 通知中心
        notice_view.setOnClickListener(this::onNoticeClick);
        // 定制形象
        rlPictureCustomize.setOnClickListener(this::onPictureCustomizeClick);
        // 福利中心
        rlWelfare.setOnClickListener(this::onWelfareClick);
        // 汇款广告
        RxView.clicks(rlRemitAd).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(this::onRemitAdClick);
        // 禁止透传
        rlHeaderContent.setOnClickListener(v -> {
            // nothing to do
        });
        // The AI row opens an app-store details page through a market URI with a 500 ms trigger
        // interval. If no app handles the intent, startActivity throws and the toast is shown
        // instead.
        ViewClickKt.setTriggerClickListener(rlAi, 500L, new Function1<CustomerRedPointOrNewView, Unit>() {
            @Override
            public Unit invoke(CustomerRedPointOrNewView view) {
                try {
                    Uri uri = Uri.parse("market://details?id=" + "com.pengda.mobile.hhjz");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK lets the store open as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show("未检测到应用市场");
                }
                return null;
            }
        });

        // Like the header-content listener above, this consumes taps so they do not reach the
        // views underneath.
        headerBgCover.setOnClickListener(v -> {
            // nothing to do
        });
    }

    /**
     * Clears the local dot of type 5 before opening the VIP page; onRemitAdClick reports the same
     * type to the presenter after this returns.
     */
    private void openVipService() {
        //气泡
        DotEntity dotEntity = ManagerHolder.getDotHelper().getDot(5);
        ManagerHolder.getDotHelper().clearDot(dotEntity);

        VIPServiceActivity.Companion.start(activity, 3, "0", null);
    }

    /**
     * Builds a mail dot from the count and description and shows it on the mail row.
     */
    private void showMailDot(long count, String desc) {
        DotEntity entity = ManagerHolder.getDotHelper().createMailDot(count, desc, true);
        rlMail.setDot(entity, false);
    }

    /**
     * Clears the id text and puts the login prompt in the name field; the avatar is reset
     * separately by the caller.
     */
    private void showLoginPrompt() {
        tvName.setText("立即登录");
        tvId.setText("");
    }

    // 邀请
    private void onInviteClick(View view) {
        // When logged in, the browser opens only if the cached ad has a non-empty link; otherwise
        // the tap does nothing.
        if (!UserSession.isLoggedIn()) {
            LoginNavigator.getInstance().openLogin(getActivity());
        } else {
            if (onLineAds != null && onLineAds.getLink() != null && !TextUtils.isEmpty(onLineAds.getLink())) {
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, onLineAds.getLink());
                startActivity(intent);
            }
        }
    }

    // 信箱
    private void onMailClick(View view) {
        DDPostOfficeActivity.start(activity);
    }

    /**
     * Repaints the header from the session user. For a logged-in user the avatar skips the memory
     * cache so a changed head image is loaded again, and the teen-mode flag is passed to six rows.
     * When logged out, only the name, id and avatar are reset.
     */
    private void refreshUserInfo() {
        if (UserSession.isLoggedIn()) {
            User user = UserSession.getCurrentUser();
            tvName.setText(user.getNick());
            tvId.setText("叨叨ID:" + user.getShort_uuid());
            ImageLoaderManager
                    .withFragment(this)
                    .asBitmap()
                    .load(user.getHeadimage())
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into(ivAvatar);
            HeadWearRenderer.render(activity, wearImageView);
            // Mail and picture-customize visibility is set only when teen mode is off, so in teen
            // mode these two rows keep whatever visibility they had before.
            boolean is_teen_mode = UserSession.getCurrentUser().is_teen_mode();
            rlTune.setIsYoungProtected(is_teen_mode);
            rlMail.setIsYoungProtected(is_teen_mode);
            rlPictureCustomize.setIsYoungProtected(is_teen_mode);
            rlWelfare.setIsYoungProtected(is_teen_mode);
            rlShare.setIsYoungProtected(is_teen_mode);
            rlRemitAd.setIsYoungProtected(is_teen_mode);
            if (!is_teen_mode) {
                if (AppConfig.getInstance().isMailVisible()) {
                    rlMail.setVisibility(View.VISIBLE);
                } else {
                    rlMail.setVisibility(View.GONE);
                }

                if (AppConfig.getInstance().isPictureCustomizeVisible()) {
                    rlPictureCustomize.setVisibility(View.VISIBLE);
                } else {
                    rlPictureCustomize.setVisibility(View.GONE);
                }
            }
        } else {
            // The default avatar is drawn round with CircleTransform here, while the logged-in
            // path relies on the RoundedImageView with centerCrop.
            showLoginPrompt();
            ImageLoaderManager
                    .withFragment(this)
                    .load(R.drawable.default_avatar)
                    .transform(new CircleTransform(getActivity()))
                    .into(ivAvatar);
        }
    }

    /**
     * Reads the same cached JSON as refreshOnLineAds. When nothing is cached or it has no
     * share_info, fixed title, description and image are used together with the configured share
     * URL; otherwise the four share_info values are copied as they are.
     */
    private ShareContentModel buildShareContent() {
        ShareContentModel model = new ShareContentModel();
        String mSpRelations = "online_result";
        String online_result = SpUtils.getOrCreate(mSpRelations).getString(mSpRelations);
        OnLineBean onlineBean = JsonUtils.fromJson(online_result, OnLineBean.class);
        if (onlineBean==null || onlineBean.getShare_info()==null){
            model.title = "点我立刻拥有甜美爱情";
            model.desc = "叨叨记账是贴心秒回人设众多的AI恋人,也是想陪你记账成长的记账App";
            model.url = AppConfig.getInstance().getShareUrl();
            model.imgUrl = "https://cdn.example/backend/upload/1607580709/lite_logo.png";
            return model;
        }
        ShareInfo  share_info= onlineBean.getShare_info();
        model.title = share_info.getTitle();
        model.desc = share_info.getDesc();
        model.url = share_info.getUrl();
        model.imgUrl = share_info.getImg();
        return model;
    }

    // 分享区域
    private void onShareClick(View view) {
        // The share model is rebuilt on every click, so a newly cached config is picked up without
        // recreating the dialog.
        EventTracker.track(84);
        if (shareDialog == null) {
            shareDialog = new ShareDialog();
        }
        shareDialog.setTitle("分享到");
        shareDialog.setShowShareLayout(false);
        shareDialog.setAutoDismiss(true);
        shareDialog.setShareData(buildShareContent(), AppConfig.getInstance().getShareUrl(), 0, 0);
        shareDialog.show(getFragmentManager(), ShareDialog.class.getName());
    }

    // 训练和复习
    private void onTuneClick(View view) {
        // Requires login; the review-dot flag from the last showRedDot is passed so the next page
        // can show it.
        EventTracker.track(67);
        if (!UserSession.isLoggedIn()) {
            LoginNavigator.getInstance().openLogin(getActivity());
        } else {
            Intent intent = new Intent(getActivity(), TrainAndReviewActivity.class);
            intent.putExtra("intent_is_show_review_dot", this.showReviewDot);
            startActivity(intent);
        }
    }

    // 用户信息区域（打开个人信息）
    private void onHeaderInfoClick(View view) {
        // Opens the info page without a login check, unlike the avatar handler.
        MyInfoActivity.start(getContext());
        EventTracker.track(59);
    }

    // 头像（打开头像设置）
    private void onAvatarClick(View view) {
        // A logged-in teen-mode user gets the info page, and any other logged-in user gets
        // head-wear settings. Nothing opens when getContext is null, as happens after the fragment
        // is detached.
        EventTracker.track(58);
        if (UserSession.isLoggedIn()) {
            if (getContext() != null) {
                if (UserSession.getCurrentUser().is_teen_mode()) {
                    startActivity(new Intent(getActivity(), MyInfoActivity.class));
                } else {
                    HeadWearSettingActivity.Companion.start(getContext());
                }
            }
        } else {
            LoginNavigator.getInstance().openLogin(getActivity());
        }
    }

    // 设置
    private void onSettingClick(View view) {
        EventTracker.track(90);
        if (!UserSession.isLoggedIn()) {
            LoginNavigator.getInstance().openLogin(getActivity());
        } else {
            MySettingActivity.start(getActivity());
        }
    }

    // 汇款广告
    private void onRemitAdClick(Object object) throws Exception {
        EventTracker.track(102);
        openVipService();
        this.presenter.clickDot(5);
    }

    // 福利中心
    private void onWelfareClick(View view) {
        // When logged in, the click is reported through presenter.clickDot(1) and the local dot of
        // type 1 is cleared before the welfare page opens.
        EventTracker.track(82);
        if (!UserSession.isLoggedIn()) {
            LoginNavigator.getInstance().openLogin(this.activity);
        } else {
            this.presenter.clickDot(1);
            //气泡
            DotEntity dotEntity = ManagerHolder.getDotHelper().getDot(1);
            ManagerHolder.getDotHelper().clearDot(dotEntity);

            startActivity(new Intent(getActivity(), WelfareActivity.class));
        }
    }


    // 通知中心
    private void onNoticeClick(View view) {
        // Requires login and passes the last unread counts, which may be null, to the notice page.
        EventTracker.track(64);
        if (!UserSession.isLoggedIn()) {
            LoginNavigator.getInstance().openLogin(this.activity);
        } else {
            Intent intent = new Intent(getActivity(), NoticeActivity.class);
            intent.putExtra(AppConstants.NOTICE_UNREAD, this.messageNum);
            startActivity(intent);
        }
    }

    // 定制形象
    private void onPictureCustomizeClick(View view) {
        // The local dot of type 6 is cleared on every click, but presenter.clickDot(6) and the
        // navigation run only when AppConfig has a non-empty YinGe URL.
        EventTracker.track(81);
        DotEntity entity = ManagerHolder.getDotHelper().getDot(6);
        // 气泡点击
        ManagerHolder.getDotHelper().clearDot(entity);
        String url = AppConfig.getInstance().getYinGeUrl();
        if (url != null && !url.isEmpty()) {
            presenter.clickDot(6);
            YinGeServiceActivity.Companion.start(this.activity, url);
        }
    }

    /**
     * Attaches an empty arguments bundle; the fragment reads nothing from it.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cached ad data is applied whether or not the user is logged in; the presenter loads run
     * only for a logged-in session.
     */
    private void loadMessageData() {
        refreshOnLineAds();
        if (UserSession.isLoggedIn()) {
            presenter.refreshData();
            presenter.loadDots();
            presenter.loadMedals();
            presenter.loadAdAssistantPay();
            LogUtils.log("getMessageNum", "loadData");
        }

    }

    /**
     * 刷新联盟广告相关信息
     */
    private void refreshOnLineAds() {
        // If nothing is cached or the JSON does not parse, the method returns and leaves onLineAds
        // and the invite row as they were. An ad that is missing or marked hidden hides the row.
        String mSpRelations = "online_result";
        String online_result = SpUtils.getOrCreate(mSpRelations).getString(mSpRelations);
        OnLineBean onlineBean = JsonUtils.fromJson(online_result, OnLineBean.class);
        if (onlineBean == null) {
            return;
        }
        onLineAds = onlineBean.getOnLineAds();
        if (onLineAds == null || onLineAds.isHidden()) {
            rlInvite.setVisibility(View.GONE);
        } else {
            rlInvite.setVisibility(View.VISIBLE);
            tvInvite.setText(onLineAds.getTitle());
            tvLimitActivity.setText(onLineAds.getText());
        }
    }

    @Override
    public void showCompanion(CharacterCompanionBean exist) {

    }

    @Override
    public void showMessageNum(MessageNum messageNum) {
        this.messageNum = messageNum;
        if (messageNum == null) {
            messageDot.setVisibility(View.GONE);
            return;
        }
        messageDot.setVisibility(messageNum.unread_total_message_num_v2 > 0 ? View.VISIBLE : View.GONE);
        if (messageNum.hasUnreadMessage()) {
            if (messageNum.unReadMore99()) {
                messageDot.setTexts("99");
            } else {
                messageDot.setTexts(messageNum.getUnReadTotal() + "");
            }
        } else {
            messageDot.setTexts("");
        }
    }

    @Override
    public void showRedDot(DotEntity redDot) {
        showReviewDot = redDot.style != 0;
        rlTune.setDot(redDot, false);
    }

    @Override
    public void showUserInfoError(String message) {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMedals(List<Medal> it) {
        llMedals.removeAllViews();
        for (Medal medal : it) {
            if (medal != null && medal.isOwn()) {
                String smallIcon = medal.getSmall_icon();
                if (smallIcon == null || TextUtils.isEmpty(smallIcon)) {
                    continue;
                }
                float ratio = 1F;
                try {
                    String ratioString = Uri.parse(smallIcon).getQueryParameter("ratio");
                    if (ratioString != null) {
                        ratio = Float.parseFloat(ratioString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int height = DensityUtils.dpToPx(18f);
                int width = Math.round(height * ratio);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                ImageView medalView = new ImageView(getContext());
                params.setMarginEnd(DensityUtils.dpToPx(8f));
                medalView.setLayoutParams(params);
                ImageLoaderManager
                        .withFragment(this)
                        .load(smallIcon)
                        .error(R.drawable.ic_medal_loading)
                        .placeholder(R.drawable.ic_medal_loading)
                        .into(medalView);
                llMedals.addView(medalView);
            }
        }
    }

    /**
     * Runs on the main thread on a LogoutEvent and reloads ads and, for a logged-in session,
     * presenter data, but only while the view has not been destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LogoutEvent event) {
        if (!isDestroyed) {
            loadMessageData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerLogoutEvent(ChatLogListEvent event) {
        if (!isDestroyed) {
            // 用户信息
            refreshUserInfo();
            messageDot.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerClearDataEvent(ExitEvent event) {
        User currentUser = UserSession.getCurrentUser();
        currentUser.setRecord_days(0);
        UserSession.saveUser(currentUser);
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerDotEvent(StartEvent event) {
        if (UserSession.isLoggedIn()) {
            presenter.refreshData();
        }
        LogUtils.log("getMessageNum", "handlerDotEvent");
    }

    @Override
    public MineFragmentPresenter createPresenter() {
        return new MineFragmentPresenter();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (UserSession.isLoggedIn()) {
            presenter.loadDDMail();
            presenter.loadDots();
            presenter.loadUserInfo();
            LogUtils.log("getMessageNum", "onSupportVisible");
        } else {
            rlWelfare.setDot(null, true);
        }
        refreshUserInfo();
        StatusBarUtils.applyStatusBar(this.activity);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void pushClickEvent(final PushClickEvent event) {
        addDisposable(Observable
                .timer(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.<Long>applySchedulers())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (event != null && event.type == 0) {
                            if (!UserSession.isLoggedIn()) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), NoticeActivity.class);
                            intent.putExtra(AppConstants.NOTICE_UNREAD, MineFragment.this.messageNum);
                            startActivity(intent);
                            EventBusHelper.removeStickyEvent(event);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        EventBusHelper.removeStickyEvent(event);
                    }
                }));
    }

    @Override
    public void showUserInfo(UserResultWrapper wrapper) {
        UserSession.saveUser(wrapper.getUser());
        refreshUserInfo();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMailWrapper(DDMailWrapper ddMailWrapper) {
        presenter.refreshData();
    }

    @Override
    public void showEmailDot(EmailDot dot) {
        Log.d("getDDMailCountSuccess", dot.toString());
        if (dot.hasLetter()) {
            showMailDot(dot.getLetterCount(), dot.getLetterDesc());
        } else {
            if (dot.getHasFuture()) {
                showMailDot(dot.getLetterCount(), dot.getLetterDesc());
            } else {
                presenter.loadSpecialDot();
            }
        }
    }

    @Override
    public void showAdAssistantPayError(String message) {
        ToastUtils.show(message);
        rlRemitAd.setCustomerDesc("未升级");
    }

    @Override
    public void showDot(DotEntity dot, int type) {
        updateDot(dot, type);
    }

    /**
     * Maps dot type codes to rows: 8 mail, 5 remit ad, 1 welfare, 6 picture customize. Any other
     * code is ignored. Codes 5, 1 and 6 match those used with getDot and clickDot in the click
     * handlers.
     */
    private void updateDot(DotEntity dot, int type) {
        switch (type) {
            case 8:
                rlMail.setDot(dot, true);
                break;
            case 5:
                rlRemitAd.setDotWithMode(dot, true, false);
                break;
            case 1:
                rlWelfare.setDot(dot, true);
                break;
            case 6:
                rlPictureCustomize.setDot(dot, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEmailDotError(String message) {
        presenter.loadSpecialDot();
    }

    @Override
    public void showAdAssistantPay(AdAssistantPayWrapper ddMailWrapper) {
        rlRemitAd.setCustomerDesc(ddMailWrapper.status == 1 ? ddMailWrapper.deadline : "未升级");
    }

    @Override
    public void showMessageBean(MessageBean bean) {
        EventBusHelper.post(new MessageEvent(bean));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkRemitAdServiceStatus(PowerRefreshEvent event) {
        // Medals and the assistant's pay state are reloaded only when the event reports success.
        if (event.isSuccess()) {
            presenter.loadMedals();
            presenter.loadAdAssistantPay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerOnLineParamEvent(OnLineEvent event) {
        refreshOnLineAds();
    }

}
