/*
 * Fragment for the training screen: a header with a banner and three count views, a two-tab
 * container for record and emoticon lists, a train button and pull-to-refresh. initView builds the
 * views and child fragments, and initListener then picks the first tab, registers on the event bus
 * and asks the presenter for counts and star data. The presenter answers through showRecordCount
 * and showStarWrapper, which fill the header and store the guide flag read by the train button.
 * Bus events reload or adjust the counts, and app bar offsets toggle refresh and are forwarded to
 * an optional ScrollOffsetListener.
 */
package com.veltenor.note.ui.train.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veltenor.note.R;
import com.veltenor.note.event.ContentEvent;
import com.veltenor.note.event.ImportEvent;
import com.veltenor.note.event.LoadEvent;
import com.veltenor.note.event.PageEvent;
import com.veltenor.note.event.SizeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.base.BaseFragment;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.ui.home.widget.BannerLoader;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;
import com.veltenor.note.ui.train.bean.ReviewStarWrapper;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;
import com.veltenor.note.ui.train.contract.TrainMainContract;
import com.veltenor.note.ui.train.presenter.TrainMainPresenter;
import com.veltenor.note.utils.FontUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.EventTracker;
import com.google.android.material.appbar.AppBarLayout;
import com.youth.banner.Banner;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description: 调教
 */
public class TrainMainFragment extends MvpBaseFragment<TrainMainPresenter> implements TrainMainContract.View2, AppBarLayout.OnOffsetChangedListener {

    /**
     * 0 selects the record tab and any other value the emoticon tab; it stays 0 when no arguments
     * are given.
     */
    private int currentIndex;//打开tab

    private SwipeRefreshLayout refreshLayout;
    private ImageView bannerImage;
    private TextView auditPassCountView, checkedCountView, heartBeatCountView;
    private AppBarLayout appBarLayout;
    /**
     * Optional; onOffsetChanged checks for null before forwarding offsets.
     */
    private ScrollOffsetListener scrollListener;

    /**
     * Holds the last "all" count shown; SizeEvent lowers it locally and the next showRecordCount
     * overwrites it.
     */
    private int totalRecordCount;

    /**
     * 调教记录和表情最爱fragment
     */
    private BaseFragment trainRecordFragment, emoticonRecordFragment;
    /**
     * Created in initFragments; initIndicator and the tab clicks use it, so initFragments must run
     * before initIndicator.
     */
    private FragmentContainerHelper tabIndicatorHelper;

