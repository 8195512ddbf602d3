/*
 * Builds an earnings screen that shows the user's balance and income figures, an ad banner, a grid
 * of shopping apps and a grid of activity links, and sends taps on them to web pages, in-app
 * browsers, search or login. initView binds the views, sizes the grids and banner from the screen
 * width and wires every click handler; initListener then asks the presenter for shopping apps and
 * figures. The view callbacks showShoppingApps, showAdActivity and showGrailData refill the same
 * list objects that the banner and adapters read, so new data shows without rebuilding them.
 * Visibility and lifecycle callbacks start and stop banner auto-play and refresh data while logged
 * in, and two event bus subscriptions reset or reload the figures.
 */
package com.veltenor.note.ui.flower.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veltenor.note.R;
import com.veltenor.note.event.ChatLogListEvent;
import com.veltenor.note.event.LogoutEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.flower.activity.SearchActivity;
import com.veltenor.note.ui.flower.activity.X5JingDongWebActivity;
import com.veltenor.note.ui.flower.activity.X5TaoBaoWebActivity;
import com.veltenor.note.ui.flower.adapter.ActivityAdapter;
import com.veltenor.note.ui.flower.adapter.ShoppingAdapter;
import com.veltenor.note.ui.flower.bean.AdActivityWrapper;
import com.veltenor.note.ui.flower.bean.AdActivityWrapper.ActivityBean;
import com.veltenor.note.ui.flower.bean.AdActivityWrapper.AdBean;
import com.veltenor.note.ui.flower.bean.GrailBean;
import com.veltenor.note.ui.flower.bean.ShoppingAppWrapper;
import com.veltenor.note.ui.flower.bean.ShoppingAppWrapper.ShopApp;
import com.veltenor.note.ui.flower.contract.FlowerMoneyContract;
import com.veltenor.note.ui.flower.dialog.FlowerUpdateTipDialog;
import com.veltenor.note.ui.flower.presenter.FlowerMoneyPresenter;
import com.veltenor.note.ui.flower.widget.GridViewOfScrollView;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.EventTracker;
import com.jakewharton.rxbinding2.view.RxView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * des:赚钱
 */
