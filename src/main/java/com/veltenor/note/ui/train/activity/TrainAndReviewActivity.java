/*
 * Hosts a train page and a review page as two fragments in one container, switches between them
 * with two throttled tab buttons, and restyles the title bar as it goes. initListener reads the
 * intent extras, creates and loads both fragments, then requests the review stars. That response
 * decides whether the tab bar is shown and, with the open_audit_star extra, whether the review tab
 * opens at once. The train fragment's scroll offset is kept in currentIndex and fed to
 * updateTitleStyle, which fades the title bar over offsets 0 to 150. initListener uses
 * tvReviewDot, so it relies on initView having run first.
 */
package com.veltenor.note.ui.train.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.bean.DotEntity;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.ReviewStarWrapper;
import com.veltenor.note.ui.train.fragment.ReviewRecordFragment;
import com.veltenor.note.ui.train.fragment.TrainMainFragment;
import com.veltenor.note.widget.EventTracker;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 调教主页
 */
public class TrainAndReviewActivity extends BaseActivity {

    // 跳转到第几个fragment
    public static final String EXTRA_INDEX = "intent_index";
    // 是否显示审核红点
    public static final String EXTRA_IS_SHOW_REVIEW_DOT = "intent_is_show_review_dot";
    // 标签栏布局
    private RelativeLayout typeLayout;
    // 标题栏布局
    private ConstraintLayout titleLayout;
    /**
     * tvTrain and tvReview are the two tab buttons; their selected state is what updateTitleStyle,
     * the rule button and enableReviewMode read to tell which tab is current.
     */
    private TextView tvTrain;
    private TextView tvReview;
    private TextView tvBack;
    private TextView tvRule;
    // 记录滚动条距离顶部的尺寸
    private int currentIndex;
    // 提示文案
    private TextView tvHint;
    // 录入调教
    private TrainMainFragment trainFragment;
    // 点滴审核
    private ReviewRecordFragment reviewFragment;
    /**
     * Starts visible only when the intent asks for it, and is hidden once the dot request
     * succeeds.
     */
    private TextView tvReviewDot;
    // 是否有审核内容
    private boolean hasPendingReview = false;
    // 是否启用审核模式
    private boolean reviewEnabled;
    // 规则链接
    private String trainUrl = "https://m.app.example/article/webshow/20";
    /**
     * Opened by the rule button while the train tab is selected.
     */
    private String reviewUrl = "https://m.app.example/article/webshow/3";