    /**
     * Starts true, so until the first count response arrives the train button opens the training
     * screen directly; noticeMessage is null until then.
     */
    private boolean allowGuide = true;
    private String noticeMessage;

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_train_main;
    }

    @Override
    public TrainMainPresenter createPresenter() {
        return new TrainMainPresenter();
    }

    /**
     * May be set at any time; each offset change reads the current value.
     */
    public void setScrollListener(ScrollOffsetListener listener) {
        this.scrollListener = listener;
    }

    private void initTopBanner(final View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        FrameLayout.LayoutParams toolbarParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        toolbarParams.width = -1;
        // Toolbar height is status bar plus title height, e.g. 24px + 48px gives 72px, so the
        // title sits below the status bar.
        toolbarParams.height = (int) (StatusBarUtils.getStatusBarHeight(activity) + getResources().getDimension(R.dimen.title_height));
        toolbar.setLayoutParams(toolbarParams);

        bannerImage = view.findViewById(R.id.iv_banner);
        auditPassCountView = view.findViewById(R.id.tv_audit_pass_count);
        checkedCountView = view.findViewById(R.id.tv_checked);
        heartBeatCountView = view.findViewById(R.id.tv_heart_beat);

        // All three count views share one typeface.
        Typeface tf = FontUtils.getTypeface();
        auditPassCountView.setTypeface(tf);
        checkedCountView.setTypeface(tf);
        heartBeatCountView.setTypeface(tf);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerImage.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        // Banner keeps a 2.7:1 ratio of screen width, e.g. 1080px wide gives 400px tall.
        layoutParams.height = (int) (layoutParams.width / 2.7f);
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerImage.setLayoutParams(layoutParams);

        Banner banner = view.findViewById(R.id.banner);
        // Once the banner has content, the static image is hidden and the count row loses its top
        // margin; only a TrainAndReviewActivity host also gets cl_banner pushed down 76dp and
        // review mode enabled. The disposable is handed to addDisposable so the fragment tracks
        // the load.
        BannerLoader.create(banner, getContext())
                .setup()
                .setOnShowListener(() -> {
                    bannerImage.setVisibility(View.GONE);

                    RelativeLayout rlCountRoot = view.findViewById(R.id.rl_count_root);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlCountRoot.getLayoutParams();
                    lp.topMargin = 0;
                    rlCountRoot.setLayoutParams(lp);

                    ConstraintLayout clBanner = view.findViewById(R.id.cl_banner);
                    LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) clBanner.getLayoutParams();

                    if (getActivity() instanceof TrainAndReviewActivity) {
                        TrainAndReviewActivity activity = (TrainAndReviewActivity) getActivity();
                        lp2.topMargin = DensityUtils.dp2px(76);
                        activity.enableReviewMode();
                        clBanner.setLayoutParams(lp2);
                    }
                    return null;
                }).load(201, disposable -> addDisposable(disposable));
    }


    /**
     * A pull reloads star data and counts and posts ImportEvent; the spinner is stopped in
     * showRecordCount, not in showStarWrapper.
     */
    private void initRefresh(final View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.normal_yellow);
        refreshLayout.setRefreshing(false);
        refreshLayout.setProgressViewOffset(true, 0, 200);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadReviewStar();
                presenter.loadRecordCount();
                EventBusHelper.post(new ImportEvent());
            }
        });
    }

    private void initIndicator(final View view) {
        // Title order must match the click mapping below: index 0 is the record tab, index 1 the
        // emoticon tab.
        final String[] titles = {"语料", "表情包"};
        MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the two titles across the full width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dp2px(2));
                indicator.setLineWidth(DensityUtils.dp2px(35));
                indicator.setRoundRadius(DensityUtils.dp2px(2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ffc44c"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView titlePagerTitleView = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                titlePagerTitleView.setNormalColor(Color.parseColor("#9196a1"));
                titlePagerTitleView.setSelectedColor(Color.parseColor("#ffc44c"));
                titlePagerTitleView.setText(titles[index]);
                titlePagerTitleView.setTextSize(16);
                titlePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both steps are needed: showHideFragment swaps the visible child, and
                        // handlePageSelected moves the indicator to match.
                        if (index == 0)
                            showHideFragment(trainRecordFragment);
                        else
                            showHideFragment(emoticonRecordFragment);
                        tabIndicatorHelper.handlePageSelected(index);
                    }
                });
                return titlePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Attached after setNavigator so the helper drives the navigator just set.
        tabIndicatorHelper.attachMagicIndicator(magicIndicator);
    }

    private void initFragments() {
        tabIndicatorHelper = new FragmentContainerHelper();
        trainRecordFragment = new TrainRecordFragment();
        emoticonRecordFragment = new EmoticonRecordFragment();

        // Both children go into the same container, with index 0 (records) shown first;
        // initListener may switch to the other one.
        loadMultipleRootFragment(R.id.container, 0, trainRecordFragment, emoticonRecordFragment);
    }

    /**
     * Three outcomes: with no stars stored locally for the user, a dialog asks them to add
     * friends; otherwise allowGuide opens the training screen, or a dialog shows the server's
     * notice message. Both dialogs use the same tag and a blank negative button.
     */
    private void onTrainClick(final View view) {
        EventTracker.track(68);
        if (ManagerHolder.getStarRepository().countStars(UserSession.getUserId()) == 0) {
            TipDialog tipDialog = new TipDialog();
            tipDialog.setTitle("提示");
            tipDialog.setMessage("你没有好友无法调教哦，快去添加好友吧");
            tipDialog.setPositiveButton("好的", true);
            tipDialog.setNegativeButton("", false);
            tipDialog.show(getChildFragmentManager(), "isAllowTrain");
        } else {
            if (allowGuide) {
                Intent trainNewIntent = new Intent(activity, TrainDaoDaoNewActivity.class);
                trainNewIntent.putExtra("isJustTrain", true);
                trainNewIntent.putExtra("target_type", 2);
                startActivity(trainNewIntent);
            } else {
                TipDialog tipDialog = new TipDialog();
                tipDialog.setTitle("提示");
                tipDialog.setMessage(noticeMessage);
                tipDialog.setPositiveButton("我知道啦", true);
                tipDialog.setNegativeButton("", false);
                tipDialog.show(getChildFragmentManager(), "isAllowTrain");
            }
        }
    }

    @Override
    protected void initView(final View view) {
        initRefresh(view);
        initTopBanner(view);
        initFragments();
        initIndicator(view);
        // initFragments runs before initIndicator because the indicator needs tabIndicatorHelper.
        view.findViewById(R.id.btn_train).setOnClickListener(this::onTrainClick);
        appBarLayout = (AppBarLayout) findView(R.id.appBarLayout);
        // Added here and removed in onDestroy.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    protected void initListener() {
        Bundle bundle = getArguments();
        // Without arguments currentIndex keeps its current value, 0 by default.
        if (bundle != null)
            currentIndex = bundle.getInt("intent_index");
        if (currentIndex == 0)
            showHideFragment(trainRecordFragment);
        else
            showHideFragment(emoticonRecordFragment);
        // Syncs the indicator with the child chosen just above.
        tabIndicatorHelper.handlePageSelected(currentIndex);

        // registerIfAbsent avoids a second registration if this runs again.
        EventBusHelper.registerIfAbsent(this);
        presenter.loadRecordCount();
        presenter.loadReviewStar();
    }

    public void showNoReviewBanner() {
        bannerImage.setImageResource(R.drawable.train_banner_without_review);
    }

    @Override
    public void showRecordCount(TrainRecordCountEntity entity) {
        // Counts arriving end the refresh spinner even if star data is still loading.
        refreshLayout.setRefreshing(false);
        // Adding "" makes a String, so setText does not treat the int as a resource id.
        auditPassCountView.setText(entity.getAll() + "");
        checkedCountView.setText(entity.getChecked() + "");
        heartBeatCountView.setText(entity.getLike_all_count() + "");
        totalRecordCount = entity.getAll();

        // Only a value of 1 allows the guide; any other value makes the train button show
        // noticeMessage.
        allowGuide = entity.getAllow_guide() == 1;
        noticeMessage = entity.getNotice_msg();
    }

    @Override
    public void showStarWrapper(ReviewStarWrapper reviewStarWrapper) {
        // The record count comes from the local star repository, while the pending and guard
        // counts come from the response; the empty banner is used only when all three are 0. For
        // example, 0, 0 and 1 still give the default banner.
        int recordCount = (int) ManagerHolder.getStarRepository().countStarIds(UserSession.getUserId());
        final int reviewCount = reviewStarWrapper.reviewStar.pendingFriends.size();
        final int guardCount = reviewStarWrapper.reviewStar.guardFriends.size();
        if (recordCount == 0 && reviewCount == 0 && guardCount == 0)
            bannerImage.setImageResource(R.drawable.train_banner_without_review);
        else
            bannerImage.setImageResource(R.drawable.train_record_banner_default);
    }


    /**
     * A PageEvent reloads the counts and switches to the record tab, moving both the indicator and
     * the visible child.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerAddRecordEvent(PageEvent event) {
        presenter.loadRecordCount();
        tabIndicatorHelper.handlePageSelected(0);
        showHideFragment(trainRecordFragment);
    }

    /**
     * The two overloads share a name; EventBus chooses between them by parameter type,
     * ContentEvent or LoadEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCancelSignatureEvent(ContentEvent event) {
        presenter.loadRecordCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerDeleteTrainRecordEvent(SizeEvent event) {
        // Each SizeEvent counts as one deletion, shown without a server call until the next count
        // load.
        totalRecordCount--;
        auditPassCountView.setText(totalRecordCount + "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerCancelSignatureEvent(LoadEvent event) {
        presenter.loadRecordCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the listener added in initView.
        appBarLayout.removeOnOffsetChangedListener(this);
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        final int verticalOff = i;
        LogUtils.d("TAG", "verticalOff = " + verticalOff);
        // Refresh is allowed only when fully expanded, so a downward drag while collapsed scrolls
        // the header instead of starting a refresh.
        if (verticalOff == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        // Listeners get a positive distance, e.g. -120 becomes 120.
        if (scrollListener != null)
            scrollListener.onOffset(Math.abs(verticalOff));
    }

    /**
     * Gets the collapse distance in pixels, 0 when fully expanded.
     */
    public interface ScrollOffsetListener {
        void onOffset(int verticalOff);
    }
}