public class FlowerMoneyFragment extends MvpBaseFragment<FlowerMoneyContract.IPresenter>
        implements FlowerMoneyContract.FlowerMoneyView {

    private RelativeLayout titleLayout;
    private ImageView backButton;
    private ScrollView scrollView;
    private TextView availableMoneyText;
    private TextView annualIncomeText;
    private TextView todayIncomeText;
    private TextView totalMoneyText;
    private TextView spendMoneyMonthText;
    private TextView spendMoneyText;
    private TextView spendCountText;
    private TextView searchText;
    private Banner banner;
    private GridViewOfScrollView shoppingGrid, activityGrid;
    private View bottomLine;
    /**
     * These three lists are handed by reference to the banner and the two adapters in initView, so
     * the show methods clear and refill them in place instead of replacing them.
     */
    private List<AdBean> adList = new ArrayList<>();
    private List<ShopApp> shopAppList = new ArrayList<>();
    private List<ActivityBean> activityList = new ArrayList<>();
    /**
     * Overwritten by showAdActivity with the server placeholder, which may be null or empty; the
     * search field then falls back to this same literal.
     */
    private String searchHint = "搜索/粘贴宝贝名称，领优惠券赚返利";
    private ShoppingAdapter shoppingAdapter;
    private ActivityAdapter activityAdapter;
    /**
     * Last figures received by showGrailData; the withdrawal button ignores taps while this is
     * null and reads its link from it.
     */
    private GrailBean grailBean;//花钱数据
    /**
     * Created lazily and reused, so repeated showGrailData calls update one dialog instead of
     * stacking new ones.
     */
    private FlowerUpdateTipDialog updateTipDialog;

    /**
     * Defaults to a hidden back button.
     */
    public static FlowerMoneyFragment newInstance() {
        return newInstance(false);
    }

    /**
     * The flag is stored in the arguments under "show_back" and read back in initListener, so it
     * survives the fragment being recreated from its arguments.
     */
    public static FlowerMoneyFragment newInstance(boolean showBack) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_back", showBack);
        FlowerMoneyFragment fragment = new FlowerMoneyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * CheckResult is suppressed because the Disposable returned by the RxView subscription below
     * is discarded.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initView(View view) {
        // 注册事件接收
        EventBusHelper.registerIfAbsent(this);

        titleLayout = view.findViewById(R.id.rl_title);
        backButton = view.findViewById(R.id.iv_back);
        scrollView = view.findViewById(R.id.flower_scroll);
        availableMoneyText = view.findViewById(R.id.tv_available_money);
        annualIncomeText = view.findViewById(R.id.tv_annual_income);
        todayIncomeText = view.findViewById(R.id.tv_today_income);
        totalMoneyText = view.findViewById(R.id.tv_total_money);
        spendMoneyMonthText = view.findViewById(R.id.tv_spend_money_month);
        spendMoneyText = view.findViewById(R.id.tv_spend_money);
        spendCountText = view.findViewById(R.id.tv_spend_count);
        searchText = view.findViewById(R.id.tv_search);
        banner = view.findViewById(R.id.banner);
        shoppingGrid = view.findViewById(R.id.gridView_shopping);
        activityGrid = view.findViewById(R.id.gridView_activity);
        bottomLine = view.findViewById(R.id.bottom_line);

        // 弹性滚动效果
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        // A top margin equal to the status bar height keeps the title row from being drawn under
        // the status bar.
        int topHeight = DensityUtils.getStatusBarHeight(activity);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        layoutParams.topMargin = topHeight;
        titleLayout.setLayoutParams(layoutParams);

        // Example: a 1080px-wide screen at density 3 gives 34dp = 102px and 208dp = 624px, so
        // (1080 - 102 - 624) / 3 = 118px between columns; integer division drops any remainder.
        int shoppingSpan = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(34) - DensityUtils.dpToPx(208)) / 3;
        shoppingGrid.setHorizontalSpacing(shoppingSpan);

        // Example at density 3: 360dp is 1080px, so a 1080px screen gets 0 spacing and a 1440px
        // screen gets (1440 - 1080) / 2 = 180px.
        int activitySpan = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(360)) / 2;
        activityGrid.setHorizontalSpacing(activitySpan);

        LinearLayout.LayoutParams bannerLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height is a quarter of the width left after 36dp, the same total as the two 18dp
        // side paddings set in createImageView; at 1080px and density 3 that is (1080 - 108) / 4 =
        // 243px.
        int bannerHeight = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(36)) / 4;
        bannerLayoutParams.height = bannerHeight;
        banner.setLayoutParams(bannerLayoutParams);

        // Banner items are AdBean objects rather than URLs, so this loader must unpack each item
        // itself.
        banner.setImageLoader(new ImageLoader() {

            private static final long serialVersionUID = -8023954958211739696L;

            @Override
            public ImageView createImageView(Context context) {
                ImageView imageView = new ImageView(context);
                imageView.setPadding(DensityUtils.dpToPx(18), 0, DensityUtils.dpToPx(18), 0);
                return imageView;
            }

            @Override
            public void displayImage(Context context, Object path, final ImageView imageView) {
                // The cast relies on adList holding only AdBean items; anything else would throw
                // ClassCastException here.
                AdBean adBean = (AdBean) path;
                // The URL is normalized first, and the same default drawable covers both loading
                // and failure, so a slide never stays blank.
                ImageLoaderManager
                        .with(context)
                        .load(ImageUrlUtils.normalizeUrl(adBean.image_url))
                        .placeholder(R.drawable.ad_default)
                        .error(R.drawable.ad_default)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                imageView.setImageDrawable(resource);
                            }
                        });
            }
        });

        banner.setIndicatorGravity(6);
        // Starts on the still-empty adList; showAdActivity later refills the list and calls start
        // again to rebuild the slides.
        banner.setImages(adList);
        banner.start();

        // Each adapter gets the field list itself, which is why show methods call
        // notifyDataSetChanged after mutating it.
        shoppingAdapter = new ShoppingAdapter(activity, shopAppList);
        shoppingGrid.setAdapter(shoppingAdapter);

        activityAdapter = new ActivityAdapter(activity, activityList);
        activityGrid.setAdapter(activityAdapter);
        activityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The grid position indexes activityList directly because the adapter shows that
                // same list; null entries are ignored.
                ActivityBean activityBean = activityList.get(position);
                if (activityBean == null) {
                    return;
                }
                // 各活动暂统一按链接打开
                if ("0元购".equals(activityBean.title)) {
                } else if ("邀请好友".equals(activityBean.title)) {
                } else if ("悬赏".equals(activityBean.title)) {
                }
                // Every activity, whatever its title, opens its link through WebRouter with a null
                // action.
                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, activityBean.link);
                WebRouter.openPage(activity, null, bundle);
            }
        });
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner position maps to an adList index; ads without a dd_target are
                // ignored, and dd_action is passed to WebRouter along with the target URL.
                AdBean adBean = adList.get(position);
                if (adBean == null || TextUtils.isEmpty(adBean.dd_target)) {
                    return;
                }
                EventTracker.onEvent(31);
                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, adBean.dd_target);
                WebRouter.openPage(getActivity(), adBean.dd_action, bundle);
            }
        });

        shoppingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Logged-out users are sent to login and the tap is dropped rather than queued.
                if (!UserSession.isLoggedIn()) {
                    LoginNavigator.getInstance().openLogin(activity);
                    return;
                }
                ShopApp item = shopAppList.get(position);
                if (item == null) {
                    return;
                }
                openShopApp(item);
            }
        });

        // Requires login, then does nothing until showGrailData has stored figures, because the
        // withdrawal URL comes from grailBean.
        findView(R.id.tv_withdrawal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.isLoggedIn()) {
                    LoginNavigator.getInstance().openLogin(activity);
                    return;
                }
                if (grailBean == null) {
                    return;
                }
                EventTracker.onEvent(29);
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, grailBean.withdraw_button_link);
                startActivity(intent);
            }
        });

        // throttleFirst lets the first click through and drops any further clicks for 500ms, so a
        // quick double tap opens navigation once; observeOn keeps the handler on the main thread.
        RelativeLayout spendLayout = view.findViewById(R.id.view_spend);
        RxView.clicks(spendLayout)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSpendClicked);

        // Requires login, then opens search with an empty keyword so the search screen starts
        // blank.
        findView(R.id.view_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserSession.isLoggedIn()) {
                    LoginNavigator.getInstance().openLogin(activity);
                    return;
                }
                EventTracker.onEvent(36);
                Intent intent = new Intent(activity, SearchActivity.class);
                intent.putExtra("keyword", "");
                startActivity(intent);
            }
        });

        // Finishes the host activity; the button is only visible when newInstance was called with
        // showBack true.
        findView(R.id.iv_back).setOnClickListener(this::onBackClicked);
    }

    /**
     * Declared to throw Exception so the method reference matches the Rx Consumer signature used
     * by subscribe.
     */
    private void onSpendClicked(Object o) throws Exception {
        EventTracker.onEvent(30);
        LoginNavigator.getInstance().navigate(activity);
    }

    private void onBackClicked(View o) {
        activity.finish();
    }

    /**
     * The nick chooses the destination: "tb" or "jhs" open the TaoBao web activity and "jd" the
     * JingDong one, both with the link under "url"; any other nick, including null, goes through
     * WebRouter, and "pdd" and "wph" only differ in the tracked event. Comparing from the literal
     * makes a null nick safe.
     */
    private void openShopApp(ShopApp item) {
        if ("tb".equals(item.nick) || "jhs".equals(item.nick)) {
            //淘宝
            EventTracker.onEvent(32);
            Intent intent = new Intent(getActivity(), X5TaoBaoWebActivity.class);
            intent.putExtra("url", item.link);
            startActivity(intent);
        } else if ("jd".equals(item.nick)) {
            //京东
            EventTracker.onEvent(33);
            Intent intent = new Intent(getActivity(), X5JingDongWebActivity.class);
            intent.putExtra("url", item.link);
            startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            if ("pdd".equals(item.nick)) {
                EventTracker.onEvent(34);
            } else if ("wph".equals(item.nick)) {
                EventTracker.onEvent(35);
            }
            bundle.putString(BrowserActivity.URL_KEY, item.link);
            WebRouter.openPage(activity, null, bundle);
        }
    }

    @Override
    protected void initListener() {
        // Arguments are null when the fragment was constructed without newInstance; the back
        // button then keeps the visibility from the layout.
        if (getArguments() != null) {
            boolean showBack = getArguments().getBoolean("show_back");
            backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
        }
        refreshLoginState();
    }

    /**
     * Requests apps and figures whether or not the user is logged in; a logged-in user sees a
     * blank balance until showGrailData fills it.
     */
    private void refreshLoginState() {
        presenter.loadShoppingApps();
        presenter.loadGrailData();
        if (UserSession.isLoggedIn()) {
            availableMoneyText.setText("");
        } else {
            availableMoneyText.setText("未登录");
        }
    }

    @Override
    public FlowerMoneyContract.IPresenter createPresenter() {
        return new FlowerMoneyPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_flower_money;
    }


    /**
     * Resumes the banner and, when logged in, asks the presenter for fresh data; logged-out users
     * only get the balance text reset.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (banner != null) {
            banner.startAutoPlay();
        }
        if (UserSession.isLoggedIn()) {
            presenter.refreshData();
        } else {
            availableMoneyText.setText("未登录");
        }

        LogUtils.debug("FlowerMoneyFragment", "onSupportVisible");
    }

    /**
     * banner stays null until initView runs, hence the null check before resuming auto-play.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            banner.startAutoPlay();
        }
    }

    /**
     * Stops auto-play while the fragment is hidden, mirroring onSupportVisible.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Paired with onStart so the banner does not keep cycling while the screen is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    /**
     * Null or empty data hides the grid with INVISIBLE, which keeps its space in the layout, and
     * leaves the previous list untouched; otherwise the list is replaced and the adapter notified.
     */
    @Override
    public void showShoppingApps(ShoppingAppWrapper shoppingAppWrapper) {
        if (shoppingAppWrapper == null || shoppingAppWrapper.coos == null || shoppingAppWrapper.coos.size() <= 0) {
            // 隐藏
            shoppingGrid.setVisibility(View.INVISIBLE);
            return;
        }
        shopAppList.clear();
        shopAppList.addAll(shoppingAppWrapper.coos);
        shoppingAdapter.notifyDataSetChanged();
        shoppingGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Updates three sections independently, the search hint, the banner and the activity grid, and
     * hides each one whose data is missing.
     */
    @Override
    public void showAdActivity(AdActivityWrapper adActivityWrapper) {
        if (adActivityWrapper != null) {
            LogUtils.debug("FlowerMoneyFragment", adActivityWrapper.search_text);

            searchHint = adActivityWrapper.search_placeholder;
            if (!TextUtils.isEmpty(searchHint)) {
                searchText.setText(searchHint);
            } else {
                searchText.setText("搜索/粘贴宝贝名称，领优惠券赚返利");
            }
        }

        // A null wrapper or ad list only hides the banner; an empty list also clears adList;
        // otherwise setImages and start rebuild the slides from the refilled list.
        if (adActivityWrapper == null || adActivityWrapper.ads == null) {
            //隐藏
            banner.setVisibility(View.GONE);

        } else {
            adList.clear();
            if (adActivityWrapper.ads.size() <= 0) {
                banner.setVisibility(View.GONE);
            } else {
                banner.setVisibility(View.VISIBLE);
                adList.addAll(adActivityWrapper.ads);
                banner.setImages(adList);
                banner.start();
            }
        }

        // The bottom line is shown and hidden together with the activity grid.
        if (adActivityWrapper == null || adActivityWrapper.activity == null || adActivityWrapper.activity.size() <= 0) {
            bottomLine.setVisibility(View.GONE);
            activityGrid.setVisibility(View.GONE);
        } else {
            activityList.clear();
            activityList.addAll(adActivityWrapper.activity);
            activityAdapter.notifyDataSetChanged();
            bottomLine.setVisibility(View.VISIBLE);
            activityGrid.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null result is ignored, keeping the previous figures and grailBean.
     */
    @Override
    public void showGrailData(GrailBean grail) {
        if (grail == null) {
            return;
        }
        // Stored before parsing, so the withdrawal link works even if a figure below fails to
        // format.
        grailBean = grail;
        try {
            // Formats each figure in turn; if one throws, for example Double.valueOf on a null or
            // non-numeric string field, the catch skips the remaining setText calls and those keep
            // their old text.
            availableMoneyText.setText(NumberUtils.format(Double.valueOf(grail.available_amount)));
            todayIncomeText.setText(NumberUtils.formatOrDefault(Double.valueOf(grail.unsettled_income), "0.00"));
            totalMoneyText.setText(NumberUtils.formatOrDefault(Double.valueOf(grail.all_income), "0.00"));
            spendMoneyText.setText(NumberUtils.format(Double.valueOf(grail.spend_amount)));
            // The count is a double truncated to int, so 3.0 displays as "3".
            spendCountText.setText(String.valueOf((int) grail.spent_count));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A rebate_upgrade of 1 shows the rebate-change dialog; the listener is set again on each
        // call so it opens the current grail's rebate_rule.
        if (grail.rebate_upgrade == 1) {
            //显示返利变更
            if (updateTipDialog == null) {
                updateTipDialog = new FlowerUpdateTipDialog();
            }
            updateTipDialog.setConfirmListener(new FlowerUpdateTipDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    Bundle bundle = new Bundle();
                    bundle.putString(BrowserActivity.URL_KEY, grail.rebate_rule);
                    WebRouter.openPage(activity, null, bundle);
                }
            });
            // The isAdded check stops the same dialog instance being added twice, and showNow
            // commits the transaction immediately so a quick second call sees it as added.
            if (!updateTipDialog.isAdded()) {
                updateTipDialog.showNow(getFragmentManager(), "flowerTips");
            }
        }
    }

    /**
     * On a ChatLogListEvent, resets the shown figures to fixed default strings and saves a zeroed
     * GrailBean as JSON under "grail" in the "flower" SpUtils store.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerLogoutEvent(ChatLogListEvent event) {
        availableMoneyText.setText("未登录");
        annualIncomeText.setText("12.77%");
        todayIncomeText.setText("0.00");
        totalMoneyText.setText("0.00");
        spendMoneyText.setText("0.00");
        spendCountText.setText("0");
        // This zeroed bean is only persisted; it does not replace the grailBean field.
        GrailBean grailBean1 = new GrailBean();
        grailBean1.month_forecast_income = "0.00";
        grailBean1.all_income = "0.00";
        grailBean1.available_amount = 0.00;
        grailBean1.spend_amount = 0.00;
        grailBean1.spent_count = 0.00;
        SpUtils.getInstance("flower").put("grail", JsonUtils.toJson(grailBean1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
    }

    /**
     * On a LogoutEvent, reruns refreshLoginState so the data is requested again and the balance
     * text matches the current login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LogoutEvent event) {
        refreshLoginState();
    }
}