    /**
     * Read from the open_audit_star extra; when true and the star response reports pending items,
     * the activity switches straight to the review tab.
     */
    private boolean openAuditStar;
    // 是否有自定义链接
    private boolean hasCustomUrl = false;
    /**
     * Holds only the star request's subscription, so onDestroy can cancel it; the dot request is
     * registered through addDisposable instead.
     */
    private Disposable disposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_and_review;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }

    @Override
    protected boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        initViews();
        bindClickListeners();
    }

    /**
     * 根据滚动条位置更新标题栏状态
     *
     * @param index 滚动条距离顶部的高度
     */
    private void updateTitleStyle(int index) {
        // The transparent branch needs offset 150 or less, and either review mode off or the
        // review tab selected; with reviewEnabled true and the train tab selected, every offset
        // takes the opaque branch.
        if (index <= 150 && (!reviewEnabled || tvReview.isSelected())) {
            // 标题栏透明样式
            StatusBarUtils.setLightStatusBar(this);
            tvRule.setTextColor(Color.parseColor("#917fb3"));
            // Alpha scales linearly with the offset: 0 gives 0, 75 gives (int) 127.5 = 127, and
            // 150 gives 255; mutate keeps the change from reaching other users of the same
            // drawable.
            titleLayout.getBackground().mutate().setAlpha((int) (index / 150.0f * 255));
            Drawable bitmapDrawable = getResources().getDrawable(R.drawable.white_back);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // from its intrinsic size.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
            tvBack.setCompoundDrawables(bitmapDrawable, null, null, null);
            // When the tab bar is showing, the tabs are restyled; otherwise the hint text is faded
            // out in place of the tab bar.
            if (hasPendingReview) {
                setLightTabStyle();
            } else {
                tvHint.setAlpha(0);
            }
        } else {
            // 标题栏不透明样式
            StatusBarUtils.setDarkStatusBar(this);
            tvRule.setTextColor(Color.parseColor("#9196a1"));
            titleLayout.getBackground().mutate().setAlpha(255);
            Drawable bitmapDrawable = getResources().getDrawable(R.drawable.back);
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getMinimumWidth(), bitmapDrawable.getMinimumHeight());
            tvBack.setCompoundDrawables(bitmapDrawable, null, null, null);
            // In the opaque style the hint becomes fully visible when there is no tab bar, so it
            // appears once the train page scrolls past 150.
            if (hasPendingReview) {
                setDarkTabStyle();
            } else {
                tvHint.setAlpha(1);
            }
        }
    }

    /**
     * 更新审核红点状态
     */
    private void loadReviewDot() {
        LogUtils.d("TAG", "clickReviewTag");
        // On success the dot is hidden and the returned entity is handed to the shared dot helper.
        RetrofitClient.getInstance().getApiService().clickDot(3)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DotEntity>() {

                    @Override
                    protected void onSuccess(DotEntity dotEntity) {
                        tvReviewDot.setVisibility(View.INVISIBLE);
                        // 更新审核小红点 数量
                        ManagerHolder.getDotHelper().updateDot(dotEntity);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    addDisposable(d);
                    }

                    // Failures are ignored, so the dot stays visible and the next review tab click
                    // sends the request again.
                    @Override
                    protected void onFailure(String errorMsg) {
                    }
                });
    }

    private void loadReviewStars() {
        RetrofitClient.getInstance().getApiService().getReviewStars()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<ReviewStarWrapper>() {

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Shows the server's error text as a toast; the tab bar and hint keep
                        // their layout defaults.
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    protected void onSuccess(ReviewStarWrapper wrapper) {
                        // With no data, the layout is left as inflated and hasPendingReview stays
                        // false.
                        if (wrapper == null || wrapper.reviewStar == null) {
                            return;
                        }
                        // Counts the star ids stored locally for the current user; this joins the
                        // two server lists in the pending check.
                        long officialPendingCount = ManagerHolder.getStarRepository().countStarIds(UserSession.getUserId());
                        List<ReviewRecord.StarBean> pendingFriends = wrapper.reviewStar.pendingFriends;
                        List<ReviewRecord.StarBean> guardFriends = wrapper.reviewStar.guardFriends;

                        // Missing lists are treated as empty, so their sizes count as 0.
                        if (pendingFriends == null) {
                            pendingFriends = new ArrayList<>();
                        }

                        if (guardFriends == null) {
                            guardFriends = new ArrayList<>();
                        }
                        // 我的待审核量
                        int myPendingCount = pendingFriends.size();
                        int myGuardCount = guardFriends.size();

                        // Any single non-zero count is enough: 0 local, 0 pending and 2 guard
                        // still gives true and shows the tab bar.
                        hasPendingReview = officialPendingCount > 0 || myPendingCount > 0 || myGuardCount > 0;

                        if (hasPendingReview) {
                            // 有待审核状态
                            tvHint.setVisibility(View.GONE);
                            typeLayout.setVisibility(View.VISIBLE);
                            // Without the extra, the tab bar appears but the train tab stays
                            // selected.
                            if (openAuditStar) {
                                tvTrain.setSelected(false);
                                tvReview.setSelected(true);
                                tvRule.setText("审核规则");
                                // The offset passed next is 0 because the review tab is now
                                // selected, which puts the title bar into its transparent style.
                                showHideFragment(reviewFragment);
                                // 设置为审核状态
                                updateTitleStyle(0);
                            }
                        } else {
                            // 没有待审核内容
                            tvHint.setVisibility(View.VISIBLE);
                            // The hint starts at alpha 0 and is faded in by updateTitleStyle as
                            // the train page scrolls.
                            typeLayout.setVisibility(View.GONE);
                            tvHint.setAlpha(0);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so onDestroy can dispose the request if the activity closes before
                        // it finishes.
                        disposable = d;
                    }
                });
    }

    /**
     * 绑定相关事件
     */
    private void bindClickListeners() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TrainAndReviewActivity.this, BrowserActivity.class);
                // The train tab opens reviewUrl; any other tab opens trainUrl only after
                // setReviewUrl has supplied one, and otherwise the click does nothing.
                if (tvTrain.isSelected()) {
                    // 发埋点
                    EventTracker.onEvent(70);
                    // 跳转到 调教规则
                    intent.putExtra("url", reviewUrl);
                    startActivity(intent);
                }else if (hasCustomUrl) {
                    intent.putExtra("url", trainUrl);
                    startActivity(intent);
                }
            }
        });

        // throttleFirst acts on the first click in each 500 ms window and drops the rest.
        addDisposable(RxView.clicks(tvTrain)
                .throttleFirst(500, TimeUnit.MILLISECONDS) //500毫秒内只响应一次点击
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
            tvTrain.setSelected(true);
                        tvReview.setSelected(false);
                        tvRule.setText("调教规则");
                        showHideFragment(trainFragment);
                        // Reapplies the style for the train page's last scroll offset, so the
                        // title bar matches where that page was left.
                        updateTitleStyle(currentIndex);
                    }
                }));

        // 切换 调教审核 类型
        addDisposable(RxView.clicks(tvReview)
                .throttleFirst(500, TimeUnit.MILLISECONDS) //500毫秒内只响应一次点击
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        tvTrain.setSelected(false);
                        tvReview.setSelected(true);
                        tvRule.setText("审核规则");
                        showHideFragment(reviewFragment);
                        // 延迟50毫秒更新标题栏样式
                        io.reactivex.Observable.timer(50, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        // Offset 0 puts the title bar into the transparent style
                                        // now that the review tab is selected.
                                        updateTitleStyle(0);
                                    }
                                }, new Consumer<Throwable>() {
                                    // Timer errors are swallowed, so a failure leaves the title
                                    // style unchanged.
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                        // Only a visible dot triggers the request, and success hides it, so later
                        // clicks skip the call.
                        if (tvReviewDot.getVisibility() == View.VISIBLE) {
                            // 刷新红点
                            loadReviewDot();
                        }
                    }
                }));
    }

    @Override
    protected void initListener() {
        // Passed on to the train fragment under the same key in its arguments.
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);
        openAuditStar = getIntent().getBooleanExtra("open_audit_star", false);
        boolean isShowDot = getIntent().getBooleanExtra(EXTRA_IS_SHOW_REVIEW_DOT, false);
        // 红点提示
        tvReviewDot.setVisibility(isShowDot ? View.VISIBLE : View.INVISIBLE);

        trainFragment = new TrainMainFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_INDEX, index);
        trainFragment.setArguments(bundle);
        // Each offset is stored so that a tab switch or showTrainTab can restore the matching
        // title style later.
        trainFragment.setScrollListener(new TrainMainFragment.ScrollOffsetListener() {
            @Override
            public void onOffset(int offsetY) {
                currentIndex = offsetY;
                updateTitleStyle(offsetY);
            }
        });
        reviewFragment = new ReviewRecordFragment();
        // Both fragments must exist before any tab click, showTrainTab() or the star response
        // calls showHideFragment on them.
        loadMultipleRootFragment(R.id.container, 0, trainFragment, reviewFragment);

        // Started only after both fragments are loaded, because its success handler may call
        // showHideFragment on reviewFragment.
        loadReviewStars();
    }

    private void initViews() {
        tvRule = (TextView) findViewById(R.id.tv_rule);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        titleLayout = (ConstraintLayout) findViewById(R.id.cl_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_type);
        tvTrain = (TextView) findViewById(R.id.tv_train);
        tvReview = (TextView) findViewById(R.id.tv_review);
        tvReviewDot = (TextView) findViewById(R.id.tv_review_dot);
        // Alpha 1 of 255 leaves the title bar almost transparent until the first scroll callback
        // arrives.
        StatusBarUtils.fitStatusBar(titleLayout);
        titleLayout.getBackground().mutate().setAlpha(1);
        // The train tab is the default selection, which the rule button and updateTitleStyle
        // depend on before any click.
        tvTrain.setSelected(true);
    }

    /**
     * 设置顶部标签栏的tab样式为浅色
     */
    private void setLightTabStyle() {
        tvTrain.setBackground(getResources().getDrawable(R.drawable.selector_btn_train_default_type));
        tvReview.setBackground(getResources().getDrawable(R.drawable.selector_btn_train_default_type));
        typeLayout.setBackground(getResources().getDrawable(R.drawable.shape_btn_train_default_type));
        // An entry matches on the first state spec it meets: a selected tab takes the first_title
        // colour, and an unselected, unchecked tab gets white.
        int[] color = {getResources().getColor(R.color.first_title), Color.WHITE};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{-android.R.attr.state_checked};
        ColorStateList colorList = new ColorStateList(states, color);
        tvTrain.setTextColor(colorList);
        tvReview.setTextColor(colorList);
    }

    /**
     * 设置顶部标签栏的tab样式为深色
     */
    private void setDarkTabStyle() {
        tvTrain.setBackground(getResources().getDrawable(R.drawable.selector_btn_train_type));
        tvReview.setBackground(getResources().getDrawable(R.drawable.selector_btn_train_type));
        typeLayout.setBackground(getResources().getDrawable(R.drawable.shape_btn_train_type));
        // Here a selected tab is white and the other is grey.
        int[] color = {Color.WHITE, Color.parseColor("#9196a1")};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{-android.R.attr.state_checked};
        ColorStateList colorList = new ColorStateList(states, color);
        tvTrain.setTextColor(colorList);
        tvReview.setTextColor(colorList);
    }

    // 打开审核界面
    public void enableReviewMode() {
        // Once set, the flag keeps the title bar opaque at every offset while the train tab is
        // selected; the dark tab style is applied at once only in that case.
        reviewEnabled = true;
        if (tvTrain.isSelected()) {
            setDarkTabStyle();
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the star request if it is still in flight, so its handler cannot touch views
        // after destruction.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public int getTitleHeight() {
        // Returns 0 until the layout pass has measured the title bar.
        return titleLayout.getHeight();
    }

    /**
     * Clears the pending flag so updateTitleStyle goes back to fading the hint, hides the tab bar,
     * and asks the train fragment to show its no-review banner.
     */
    public void showTrainTab() {
        hasPendingReview = false;
        tvTrain.setSelected(true);
        tvReview.setSelected(false);
        tvRule.setText("调教规则");
        showHideFragment(trainFragment);
        updateTitleStyle(currentIndex);
        tvHint.setVisibility(View.VISIBLE);
        typeLayout.setVisibility(View.GONE);
        tvHint.setAlpha(0);
        trainFragment.showNoReviewBanner();
    }

    /**
     * Stores the url in trainUrl and sets the flag, so the rule button opens it whenever the train
     * tab is not selected.
     */
    public void setReviewUrl(String url) {
        this.trainUrl = url;
        hasCustomUrl = true;
    }
}
