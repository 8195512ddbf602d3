/*
 * Shows one goods item from a serialized Goods extra and lets the user share it, buy it or load
 * more detail images. The setup methods bind the views and build the RecyclerView header that
 * holds the image banner, fill in prices and commission text from the extra, and ask the presenter
 * for full details. Results come back through the contract's view methods. showUploadResult then
 * chooses between a manual-match tip, a delayed no-reward dialog, or a three-second wait before
 * the item page opens. goodsDetails, rewardDialog and showWaitThenOpen are package-visible so the
 * two helper classes in this package can reach them. timerSubscription holds the pending open
 * timer, so a new wait cancels the old one and onDestroy disposes it.
 */
package com.veltenor.note.ui.flower.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.jdauth.AlibcTradeHelper;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.flower.adapter.GoodsImageDetailAdapter;
import com.veltenor.note.ui.flower.bean.Goods;
import com.veltenor.note.ui.flower.bean.GoodsDetailsBean;
import com.veltenor.note.ui.flower.bean.OrdersUpload;
import com.veltenor.note.ui.flower.bean.TbAuth;
import com.veltenor.note.ui.flower.contract.GoodsDetailContract;
import com.veltenor.note.ui.flower.dialog.NoRewardGoodsDialog;
import com.veltenor.note.ui.flower.dialog.LoadingDialog2;
import com.veltenor.note.ui.flower.presenter.GoodsDetailPresenter;
import com.veltenor.note.ui.flower.widget.CenteredImageSpan;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.widget.transform.GlideRoundTransform;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoodsDetailActivity extends MvpBaseActivity<GoodsDetailContract.IPresenter>
        implements GoodsDetailContract.GoodsDetailView {

    /**
     * Used both to read the incoming Goods and to pass the same object on to the share screen.
     */
    public static final String GOODS_EXTRA_KEY = "goods";
    /**
     * Key for passing the loaded details to the share screen; the value sent is null when details
     * have not arrived yet.
     */
    public static String DETAIL_EXTRA_KEY = "goods_detail";

    //需要分享的商品
    private Goods goods;

    //商品详情
    GoodsDetailsBean goodsDetails;
    /**
     * Copied from the Goods extra, and null when that extra is missing. Reload, fling and "more
     * images" all pass this value to the presenter as it stands.
     */
    private String goodsId;
    private Unbinder unbinder;
    private ViewPager banner;
    private ImagePagerAdapter imagePagerAdapter;
    /**
     * Banner image URLs, shared with ImagePagerAdapter and the preview intent. It is cleared and
     * refilled rather than replaced, so the adapter always reads the current list. Because it is
     * an ArrayList, the cast in the preview click holds.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Indicator dots, one per banner page, in page order; onPageSelected uses the page position as
     * an index into this list.
     */
    private List<ImageView> dotViews = new ArrayList<>();
    @BindView(R.id.btn_share)
    Button btnShare;
    @BindView(R.id.btnReload)
    Button btnReload;

    @BindView(R.id.rl_title)
    ConstraintLayout rlTitle;
    @BindView(R.id.global_loading_container)
    RelativeLayout rlNetworkError;
    @BindView(R.id.rl_dynamic_title)
    ConstraintLayout rlDynamicTitle;
    @BindView(R.id.btn_buy)
    Button btnBuy;

    private LoadingDialog loadingDialog;
    private LoadingDialog2 waitDialog;
    private TipDialog tipDialog;
    /**
     * Package-visible so DelayedRewardDialogConsumer can create it once and reuse it on later
     * no-reward results.
     */
    NoRewardGoodsDialog rewardDialog;

    /**
     * Pending three-second timer that opens the item page. It is kept so that a repeated wait and
     * onDestroy can cancel it.
     */
    private Disposable timerSubscription;

    @BindView(2131298073)
    RecyclerView recyclerView;
    /**
     * The detail-image list given to the adapter; showImages refills this same instance.
     */
    private ArrayList<String> detailImages;
    private GoodsImageDetailAdapter imageDetailAdapter;
    /**
     * Becomes true 100 ms after a scroll reaches the bottom while only the header is present. It
     * is cleared again once a fling has started an image load.
     */
    private boolean reachedEnd; //滑到底部，显示更多图片详情

    private LinearLayout dotsLayout;
    private TextView helpText;
    private TextView currentPriceText;
    private TextView couponPriceText;
    private TextView originalPriceText;
    private TextView titleText;
    private TextView postageText;
    private TextView salesText;
    private TextView locationText;
    private TextView storeNameText;
    private ImageView storeIcon;
    private ImageView storeCertIcon;
    private TextView storeScoreText;
    private ImageView storeScoreIcon;
    private TextView descLevelText;
    private TextView sellerServiceLevelText;
    private TextView deliveryServiceLevelText;

    private TextView imageDetailsText;
    private TextView moreImagesText;
    private ImageView moreImagesIcon;

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_dynamic_back)
    TextView tvDynamicBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_details;
    }

    /**
     * Order matters here. ButterKnife must bind first because the header is inflated against
     * recyclerView. initHeaderView must run before setupBanner because it looks up banner, and
     * before the strike-through line because it looks up originalPriceText.
     */
    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);
        loadingDialog = new LoadingDialog();
        // The solid title bar starts transparent, and the scroll listener fades it in as the
        // header scrolls away.
        rlTitle.setAlpha(0f);
        initHeaderView();
        setupBanner();
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        originalPriceText.getPaint().setAntiAlias(true);//消除锯齿
        // Shows the network error overlay only when the device is offline at startup; btnReload
        // hides it again once the device is connected.
        if (NetworkUtils.isConnected()) {
            rlNetworkError.setVisibility(View.GONE);
        } else {
            rlNetworkError.setVisibility(View.VISIBLE);
        }

        StatusBarUtils.setStatusBarPadding(rlDynamicTitle);
        StatusBarUtils.setStatusBarPadding(rlTitle);
    }

    /**
     * bindGoodsInfo relies on initView having created the header views and loadingDialog, so it
     * must run after initView.
     */
    @Override
    protected void initListener() {
        bindGoodsInfo();
        //单击事件监听
        bindClickListeners();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    /**
     * 创建Presenter
     *
     * @return Presenter
     */
    @Override
    public GoodsDetailContract.IPresenter createPresenter() {
        return new GoodsDetailPresenter();
    }

    /**
     * 绑定商品信息到布局上
     */
    private void bindGoodsInfo() {
        if (getIntent() == null) {
            return;
        }
        goods = (Goods) getIntent().getSerializableExtra(GOODS_EXTRA_KEY);
        if (goods == null) {
            return;
        }
        goodsId = goods.getGoods_id();
        currentPriceText.setText(goods.getGoods_price());
        originalPriceText.setText("¥" + goods.getGoods_reserve_price());

        // 是否有券，有券显示券后价，无券隐藏券后价
        if (goods.getIs_have_coupon() == 1) {
            //券后价显示
            couponPriceText.setVisibility(View.VISIBLE);
            // The price and coupon strings are parsed with Double.parseDouble, so a non-numeric
            // value throws here. The difference is formatted by NumberUtils before being shown.
            couponPriceText.setText("券后价 ¥" + NumberUtils.format(NumberUtils.subtract(Double.parseDouble(goods.getGoods_price()), Double.parseDouble(goods.getCoupon_money()))));
            btnBuy.setText("领" + goods.getCoupon_money() + "元券后再购买");
        } else {
            couponPriceText.setVisibility(View.GONE);
            btnBuy.setText("立即购买");
        }

        //是否有佣金，有佣金显示赚XX元，无佣金显示无奖励提示
        if (goods.getHave_commission() == 1) {
            String user_commission = goods.getUser_commission();
            helpText.setText("自己购买,或分享给好友购买,你都能赚约" + user_commission + "元");
            helpText.setBackgroundColor(Color.parseColor("#ffeee2")); //浅黄色
            helpText.setTextColor(Color.parseColor("#ff6700"));
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            Drawable drawable = getResources().getDrawable(R.drawable.help);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            helpText.setCompoundDrawables(null, null, drawable, null);
            btnShare.setText("分享赚" + user_commission + "元");
        } else {
            helpText.setText("该商品为无奖励商品哦~");
            helpText.setBackgroundColor(Color.parseColor("#e6eaf2")); //浅灰色
            helpText.setTextColor(Color.parseColor("#8e939f"));
            Drawable drawable = getResources().getDrawable(R.drawable.helper_invalid);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            helpText.setCompoundDrawables(null, null, drawable, null);
            btnShare.setText("分享给好友");
        }

        // The loading dialog stays up until showGoodsDetails or showTip dismisses it.
        loadingDialog.show(getSupportFragmentManager(), loadingDialog.getClass().getName());
        presenter.loadGoodsDetails(goodsId);
    }

    //单击事件监听
    private void bindClickListeners() {
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDynamicBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //帮助
        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果未登录，则跳转到登录页面
                if (!UserSession.isLoggedIn()) {
                    LoginNavigator.getInstance().openLogin(GoodsDetailActivity.this);
                } else if (goodsDetails != null) {
                    Intent intent = new Intent(GoodsDetailActivity.this, BrowserActivity.class);
                    intent.putExtra(BrowserActivity.URL_KEY, goodsDetails.getNovice());
                    startActivity(intent);
                }
            }
        });

        //分享
        RxView.clicks(btnShare)
                .throttleFirst(500, TimeUnit.MILLISECONDS) // 限制500ms内只消费第一个
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //如果未登录，则跳转到登录页面
                        if (!UserSession.isLoggedIn()) {
                            LoginNavigator.getInstance().openLogin(GoodsDetailActivity.this);
                        } else {
                            Intent intent = new Intent(GoodsDetailActivity.this, CreateShareActivity.class);
                            intent.putExtra(GOODS_EXTRA_KEY, goods);
                            // goodsDetails is still null if the detail request has not returned
                            // yet, and it is passed that way.
                            intent.putExtra(DETAIL_EXTRA_KEY, goodsDetails);
                            startActivity(intent);
                        }

                    }
                });

        //立即下单
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果未登录，则跳转到登录页面
                if (!UserSession.isLoggedIn()) {
                    LoginNavigator.getInstance().openLogin(GoodsDetailActivity.this);
                } else {
                    // Requests the coupon or conversion for the goods URL. This needs goods to
                    // have been read from the intent; the result arrives in showUploadResult.
                    presenter.loadGoodsCoupon(goods.getUrl());
                }
            }
        });

        //获取更多图片详细信息
        moreImagesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap triggers the same image request as an upward fling at the bottom of the
                // list.
                presenter.loadGoodsImages(goodsId);
            }
        });

        //刷新
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload button does nothing while offline, so the overlay stays visible.
                if (NetworkUtils.isConnected()) {
                    rlNetworkError.setVisibility(View.GONE);
                    presenter.loadGoodsDetails(goodsId);
                }
            }
        });
    }

    /**
     * Builds the image list with a header that holds the banner, prices and store ratings, so the
     * whole page scrolls as one list. The header is inflated with the list's parent only for
     * layout params and is not attached there (false); the adapter owns it.
     */
    private void initHeaderView() {
        detailImages = new ArrayList<>();
        imageDetailAdapter = new GoodsImageDetailAdapter(detailImages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imageDetailAdapter);
        //添加头部view列表
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_goods_detail, (ViewGroup) recyclerView.getParent(), false);
        banner = headerView.findViewById(R.id.banner);
        dotsLayout = headerView.findViewById(R.id.ll_dots);
        helpText = headerView.findViewById(R.id.tv_help);
        currentPriceText = headerView.findViewById(R.id.tv_current_price);
        couponPriceText = headerView.findViewById(R.id.tv_coupon_price);
        originalPriceText = headerView.findViewById(R.id.tv_original_price);
        titleText = headerView.findViewById(R.id.tv_title);
        postageText = headerView.findViewById(R.id.tv_delivery);
        salesText = headerView.findViewById(R.id.tv_sales);
        locationText = headerView.findViewById(R.id.tv_location);
        storeNameText = headerView.findViewById(R.id.tv_store_name);
        storeIcon = headerView.findViewById(R.id.iv_store_icon);
        storeCertIcon = headerView.findViewById(R.id.iv_store_cert);
        storeScoreText = headerView.findViewById(R.id.tv_store_score);
        storeScoreIcon = headerView.findViewById(R.id.iv_store_score);
        descLevelText = headerView.findViewById(R.id.tv_desc_level);
        sellerServiceLevelText = headerView.findViewById(R.id.tv_seller_service_level);
        deliveryServiceLevelText = headerView.findViewById(R.id.tv_delivery_service_level);
        imageDetailsText = headerView.findViewById(R.id.tv_image_details);
        moreImagesText = headerView.findViewById(R.id.tv_more_images);
        moreImagesIcon = headerView.findViewById(R.id.iv_more_images);
        ImageLoaderManager.with(this)
                .asGif()
                .load(R.drawable.more_image_details)
                .into(moreImagesIcon);
        imageDetailAdapter.setHeaderView(headerView);


        // Cross-fades the two title bars with the header's scroll distance. For example, a header
        // top of -180 gives top 180 and x 0.5, so both bars show at half alpha. Past 360 px the
        // solid bar is fully shown and the transparent one hidden.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View headerLayout = imageDetailAdapter.getHeaderLayout();
                if (headerLayout != null) {
                    int top = Math.abs(headerLayout.getTop());
                    if (top <= 360) {
                        float x = top / 360f;
                        rlTitle.setAlpha(x);
                        rlDynamicTitle.setAlpha(1 - x);
                    } else {
                        rlTitle.setAlpha(1f);
                        rlDynamicTitle.setAlpha(0f);
                    }
                }
                // Extent plus offset reaching the range means the list cannot scroll further. An
                // item count of 1 means the adapter holds only the header. Each scroll event at
                // the bottom starts a new 100 ms timer, and each one only sets the flag.
                if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()
                        && imageDetailAdapter.getItemCount() == 1) { //到达底部,并且item=1
                    Observable.timer(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    reachedEnd = true;
                                }
                            });
                }
            }
        });


        // An upward fling faster than 400 while reachedEnd is set loads the detail images once and
        // clears the flag. Returning false in both cases lets RecyclerView still perform the
        // fling.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityY > 400 && reachedEnd) { //到达底部,并且向上滑动
                    presenter.loadGoodsImages(goodsId);
                    reachedEnd = false; // reset
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Gives the banner a height of 1.1 × screen width, truncated to int; for example, a 1080 px
     * screen gives 1188 px. The pages use the same height so images fill the banner.
     */
    private void setupBanner() {
        //设置banner高度
        int height = (int) (1.1 * ScreenUtils.getScreenWidth());
        ConstraintLayout.LayoutParams bannerParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerParams.height = height;
        bannerParams.setMargins(0, 0, 0, 0);
        banner.setLayoutParams(bannerParams);
        imagePagerAdapter = new ImagePagerAdapter();
        banner.setAdapter(imagePagerAdapter);
        banner.setCurrentItem(0);
        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Marks only the dot at the selected page. This relies on updateDots having built
                // one dot per image.
                for (int i = 0; i < dotViews.size(); i++) {
                    if (i == position) {
                        dotViews.get(i).setImageResource(R.drawable.dot_banner_selected);
                    } else {
                        dotViews.get(i).setImageResource(R.drawable.dot_banner_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Rebuilds the indicator from scratch, with the first dot selected to match page 0. A size of
     * 0 leaves the row empty.
     */
    private void updateDots(int size) {
        dotViews.clear();
        dotsLayout.removeAllViews();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(this);
            if (i == 0) {
                imageView.setImageResource(R.drawable.dot_banner_selected);
            } else {
                imageView.setImageResource(R.drawable.dot_banner_normal);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            dotsLayout.addView(imageView, params);
            dotViews.add(imageView);
        }
    }

    /**
     * Dismisses the loading dialog even for null details, so a failed load does not leave it
     * spinning.
     */
    @Override
    public void showGoodsDetails(GoodsDetailsBean details) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (details == null) {
            return;
        }
        goodsDetails = details;

        //商品图片列表
        images.clear();
        images.addAll(details.getImages());
        // The pager is refreshed before the dots are rebuilt, so both reflect the new image count.
        imagePagerAdapter.notifyDataSetChanged();
        updateDots(images.size());
        //商品信息
        Drawable drawable;
        if (TextUtils.equals(details.getSellerType(), "C")) { //淘宝
            drawable = getResources().getDrawable(R.drawable.tb_logo);
        } else { //天猫
            drawable = getResources().getDrawable(R.drawable.tm_logo);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The two leading spaces give the logo span a character to replace (index 0) and keep a
        // one-space gap before the title.
        String text = "  " + details.getTitle();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        builder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        titleText.setText(builder);
        postageText.setText(details.getPostage());
        salesText.setText("月销" + details.getSellCount());
        locationText.setText(details.getShopAddress());

        //店铺及评分
        storeNameText.setCompoundDrawables(drawable, null, null, null);
        storeNameText.setCompoundDrawablePadding(5);
        storeNameText.setText(details.getSellerNick());
        ImageLoaderManager.with(this)
                .load(details.getShopIcon())
                .placeholder(R.drawable.place_holder)
                .transform(new GlideRoundTransform(5))
                .into(storeIcon);

        // Seller type "C" shows both a certificate icon and a credit-level icon. Any other type
        // shows a brand icon in the certificate slot and hides the score icon.
        if (TextUtils.equals(details.getSellerType(), "C")) { //淘宝
            storeCertIcon.setVisibility(View.VISIBLE);
            storeScoreIcon.setVisibility(View.VISIBLE);
            ImageLoaderManager
                    .with(this)
                    .load(details.getCertIcon())
                    .into(storeCertIcon);

            ImageLoaderManager
                    .with(this)
                    .load(details.getCreditLevelIcon())
                    .into(storeScoreIcon);
        } else { //天猫
            storeCertIcon.setVisibility(View.VISIBLE);
            storeScoreIcon.setVisibility(View.GONE);
            ImageLoaderManager
                    .with(this)
                    .load(details.getBrandIcon())
                    .into(storeCertIcon);
        }

        //店铺评分相关
        descLevelText.setText(details.getGoodsEval().getLevelText());
        // The background is cast to GradientDrawable so its fill can be recoloured.
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        // Seller type "C" uses the plain colour pair, and other types use the tmall pair.
        GradientDrawable drawable1 = (GradientDrawable) descLevelText.getBackground();

        if (TextUtils.equals(details.getSellerType(), "C")) { //淘宝
            drawable1.setColor(Color.parseColor(details.getGoodsEval().getLevelBackgroundColor()));
            descLevelText.setTextColor(Color.parseColor(details.getGoodsEval().getLevelTextColor()));
        } else { //天猫
            drawable1.setColor(Color.parseColor(details.getGoodsEval().getTmallLevelBackgroundColor()));
            descLevelText.setTextColor(Color.parseColor(details.getGoodsEval().getTmallLevelTextColor()));
        }

        // The seller service rating follows the same colour rules as the description rating.
        sellerServiceLevelText.setText(details.getServiceEval().getLevelText());
        GradientDrawable drawable2 = (GradientDrawable) sellerServiceLevelText.getBackground();
        if (TextUtils.equals(details.getSellerType(), "C")) { //淘宝
            drawable2.setColor(Color.parseColor(details.getServiceEval().getLevelBackgroundColor()));
            sellerServiceLevelText.setTextColor(Color.parseColor(details.getServiceEval().getLevelTextColor()));
        } else { //天猫
            drawable2.setColor(Color.parseColor(details.getServiceEval().getTmallLevelBackgroundColor()));
            sellerServiceLevelText.setTextColor(Color.parseColor(details.getServiceEval().getTmallLevelTextColor()));
        }

        // The logistics rating follows the same colour rules again.
        deliveryServiceLevelText.setText(details.getLogisticsEval().getLevelText());
        GradientDrawable drawable3 = (GradientDrawable) deliveryServiceLevelText.getBackground();
        if (TextUtils.equals(details.getSellerType(), "C")) { //淘宝
            drawable3.setColor(Color.parseColor(details.getLogisticsEval().getLevelBackgroundColor()));
            deliveryServiceLevelText.setTextColor(Color.parseColor(details.getLogisticsEval().getLevelTextColor()));
        } else { //天猫
            drawable3.setColor(Color.parseColor(details.getLogisticsEval().getTmallLevelBackgroundColor()));
            deliveryServiceLevelText.setTextColor(Color.parseColor(details.getLogisticsEval().getTmallLevelTextColor()));
        }
    }

    /**
     * Ignores null. Otherwise it refills detailImages, calls setNewData the first time and
     * replaceData after that. It then scrolls 200 px so the new images come into view, and swaps
     * the "more" prompt for the details label.
     */
    @Override
    public void showImages(List<String> images) {
        if (images == null) {
            return;
        }
        detailImages.clear();
        detailImages.addAll(images);
        if (imageDetailAdapter.getData().size() == 0) {
            imageDetailAdapter.setNewData(detailImages);
        } else {
            imageDetailAdapter.replaceData(detailImages);
        }
        recyclerView.scrollBy(0, 200);
        imageDetailsText.setVisibility(View.VISIBLE);
        moreImagesText.setVisibility(View.GONE);
        moreImagesIcon.setVisibility(View.GONE);
    }

    /**
     * Only dismisses the loading dialog; the tip text itself is not displayed.
     */
    @Override
    public void showTip(String tip) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The checks run in this order: null, busy, not in the main library, then reward. A goods item
     * outside the main library therefore always gets the manual-match tip first, whether or not it
     * has a reward.
     */
    @Override
    public void showUploadResult(OrdersUpload orders) {
        if (orders == null) {
            ToastUtils.show("淘宝商品转化失败");
            return; //fail
        }
        if (orders.isBusy()) {
            ToastUtils.show("淘宝接口繁忙,请稍后重试");
            return; //fail
        }
        if (orders.isNotInMainLib()) {
            showManualMatchTip(orders);
            return;
        }
        //有奖励直接跳转,无奖励弹出提示
        if (orders.isReward()) {
            showWaitThenOpen(orders);
        } else {
            scheduleRewardDialog(orders);
        }
    }

    /**
     * The login URL, auth and message callbacks are accepted and ignored on this screen.
     */
    @Override
    public void showLoginUrl(String authUrl) {
    }

    @Override
    public void showAuth(TbAuth info, String originalUrl) {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * Reuses one TipDialog and shows it only when it is not already added, so repeated results do
     * not add the fragment twice. The positive listener is set on each call so it opens the latest
     * orders.
     */
    private void showManualMatchTip(final OrdersUpload orders) {
        if (tipDialog == null) {
            tipDialog = new TipDialog();
        }
        tipDialog.setTitle("下单后需手动匹配订单");
        tipDialog.setMessage("该商品购买成功后,请点击订单总额-手动找回订单将购买信息同步到嘣嘣账本,方便返利到账");
        tipDialog.setPositiveButton("好的,我知道了", true);
        tipDialog.setNegativeButton("", false);
        if (!tipDialog.isAdded()) {
            tipDialog.show(getSupportFragmentManager(), "notInMindLib");
        }
        tipDialog.setPositiveListener(position -> onTipConfirmed(orders, position));
    }

    /**
     * The position argument is not used; confirming the tip always continues to the wait-then-open
     * step.
     */
    private void onTipConfirmed(OrdersUpload orders, String position) {
        showWaitThenOpen(orders);
    }

    /**
     * Package-visible so RewardChoiceListener can call it. A repeated call keeps the existing
     * dialog but restarts the three-second countdown, so only the most recent orders open. The
     * isDestroyed check stops the item page opening after the screen has closed.
     */
    final void showWaitThenOpen(final OrdersUpload orders) {
        if (waitDialog == null) {
            waitDialog = new LoadingDialog2(this, 1);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        timerSubscription = Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isDestroyed()) return;
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.dismiss();
                        }
                        openGoodsPage(orders);
                    }
                });
    }

    /**
     * 打开商品详情页
     */
    private void openGoodsPage(final OrdersUpload orders) {
        if (orders.hasCoupon()) {
            AlibcTradeHelper.openUrl(this, orders.url, null, null, null, null);
        } else {
            AlibcTradeHelper.openByBizCode(this, new AlibcDetailPage(orders.goods_id), "detail", null, null, null, null);
        }
    }

    /**
     * Unlike the wait timer, this one-second delay is not stored, so onDestroy cannot cancel it.
     * DelayedRewardDialogConsumer checks isDestroyed itself instead.
     */
    private void scheduleRewardDialog(final OrdersUpload orders) {
        //如果无奖励，就显示提示对话框
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DelayedRewardDialogConsumer(this, orders));
    }

    /**
     * Reads the activity's images list directly, so notifyDataSetChanged in showGoodsDetails is
     * enough to refresh the pages.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own ImageView, which instantiateItem returns and
            // destroyItem removes.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // Each page gets a new ImageView sized like the banner, with centre crop so images of
            // any ratio fill it.
            ImageView poster = new ImageView(GoodsDetailActivity.this);
            //设置banner高度
            int height = (int) (1.1 * ScreenUtils.getScreenWidth());
            ConstraintLayout.LayoutParams bannerParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerParams.height = height;
            bannerParams.setMargins(0, 0, 0, 0);
            poster.setLayoutParams(bannerParams);
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(poster);
            ImageLoaderManager.with(GoodsDetailActivity.this)
                    .load(images.get(position))
                    .into(poster);

            poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GoodsDetailActivity.this, PreviewActivity.class);
                    intent.putStringArrayListExtra("intent_image", (ArrayList<String>) images);
                    intent.putExtra("intent_index", position);
                    // The preview gets the full list, the tapped index and the same 1.1 height
                    // ratio as the banner.
                    intent.putExtra("intent_scale", 1.1f);
                    intent.putExtra("intent_is_click_close", false);
                    startActivity(intent);
                }
            });
            return poster;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Logs whether the activity is being recreated from saved state.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("GoodsDetailActivity", "onCreate savedInstanceState==null?:" + (savedInstanceState == null));
    }

    /**
     * The timer is disposed so the three-second wait cannot open the item page after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }

        // The dialog is dismissed only while showing; releaseImage and nulling always happen.
        if (waitDialog != null) {
            waitDialog.releaseImage();
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
    }
}
