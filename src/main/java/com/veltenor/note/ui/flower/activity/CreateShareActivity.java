/*
 * Builds a share screen for one product passed in the launching intent. It fills title and price
 * text, shows the product images in a horizontal strip, and fetches a share command and link from
 * the server, copying the composed text to the clipboard once it arrives. A platform button first
 * checks that the target app is installed. It then draws an offscreen layout with prices, a QR
 * code of the share link and the first image, saves that as a JPEG, hands it to ShareHelper, and
 * reports the share through ShareSender. Sharing does nothing until shareContent has arrived, and
 * the recorded JPEG paths are deleted off the main thread in onDestroy.
 */
package com.veltenor.note.ui.flower.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.http.model.HttpResult;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.share.ShareHelper;
import com.veltenor.note.jdauth.ClipboardUtils;
import com.veltenor.note.jdauth.ShareTask;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.flower.adapter.SharePicsAdapter;
import com.veltenor.note.ui.flower.bean.Goods;
import com.veltenor.note.ui.flower.bean.GoodsDetailsBean;
import com.veltenor.note.ui.flower.bean.ShareContent;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.ImageUtils;
import com.veltenor.note.widget.decoration.SpacesItemDecoration;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CreateShareActivity extends BaseActivity {
    /**
     * SharePicsAdapter is built on this same list instance, so the images appended in
     * bindGoodsInfo show up after notifyDataSetChanged.
     */
    private List<String> picUrls = new ArrayList<>();
    private SharePicsAdapter picsAdapter;
    private TextView tvTitle;
    private TextView tvCouponPrice;
    private TextView tvPrice;
    private TextView tvTbCommand;
    /**
     * goods and goodsDetails are read from intent extras in initListener and stay null if either
     * extra is missing, which is why every user of them checks for null first.
     */
    private Goods goods;
    private GoodsDetailsBean goodsDetails;
    private Disposable contentDisposable;
    private Disposable postShareDisposable;
    /**
     * Stays null until fetchShareContent succeeds; composeShareImage and ShareSender.onShare
     * return early while it is null.
     */
    private ShareContent shareContent;
    /**
     * Filled by the ShareSender constructor with each composed JPEG path, and read in onDestroy to
     * delete those files.
     */
    private List<String> savedPicPaths = new ArrayList<>();

    @Override
    protected void initView() {
        TextView tvWatchTutorial = (TextView) findViewById(R.id.tv_watch_strategy);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvCouponPrice = (TextView) findViewById(R.id.tv_coupon_price);
        tvTbCommand = (TextView) findViewById(R.id.tv_tb_command);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_share_pics);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CreateShareActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Puts 10dp of transparent spacing between images in the horizontal strip.
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(DensityUtils.dp2px(10f), 0, getResources().getColor(R.color.transparent));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(picsAdapter = new SharePicsAdapter(picUrls));

        // 返回
        findViewById(R.id.nav_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 查看教程
        tvWatchTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without detail data there is no tutorial URL, so the tap is ignored.
                if (goodsDetails == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, goodsDetails.getThreeStep());
                WebRouter.openPage(CreateShareActivity.this, null, bundle);
            }
        });

        //复制
        findViewById(R.id.view_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the four views show right now, so the command line is only the
                // server's text after fetchShareContent has succeeded.
                ClipboardUtils.copy(CreateShareActivity.this, buildShareText());
                ToastUtils.show("复制成功！");
            }
        });

        //微信
        findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops here if the WEIXIN app is missing, before any image is composed.
                if (!UMShareAPI.get(CreateShareActivity.this).isInstall(CreateShareActivity.this, SHARE_MEDIA.WEIXIN)) {
                    ToastUtils.show("您还没有安装微信");
                    return;
                }
                // These media strings must match the ones compared in shareToPlatform, or no share
                // report is posted.
                startShare("weixin", picsAdapter.getPicPaths());
            }
        });

        //微信朋友圈
        findViewById(R.id.tv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UMShareAPI.get(CreateShareActivity.this).isInstall(CreateShareActivity.this, SHARE_MEDIA.WEIXIN)) {
                    ToastUtils.show("您还没有安装微信");
                    return;
                }

                startShare("weixin_circle", picsAdapter.getPicPaths());
            }
        });

        //QQ
        findViewById(R.id.tv_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ install check also guards the qq_zone button below.
                if (!UMShareAPI.get(CreateShareActivity.this).isInstall(CreateShareActivity.this, SHARE_MEDIA.QQ)) {
                    ToastUtils.show("您还没有安装QQ");
                    return;
                }

                startShare("QQ", picsAdapter.getPicPaths());
            }
        });

        //QQ空间
        findViewById(R.id.tv_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UMShareAPI.get(CreateShareActivity.this).isInstall(CreateShareActivity.this, SHARE_MEDIA.QQ)) {
                    ToastUtils.show("您还没有安装QQ");
                    return;
                }

                startShare("qq_zone", picsAdapter.getPicPaths());
            }
        });
    }

    private void startShare(String shareMedia, ArrayList<String> itemList) {
        composeShareImage(shareMedia, itemList);
    }

    /**
     * Joins title, price, coupon price, a dashed separator and the command, one per line, e.g.
     * "Name\n【在售价】12.00\n【抢购价】9.90\n-----------\ncommand", all taken from the views' current text.
     */
    private String buildShareText() {
        StringBuilder sb = new StringBuilder();
        sb.append(tvTitle.getText().toString())
                .append("\n")
                .append(tvPrice.getText().toString())
                .append("\n")
                .append(tvCouponPrice.getText().toString())
                .append("\n")
                .append("-----------")
                .append("\n")
                .append(tvTbCommand.getText().toString());

        return sb.toString();
    }

    @Override
    protected void initListener() {
        // If either extra is missing the method returns before binding or fetching, leaving an
        // empty screen on which sharing does nothing.
        goods = (Goods) getIntent().getSerializableExtra("goods");
        goodsDetails = (GoodsDetailsBean) getIntent().getSerializableExtra(GoodsDetailActivity.DETAIL_EXTRA_KEY);
        if (goodsDetails == null || goods == null) {
            return;
        }

        // bindGoodsInfo uses picsAdapter and the text views, so initView must already have run.
        bindGoodsInfo();
        fetchShareContent();
    }

    private void fetchShareContent() {
        // The request runs on an IO thread with results on the main thread; onSubscribe keeps the
        // Disposable so onDestroy can cancel a pending call.
        RetrofitClient.getInstance().getApiService().getShareContent(goods.getGoods_id()).compose(RxSchedulers.ioToMain()).subscribe(new HttpResultObserver<ShareContent>() {
            @Override
            public void onSubscribe(Disposable d) {
                contentDisposable = d;
            }

            @Override
            protected void onSuccess(ShareContent data) {
                // A null body leaves shareContent null, so the share buttons keep doing nothing.
                if (data == null) {
                    return;
                }

                shareContent = data;
                // Puts tbk_pwd into the command sentence, then copies the full share text to the
                // clipboard without waiting for a tap.
                tvTbCommand.setText(String.format("复制这条信息，（%s），打开【手机淘宝】APP即可购买商品", data.tbk_pwd));
                ClipboardUtils.copy(CreateShareActivity.this, buildShareText());
                LogUtils.debug("CreateShareActivity", "shareContent:" + shareContent.toString());
            }

            @Override
            protected void onFailure(String msg) {
                ToastUtils.show("口令获取失败，请检查网络");
                LogUtils.debug("CreateShareActivity", "getShareContent eorr:" + msg);
            }
        });
    }

    private void bindGoodsInfo() {
        // Appends rather than replaces, so each call adds the detail images to picUrls again.
        picUrls.addAll(goodsDetails.getImages());
        picsAdapter.notifyDataSetChanged();

        tvTitle.setText(goods.getGoods_name());
        // Both stay null if parsing throws; a null or non-numeric price makes Double.valueOf
        // throw, and String.format then shows the text "null" after the label. If only the rush
        // price fails, the sale price is still set.
        String goods_price = null, rushPrice = null;
        try {
            // 在售价
            goods_price = NumberUtils.formatTwoDecimal(Double.valueOf(goods.getGoods_price()));
            // 抢购价
            rushPrice = NumberUtils.formatTwoDecimal(Double.valueOf(goods.getRushPrice()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvPrice.setText(String.format("【在售价】%s", goods_price));
        tvCouponPrice.setText(String.format("【抢购价】%s", rushPrice));
    }

    // 合成有图文的分享图片
    private void composeShareImage(String shareMedia, ArrayList<String> itemList) {
        // Nothing is composed when there are no images to share.
        if (itemList.size() == 0) {
            return;
        }

        // Inflated without a parent, so the layout is never shown and is only drawn into a bitmap
        // later.
        View shareView = LayoutInflater.from(CreateShareActivity.this).inflate(R.layout.compose_qrcode_pic, null, false);
        TextView shareTitleTV = (TextView) shareView.findViewById(2131298986);
        TextView priceTV = (TextView) shareView.findViewById(R.id.tv_price);
        TextView rushPriceTV = (TextView) shareView.findViewById(R.id.tv_coupon_price);
        TextView saleTV = (TextView) shareView.findViewById(R.id.tv_sales);
        TextView couponTV = (TextView) shareView.findViewById(R.id.tv_last_price);
        ImageView shopIconIV = (ImageView) shareView.findViewById(R.id.tv_platform_icon);
        ImageView qrCodeIV = (ImageView) shareView.findViewById(R.id.img_qrcode);
        ImageView mainPicIV = (ImageView) shareView.findViewById(R.id.img_center);
        View couponView = shareView.findViewById(R.id.coupon_view);

        // Returns silently when product data or the share link has not arrived, so the button tap
        // has no visible effect.
        if (goodsDetails == null || goods == null || shareContent == null) {
            return;
        }

        shareTitleTV.setText(String.format("      %s", goodsDetails.getTitle()));
        priceTV.setText(goods.getGoods_price());
        // This view shows the coupon amount from getCoupon_money, not the rush price.
        rushPriceTV.setText(goods.getCoupon_money());

        // 销量
        saleTV.setText(String.format("销量 %s", goodsDetails.getSellCount()));

        try {
            // Empty strings count as 0. With price "30" and coupon "5", the coupon view is shown
            // and couponTV shows NumberUtils.subtract(30, 5, 2). With coupon "", rushD is 0 and
            // the view is hidden if its formatted form equals "0.00".
            double priceD = TextUtils.isEmpty(goods.getGoods_price()) ? 0 : Double.valueOf(goods.getGoods_price());
            double rushD = TextUtils.isEmpty(goods.getCoupon_money()) ? 0 : Double.valueOf(goods.getCoupon_money());
            if ("0.00".equals(NumberUtils.formatTwoDecimal(rushD))) {
                couponView.setVisibility(View.INVISIBLE);
            } else {
                couponView.setVisibility(View.VISIBLE);
            }

            double priceDouble = NumberUtils.subtract(priceD, rushD, 2);

            couponTV.setText(String.valueOf(priceDouble));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only seller type "C" gets the tb_logo icon; any other value, including null, gets
        // tm_logo.
        if (TextUtils.equals(goodsDetails.getSellerType(), "C")) {
            shopIconIV.setImageResource(R.drawable.tb_logo);
        } else {
            shopIconIV.setImageResource(R.drawable.tm_logo);
        }

        // Composition waits for the first image to load, so the bitmap is drawn only after the
        // main picture is in place.
        ImageLoaderManager.with(CreateShareActivity.this).load(itemList.get(0)).into(new SimpleTarget<Drawable>() {

            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Drawable drawable = resource;
                mainPicIV.setImageDrawable(drawable);
                // Encodes share_url as a 70dp by 70dp QR code bitmap.
                Bitmap qrCodeBitmap = ImageUtils.createQrCode(shareContent.share_url, DensityUtils.dp2px(70), DensityUtils.dp2px(70));
                WeakReference<Bitmap> ref = new WeakReference<>(qrCodeBitmap);
                if (ref.get() != null) {
                    qrCodeIV.setImageBitmap(qrCodeBitmap);
                }

                // Draws the detached view at screen width by 615dp, then saves it as a quality-80
                // JPEG named with the current millisecond time in the share image directory.
                Bitmap shareViewBitmap = ImageUtils.createBitmapFromView(shareView, ScreenUtils.getScreenWidth(), DensityUtils.dp2px(615));
                WeakReference<Bitmap> refShareView = new WeakReference<>(shareViewBitmap);
                if (refShareView.get() != null) {
                    String savePicPath = FileUtils.getShareImageDir(CreateShareActivity.this) + "/" + System.currentTimeMillis() + ".jpg";
                    ImageUtils.saveBitmap(CreateShareActivity.this, savePicPath, shareViewBitmap, 80);
                    // Replaces the first entry of the caller's list, so shareToPlatform sends the
                    // composed image instead of the original first picture.
                    itemList.set(0, savePicPath);
                    shareToPlatform(shareMedia, itemList);
                }
            }
        });
    }

    /**
     * Only the first path goes to ShareHelper. The media string then maps to a report code: weixin
     * is 1, weixin_circle 2, QQ 3 and qq_zone 4. Any other string posts no report and records no
     * path.
     */
    private void shareToPlatform(String shareMedia, ArrayList<String> picList) {
        ShareHelper shareHelper = new ShareHelper(CreateShareActivity.this);
        shareHelper.shareImageUrl(shareMedia, picList.get(0));

        ShareSender shareSender = null;

        if ("QQ".equals(shareMedia)) {
            shareSender = new ShareSender(3, picList.get(0));
        } else if ("qq_zone".equals(shareMedia)) {
            shareSender = new ShareSender(4, picList.get(0));
        } else if ("weixin".equals(shareMedia)) {
            shareSender = new ShareSender(1, picList.get(0));
        } else if ("weixin_circle".equals(shareMedia)) {
            shareSender = new ShareSender(2, picList.get(0));
        }

        if (shareSender != null) {
            shareSender.onShare();
        }
    }

    /**
     * Records the shared image path for cleanup when built, and posts the platform code and
     * product fields to the server in onShare.
     */
    private class ShareSender implements ShareTask.ShareCallback {
        private int platform;

        public ShareSender(int platform, String picPath) {
            this.platform = platform;
            savedPicPaths.add(picPath);
        }

        @Override
        public void onShare() {
            if (goods == null || shareContent == null) {
                return;
            }

            String goodsName = goods.getGoods_name();
            if (!TextUtils.isEmpty(goodsName)) {
                // Percent-encodes each asterisk, so "A*B" is sent as "A%2AB".
                goodsName = goodsName.replace("*", "%2A");
            }
            // The result is only logged; a failure does not reach the user. The Disposable is kept
            // so onDestroy can cancel the call.
            postShareDisposable = RetrofitClient.getInstance().getApiService().postShareInfo(platform, goodsName,
                    shareContent.tbk_pwd, goods.getGoods_price(), goods.getRushPrice()).compose(RxSchedulers.ioToMain()).subscribe(new Consumer<HttpResult>() {
                @Override
                public void accept(HttpResult httpResult) throws Exception {
                    if (httpResult.success) {
                        LogUtils.debug("CreateShareActivity", "postShareInfo success");
                    } else {
                        LogUtils.debug("CreateShareActivity", "postShareInfo error:" + httpResult.message);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.debug("CreateShareActivity", "postShareInfo error:" + throwable.getMessage());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI as well as to the base class.
        UMShareAPI.get(CreateShareActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the content fetch or share report if either is still running.
        if (contentDisposable != null && !contentDisposable.isDisposed()) {
            contentDisposable.dispose();
        }

        if (postShareDisposable != null && !postShareDisposable.isDisposed()) {
            postShareDisposable.dispose();
        }

        // Deletes every recorded JPEG inside an Observable that runs on an IO thread, so file
        // removal stays off the main thread.
        Observable observable = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                for (String savePath : savedPicPaths) {
                    FileUtils.deleteFile(savePath);
                }
            }
        });
        observable.compose(RxSchedulers.ioToMain()).subscribe();

        // Releases the UMShareAPI instance held for this activity.
        UMShareAPI.get(CreateShareActivity.this).release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_acreate_share;
    }
}
