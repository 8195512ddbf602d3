/*
 * Hosts an Alipay H5 payment page in an X5 web view and reports the outcome as a PayStatusEvent
 * before closing. The URL and order number come from the launching intent. The web view client
 * hands each http or https navigation to the Alipay PayTask interceptor and sends alipay-scheme
 * links to an outside app. The paid flag starts false when the page loads and is set from the
 * interceptor's result code. It is the value posted on every exit, whether that is the result
 * callback, the title-bar back icon or the system back action.
 */
package com.veltenor.note.ui.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.veltenor.note.R;
import com.veltenor.note.event.NameEvent;
import com.veltenor.note.event.PayStatusEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.util.CookieUtil;
import com.veltenor.note.ui.common.x5web.QnX5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class AliH5PayActivity extends BaseActivity {

    private static final String TAG = AliH5PayActivity.class.getSimpleName();
    public static final String EXTRA_URL = "intent_url";
    public static final String EXTRA_ORDER = "intent_order";

    private TextView webTitleView;

    private QnX5WebView webView;
    /**
     * True only after the interceptor reports result code "9000"; each posted PayStatusEvent
     * carries whatever value it holds at that moment.
     */
    private boolean paid = false;
    private String orderNo;

    /**
     * Forwards load progress to the web view's own progress display and copies each non-empty page
     * title into the title bar; the null checks cover callbacks that arrive before initViews binds
     * the title or after onDestroy clears webView.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            if (AliH5PayActivity.this.webView != null) {
                AliH5PayActivity.this.webView.setShowProgress(i);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (AliH5PayActivity.this.webTitleView != null && !TextUtils.isEmpty(title)) {
                AliH5PayActivity.this.webTitleView.setText(title);
            }
        }


    };

    /**
     * Shared exit for the back icon, system back and the result-code handler: it posts the current
     * paid value and then closes, so listeners hear an outcome even when the user leaves before
     * paying.
     */
    private void returnPayResult() {
        EventBusHelper.post(new PayStatusEvent(paid));
        finish();
    }

    private void initViews() {
        webTitleView = findViewById(R.id.tv_title);
        ImageView back = findViewById(R.id.tv_web_back);
        ImageView close = findViewById(R.id.tv_close);
        TextView next = findViewById(R.id.tv_share);
        // The title-bar layout has close and share controls this page does not use, so both are
        // hidden and only back stays active.
        close.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        back.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        returnPayResult();
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.tv_close)).setVisibility(View.GONE);
        FrameLayout container = findViewById(R.id.container);
        // The web view is built in code and fills the container; initListener loads the URL into
        // this instance, so initView must have run before it.
        webView = new QnX5WebView(this);
        container.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new AliPayWebViewClient());
        webView.setWebChromeClient(chromeClient);
        initViews();
    }

    @Override
    protected void initListener() {
        paid = false;
        String url = getIntent().getStringExtra(EXTRA_URL);
        orderNo = getIntent().getStringExtra(EXTRA_ORDER);
        // Without a URL there is nothing to pay, so the page shows a failure toast and closes
        // without posting any PayStatusEvent.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("支付失败,请重试");
            finish();
            return;
        }
        // Cookies are synced for this URL before loading so the first request already carries
        // them.
        CookieUtil.syncCookies(this, url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressedSupport() {
        returnPayResult();
    }

    private class AliPayWebViewClient extends WebViewClient {

        /**
         * Opens the Alipay download page in whichever app handles VIEW intents; the dialog and
         * button index are not used.
         */
        private void openAlipayDownload(DialogInterface dialog, int which) {
            Uri uri = Uri.parse("https://d.alipay.com");
            startActivity(new Intent("android.intent.action.VIEW", uri));
        }

        /**
         * 支付宝支付成功
         */
        private void notifyPaySuccess() {
            // Runs on the UI thread after handlePayResult has set paid to true, so the posted
            // event reports success.
            EventBusHelper.post(new PayStatusEvent(paid));
        }

        private void handleResultCode(H5PayResultModel result) {
            switch (result.getResultCode()) {
                // Every branch here, including unknown codes, ends by posting a PayStatusEvent
                // and closing the page.
                case "4000":
                    // 提交的订单支付失败
                    ToastUtils.showToast("支付失败", false);
                    break;
                case "5000":
                    // 重复请求
                    ToastUtils.showToast("重复请求", false);
                    break;
                case "6001":
                    // 用户中途取消
                    ToastUtils.showToast("支付取消", false);
                    EventBusHelper.post(new NameEvent(orderNo));
                    break;
                case "6002":
                    // 网络连接出错
                    ToastUtils.showToast("网络连接错误", false);
                    break;
                case "8000":
                    // 正在处理中
                    ToastUtils.showToast("正在处理中", true);
                    break;
                default:
                    ToastUtils.showToast("正在处理中", true);
                    break;
            }
            returnPayResult();
        }

        /**
         * 支付回调
         */
        private void handlePayResult(H5PayResultModel result) {
            LogUtils.debug("NewH5AliPayActivity", "returnUrl:" + result.getResultCode() + " , " + result.getReturnUrl());
            String returnUrl = result.getReturnUrl();
            // "9000" is the only code treated as success: paid becomes true, the success event is
            // posted on the UI thread and the page closes. Any other code clears paid and goes to
            // handleResultCode on the UI thread, which shows a toast and exits through
            // returnPayResult.
            if (TextUtils.equals("9000", result.getResultCode())) {
                paid = true;
                runOnUiThread(this::notifyPaySuccess);
                finish();
            } else {
                paid = false;
                runOnUiThread(() -> handleResultCode(result));
            }
        }

        /**
         * 拦截 化支付为支持宝支付
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String webUrl) {
            LogUtils.debug("NewH5AliPayActivity", "拦截url= " + webUrl);
            // App-scheme links such as alipays: open the installed Alipay client through a VIEW
            // intent; if starting it throws, a dialog offers the download page instead. Either way
            // the web view never loads these links itself.
            if (webUrl.startsWith("alipays:") || webUrl.startsWith("alipay")) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(webUrl)));
                } catch (Exception e) {
                    new AlertDialog.Builder(AliH5PayActivity.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", (dialog, which) -> openAlipayDownload(dialog, which))
                            .setNegativeButton("取消", null).show();
                }
                return true;
            }

            // Web links go to PayTask first, and the "http" prefix already covers https. When
            // PayTask does not claim the URL it returns false and the web view loads it here;
            // otherwise the outcome arrives later through handlePayResult.
            if (webUrl.startsWith("http") || webUrl.startsWith("https")) {
                PayTask task = new PayTask(AliH5PayActivity.this);
                H5PayCallback payResultCallBack = result -> handlePayResult(result);
                if (!task.payInterceptorWithUrl(webUrl, true, payResultCallBack)) {
                    webView.loadUrl(webUrl);
                }
            } else {
                // Any other scheme is dropped: returning true stops the web view from loading it,
                // and nothing is launched.
                LogUtils.debug("NewH5AliPayActivity", "return");
                return true;
            }
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy, and a failing destroy is only logged so teardown
        // still finishes; clearing the field lets the progress callback's null check skip late
        // updates.
        if (null != webView) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable e) {
                LogUtils.error(TAG, "call destroy failed: " + e.getMessage());
            }
            webView = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_alipay;
    }
}
