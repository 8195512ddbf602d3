/*
 * Hosts a QnWebView that starts at the URL passed in the intent and intercepts every link through
 * webViewClient. Matched store links need a logged-in user. They are then either sent to the
 * presenter for a reward check or authorization, or opened through AlibcTradeHelper. The presenter
 * answers through showAuth and showUploadResult, which choose between opening the goods page, a
 * tip dialog, or the no-reward dialog. Short RxJava timers sequence these dialogs, and each
 * timer's Disposable is kept in a field so onDestroy can cancel it. loadingDialog and
 * noRewardDialog are shared with NoRewardDialogConsumer. Back presses go through goBackOrFinish,
 * which skips local 404 entries in the history.
 */
package com.veltenor.note.ui.flower.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.veltenor.note.QnApplication;
import com.veltenor.note.R;
import com.veltenor.note.event.SearchEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.jdauth.AlibcTradeHelper;
import com.veltenor.note.jdauth.RomUtil;
import com.veltenor.note.jdauth.TaobaoUrlMatcher;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.ui.flower.bean.OrdersUpload;
import com.veltenor.note.ui.flower.bean.TbAuth;
import com.veltenor.note.ui.flower.contract.TaoBaoContract;
import com.veltenor.note.ui.flower.dialog.LoadingDialog2;
import com.veltenor.note.ui.flower.dialog.MarkTagLoadingDialog;
import com.veltenor.note.ui.flower.dialog.NoRewardGoodsDialog;
import com.veltenor.note.ui.flower.presenter.TaoBaoPresenter;
import com.veltenor.note.ui.flower.widget.QnWebView;
import com.veltenor.note.ui.login.dialog.TBAuthTipDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.utils.AppLauncher;
import com.veltenor.note.utils.DeviceUtils;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X5TaoBaoWebActivity extends MvpBaseActivity<TaoBaoContract.IPresenter> implements TaoBaoContract.TaoBaoView {
    /**
     * Built in initView rather than inflated from the layout, and released in onDestroy.
     */
    private QnWebView webView;
    private String logTag = X5TaoBaoWebActivity.class.getSimpleName();
    public TextView webTitleView;
    public ImageView backButton;
    public ImageView closeButton;
    public TextView shareView;
    /**
     * Package-private so NoRewardDialogConsumer can dismiss it. It is shown by showMarkTagLoading
     * while the presenter checks a product's reward status.
     */
    MarkTagLoadingDialog loadingDialog;
    /**
     * Created lazily by NoRewardDialogConsumer and reused across checks.
     */
    NoRewardGoodsDialog noRewardDialog;
    private TBAuthTipDialog authTipDialog;
    private TipDialog tipDialog;

    /**
     * Each of these three holds the latest timer started by dismissLoadingDialogDelayed,
     * showNoRewardDialogDelayed or showBuyWaitThenOpen, so onDestroy can stop a pending callback.
     */
    private Disposable dismissDisposable;
    private Disposable noRewardDisposable;
    private Disposable buyWaitDisposable;
    private String pendingUrl;
    /**
     * A fresh instance is assigned on every showBuyWaitThenOpen call. onDestroy releases its image
     * and clears the field.
     */
    private LoadingDialog2 buyLoadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taobao;
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    protected void initView() {
        // Registration lets the two @Subscribe SearchEvent handlers below receive events on the
        // main thread.
        EventBusHelper.registerIfAbsent(this);

        webTitleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.tv_web_back);
        closeButton = findViewById(R.id.tv_close);
        shareView = findViewById(R.id.tv_share);
        shareView.setVisibility(View.GONE);
        LinearLayout mWebContainer = findViewById(R.id.view_normal);
        // The web view is added in code and sized to fill R.id.view_normal in both directions.
        webView = new QnWebView(this);
        mWebContainer.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        CookieManager cookieManager = CookieManager.getInstance();
        // setAcceptThirdPartyCookies exists only from API 21, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the hardware back key, so both honour the keyboard and history
                // rules in goBackOrFinish.
                goBackOrFinish();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen at once, ignoring any web history.
                finish();
            }
        });

    }

    @Override
    protected void initListener() {
        // The start URL comes from the extra keyed by BrowserActivity.URL_KEY. Links the user
        // follows afterwards are routed through webViewClient.shouldOverrideUrlLoading.
        String originUrl = getIntent().getStringExtra(BrowserActivity.URL_KEY);
        LogUtils.d(logTag, "originUrl:" + originUrl);
        webView.loadUrl(originUrl);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show("授权接口错误：" + message);
    }

    @Override
    public void showLoginUrl(String loginUrl) {
    }

    /**
     * Presenter callback after presenter.authorize. A null result only shows an error toast.
     */
    @Override
    public void showAuth(final TbAuth tb, String originUrl) {
        if (tb == null) {
            ToastUtils.show("授权接口错误");
            return;
        }
        // Authorized: URLs that isTaobaoUrl rejects load in the web view. Product URLs get the
        // loading dialog plus a reward check. Other matched URLs open through AlibcTradeHelper.
        if (tb.isAuth()) {
            if (TaobaoUrlMatcher.isTaobaoUrl(originUrl)) {
                if (TaobaoUrlMatcher.isProductUrl(originUrl)) {
                    showMarkTagLoading();
                    presenter.checkGoodsReward(originUrl);
                } else {
                    AlibcTradeHelper.openUrl(this, originUrl, null, null, null, null);
                }
            } else {
                webView.loadUrl(originUrl);
            }
        } else {
            //显示授权对话框
            if (authTipDialog == null) {
                authTipDialog = new TBAuthTipDialog();
            }
            // The dialog is reused and shown only if not already added. Listeners are reattached
            // on each call: cancel may reload the page, and confirm opens tb.authorization_url.
            if (!authTipDialog.isAdded()) {
                authTipDialog.show(getSupportFragmentManager(), authTipDialog.getClass().getName());
            }
            authTipDialog.setCancelListener(new TBAuthTipDialog.OnCancelListener() {
                @Override
                public void onCancelled() {
                    reloadWebViewIfOppo();
                }
            });
            authTipDialog.setConfirmListener(() -> openAuthPage(tb));
        }
    }

    @Override
    public TaoBaoContract.IPresenter createPresenter() {
        return new TaoBaoPresenter();
    }

    /**
     * Dialogs are closed with dismissAllowingStateLoss because destruction can come after the
     * state is saved. Timers are disposed so no callback runs afterwards; each callback also
     * checks isDestroyed as a second guard.
     */
    @Override
    protected void onDestroy() {
        if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
            loadingDialog.dismissAllowingStateLoss();
        }
        if (noRewardDialog != null && noRewardDialog.getDialog() != null && noRewardDialog.getDialog().isShowing()) {
            noRewardDialog.dismissAllowingStateLoss();
        }
        if (authTipDialog != null && authTipDialog.getDialog() != null && authTipDialog.getDialog().isShowing()) {
            authTipDialog.dismissAllowingStateLoss();
        }
        if (tipDialog != null && tipDialog.getDialog() != null && tipDialog.getDialog().isShowing()) {
            tipDialog.dismissAllowingStateLoss();
        }
        if (dismissDisposable != null && !dismissDisposable.isDisposed()) {
            dismissDisposable.dispose();
        }
        if (noRewardDisposable != null && !noRewardDisposable.isDisposed()) {
            noRewardDisposable.dispose();
        }
        if (buyWaitDisposable != null && !buyWaitDisposable.isDisposed()) {
            buyWaitDisposable.dispose();
        }
        // The dialog is dismissed only while showing; releaseImage and nulling always happen.
        if (buyLoadingDialog != null) {
            if (buyLoadingDialog.isShowing()) {
                buyLoadingDialog.dismiss();
            }
            buyLoadingDialog.releaseImage();
            buyLoadingDialog = null;
        }

        if (webView != null) {
            webView.release();
        }
        EventBusHelper.removeStickyEvent(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here; whether to navigate back or finish is left to
        // goBackOrFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both this method and taoBaoAppBackEvent subscribe to SearchEvent; this one only reloads the
     * page when reloadWebViewIfOppo's brand check passes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrderPageAndUpload(SearchEvent searchEvent) {
        Log.d(logTag, "openOrdersPageByH5");
        reloadWebViewIfOppo();
    }

    public void goBackOrFinish() {
        // When the soft keyboard is open, a back press only hides it and does nothing else.
        if (KeyboardUtils.isKeyboardShowing(this)) {
            KeyboardUtils.hideSoftInput(this);
            return;
        }
        // 返回清除404错误访问历史
        WebBackForwardList webBackForwardList = webView.copyBackForwardList();
        // With exactly two history entries and a click URL first, going back would only reach that
        // redirect entry, so the activity closes instead.
        if (webBackForwardList.getSize() == 2) {
            if (TaobaoUrlMatcher.isTmallClickUrl(webBackForwardList.getItemAtIndex(0).getUrl())) {
                finish();
                return;
            }
        }
        // The 404 skip applies when connected on MIUI, or when offline on any device. Connected
        // non-MIUI devices fall straight through to a normal back step.
        if (NetworkUtils.isConnected() && RomUtil.isMiui()) {
            if (webBackForwardList.getCurrentItem() != null &&
                    TaobaoUrlMatcher.isNotFoundUrl(webBackForwardList.getCurrentItem().getUrl())) {
                // A failed load is followed by the local 404 page from onReceivedError. Stepping
                // -2 skips both: for history [A, failed B, 404], this lands on A.
                if (webView.canGoBackOrForward(-2)) {
                    webView.goBackOrForward(-2);
                    return;
                }
            }

        } else {
            if (!NetworkUtils.isConnected() && webBackForwardList.getCurrentItem() != null &&
                    TaobaoUrlMatcher.isNotFoundUrl(webBackForwardList.getCurrentItem().getUrl())) {
                if (webView.canGoBackOrForward(-2)) {
                    webView.goBackOrForward(-2);
                    return;
                }
            }
        }

        // QnWebView.back() handles ordinary history; with nothing to go back to, the activity
        // finishes.
        if (webView != null && webView.canGoBack()) {
            webView.back();
        } else {
            finish();
        }
    }


    @Override
    public void showUploadResult(OrdersUpload upload) {
        if (upload.isBusy()) {
            ToastUtils.show("淘宝接口繁忙,请稍后重试");
            dismissLoadingDialogDelayed();
        } else if (upload.isNotInMainLib()) {
            dismissLoadingDialog();
            showNotInMainLibTip(upload);
        } else {
            if (upload.isReward()) {
                openRewardOrder(upload);
            } else {
                // 不返利商品
                showNoRewardDialogDelayed(upload);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void taoBaoAppBackEvent(SearchEvent searchEvent) {
    }

    /**
     * Reuses one dialog instance and shows it only when no dialog of it is visible. Repeated
     * product clicks therefore do not stack loaders.
     */
    private void showMarkTagLoading() {
        if (loadingDialog == null) {
            loadingDialog = new MarkTagLoadingDialog();
        }
        if (loadingDialog.getDialog() == null || !loadingDialog.getDialog().isShowing()) {
            loadingDialog.show(getSupportFragmentManager(), "markTag");
        }
    }

    /**
     * Progress values are forwarded to QnWebView's indicator, and the page title fills the header
     * text view.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            webView.setShowProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            webTitleView.setText(title);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtils.d(logTag, "onPageFinished :" + url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.d(logTag, "onPageStarted :" + url);

        }

        // SSL handshake failures return early, leaving the page as it is. Any other error replaces
        // the page with the bundled asset 404.html, which goBackOrFinish later skips.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.d(logTag, "onReceivedError :" + description);
            // net::ERR_SSL_PROTOCOL_ERROR
            if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE || (description != null && description.contains("net::ERR_SSL_PROTOCOL_ERROR"))) {
                // 忽略证书错误
                return;
            }
            view.loadUrl("file:///android_asset/404.html");
        }

        @Override
        public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
            // Cancelling the handler stops the load of any page whose certificate check fails.
            handler.cancel();
        }

        // Returning true means this code has handled the URL and the WebView will not load it.
        // Returning false lets the WebView load it itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(logTag, "shouldOverrideUrlLoading url:" + url);
            // Order matters: open-app URLs are swallowed first. Click URLs are let through before
            // the http(s) branch below can intercept them.
            if (TaobaoUrlMatcher.isTbOpenUrl(url)) {
                return true;
            } else if (TaobaoUrlMatcher.isTmallClickUrl(url)) {
                return false;
            } else if (url.startsWith("tel:")) {
                // 跳转到打电话
                String telUrl;
                // The query is dropped before dialing, so "tel:123?x=1" becomes "tel:123". A
                // failure to start the dialer is caught and only printed.
                if (!url.contains("?")) {
                    telUrl = url.substring(0, url.length());
                } else {
                    telUrl = url.substring(0, url.indexOf("?"));
                }
                LogUtils.d(logTag, "shouldOverrideUrlLoading telUrl:" + url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telUrl));
                    view.getContext().startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return true;
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                // Matched links need a logged-in user, otherwise the login screen opens and
                // nothing loads. Unmatched links are loaded by hand with loadUrl, hence the true
                // return.
                if (TaobaoUrlMatcher.isTaobaoUrl(url)) {
                    if (!UserSession.isLoggedIn()) {
                        LoginNavigator.getInstance().openLogin(X5TaoBaoWebActivity.this);
                        return true;
                    }
                    openTaobaoLink(url);
                    return true;
                } else {
                    webView.loadUrl(url);
                    return true;
                }
            } else if (url.startsWith("alipays://platformapi/startapp?")) {
                return true;
            } else {
                // 其他的通过intent去匹配
                try {
                    // If no app handles the scheme, startActivity throws, and the exception is
                    // only printed. The true return still keeps the WebView from loading the URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return true;
            }
        }
    };

    /**
     * 如果是OPPO手机，重载网页
     */
    final void reloadWebViewIfOppo() {
        // equalsIgnoreCase means any letter case of the brand matches. It is package-private and
        // final so the dialog listeners in this package can call it.
        if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            if (webView != null) {
                webView.reload();
            }
            Log.d(logTag, "isMIUI:" + RomUtil.isMiui() +
                    " 品牌：" + DeviceUtils.getBrand() +
                    " 型号：" + DeviceUtils.getModel());
        }
    }

    /**
     * isAdded limits dismissal to a dialog attached to the fragment manager.
     * dismissAllowingStateLoss also works after the state has been saved.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Waits one second, then dismisses on the main thread unless the activity is gone. A new call
     * replaces the stored Disposable.
     */
    private void dismissLoadingDialogDelayed() {
        dismissDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isDestroyed()) {
                            return;
                        }
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * After one second on the main thread, NoRewardDialogConsumer closes the loading dialog and
     * shows the no-reward dialog for this upload.
     */
    private void showNoRewardDialogDelayed(OrdersUpload upload) {
        // 延迟一秒显示无返利对话框
        noRewardDisposable = Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NoRewardDialogConsumer(this, upload));
    }

    /**
     * One TipDialog is reused: its texts are set on every call, and it is shown only when not
     * already added.
     */
    private void showNotInMainLibTip(OrdersUpload upload) {
        if (tipDialog == null) {
            tipDialog = new TipDialog();
        }
        tipDialog.setTitle("下单后需手动匹配订单");
        tipDialog.setMessage("该商品购买成功后,请点击订单总额-手动找回订单将购买信息同步到示例应用,方便返利到账");
        tipDialog.setPositiveButton("好的,我知道了", true);
        tipDialog.setNegativeButton("", false);
        if (!tipDialog.isAdded()) {
            tipDialog.show(getSupportFragmentManager(), "notInMindLib");
        }
        // 设置监听事件
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String extraMessage) {
                onNotInMainLibConfirmed(upload, extraMessage);
            }
        });
        tipDialog.setCancelListener(new TipDialog.CancelListener() {
            @Override
            public void onClick() {
                reloadWebViewIfOppo();
            }
        });
    }

    private void onNotInMainLibConfirmed(OrdersUpload upload, String extraMessage) {
        showBuyWaitThenOpen(upload);
    }

    /**
     * With a coupon, upload.url is opened. Without one, the detail page is opened from
     * upload.goods_id with the "detail" biz code.
     */
    private void openGoodsPage(OrdersUpload upload) {
        if (upload.hasCoupon()) {
            AlibcTradeHelper.openUrl(this, upload.url, null, null, null, null);
        } else {
            AlibcTradeHelper.openByBizCode(this, new AlibcDetailPage(upload.goods_id), "detail", null, null, null, null);
        }
    }

    private void openAuthPage(TbAuth tb) {
        AlibcTradeHelper.openUrl(this, tb.authorization_url, null, null, null, null);
    }

    private void openTaobaoLink(String url) {
        // When recording is enabled, product URLs go to the presenter for a reward check behind
        // the loading dialog, and other URLs open directly. Otherwise the presenter authorizes,
        // passing whether the named app package is installed, and answers via showAuth.
        if (AlibcTradeHelper.isRecordEnabled()) {
            if (TaobaoUrlMatcher.isProductUrl(url)) {
                showMarkTagLoading();
                presenter.checkGoodsReward(url);
            } else {
                AlibcTradeHelper.openUrl(this, url, null, null, null, null);
            }
        } else {
            presenter.authorize(AppLauncher.isInstalled(QnApplication.getInstance(), "com.taobao.taobao"), url);
        }
    }

    /**
     * The goods page opens straight away; the loading dialog closes one second later.
     */
    private void openRewardOrder(OrdersUpload upload) {
        openGoodsPage(upload);
        dismissLoadingDialogDelayed();
    }

    /**
     * Called by NoRewardChoiceListener on "buy" and by the tip dialog's confirm button. It shows a
     * new LoadingDialog2, and after 3000 ms (3 s) on the main thread it dismisses that dialog if
     * still showing, then opens the goods page.
     */
    final void showBuyWaitThenOpen(OrdersUpload upload) {
        // 显示loading,等待3秒后打开商品页面
        buyLoadingDialog = new LoadingDialog2(this, 1);
        buyLoadingDialog.show();
        // 3 秒
        buyWaitDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (isDestroyed()) {
                            return;
                        }
                        // The field may have been cleared by onDestroy, hence the null check
                        // before dismissing.
                        if (buyLoadingDialog != null && buyLoadingDialog.isShowing()) {
                            buyLoadingDialog.dismiss();
                        }
                        // 打开商品页
                        openGoodsPage(upload);
                    }
                });
    }
}
