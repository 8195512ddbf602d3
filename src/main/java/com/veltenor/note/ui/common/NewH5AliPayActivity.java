/*
 * Hosts an Alipay H5 payment page in an X5 web view and reports the outcome. initView builds the
 * web view with its JavaScript bridge and clients, then initListener reads the intent extras and
 * loads the URL. Payment links go to the Alipay app or to PayTask, whose result either loads a
 * return URL or shows a toast and finishes. Back navigation and the bridge's close callback ask
 * the server for the order's status, post a PayStatusEvent and finish, with orderId and
 * renewalFlag shared by all these paths.
 */
package com.veltenor.note.ui.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.veltenor.note.R;
import com.veltenor.note.event.NameEvent;
import com.veltenor.note.event.PayStatusEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.util.CookieUtil;
import com.veltenor.note.ui.common.x5web.QnX5WebView;
import com.veltenor.note.ui.mine.bean.AdSplashImageWrapper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

public class NewH5AliPayActivity extends BaseActivity {
    public static final String EXTRA_URL = "intent_url";
    public static final String EXTRA_ORDER = "intent_order";
    public static final String EXTRA_IS_RENEWAL = "intent_is_renewal";
    public static final String EXTRA_PAY_CALLBACK_STATUS = "intent_pay_callback_status";
    private static final String TAG = NewH5AliPayActivity.class.getSimpleName();
    private QnX5WebView webView;
    private TextView webTitleView;

    /**
     * Order queried on back navigation: it starts from EXTRA_ORDER, the page can replace it
     * through the bridge, and it becomes "" when the page's JSON lacks order_no.
     */
    private String orderId;

    /**
     * -100:默认值
     * 0:未开通（开通）
     * 1:已开通（续费）
     */
    private int renewalFlag = -100;

    /**
     * Page script reaches this under the name "pwBrigde", spelled as registered in initView; each
     * method takes a JSON string whose order_no field carries the order number.
     */
    public class PayJsBridge {
        @JavascriptInterface
        public void backCoopenAdClosePaymentBtn(String jsonStr) {
            LogUtils.d("NewH5AliPayActivity", "JSONSTR2 = " + jsonStr);
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String order_no = jsonObject.getString("order_no");
                orderId = order_no;
            } catch (JSONException e) {
                e.printStackTrace();
                orderId = "";
            }

        }

        @JavascriptInterface
        public void coopenAdClosePaymentBackCall(String jsonStr) {
            LogUtils.d("NewH5AliPayActivity", "JSONSTR1 = " + jsonStr);
            // This local shadows the field, so the query uses the order given here without
            // changing the one used by back navigation.
            String orderId = "";
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                orderId = jsonObject.getString("order_no");
            } catch (JSONException e) {
                e.printStackTrace();
                orderId = "";
            }
            queryPayStatus(orderId);
        }

    }

    /**
     * The page closes only in onSuccess; on failure a toast shows the message and the page stays
     * open, so pressing back again retries the query.
     */
    private void queryPayStatus(String orderNo) {
        RetrofitClient.getInstance().getApiService()
                .getAdSplashImage(orderNo)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<AdSplashImageWrapper>() {
                    @Override
                    protected void onFailure(String errorMsg) {
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    protected void onSuccess(AdSplashImageWrapper data) {
                        //1:支付成功,2:支付失败
                        EventBusHelper.post(new PayStatusEvent(data.coopen_ad_close_service_payment_status == 1));
                        switch (data.coopen_ad_close_service_payment_status) {
                            case 1:
                                if (renewalFlag == 1) {
                                    ToastUtils.showToast("续费成功", true);
                                } else if (renewalFlag == 0) {
                                    ToastUtils.showToast("开通成功", true);
                                }
                                break;
                            case 2:
                                if (renewalFlag == 1) {
                                    ToastUtils.showToast("续费失败", false);
                                } else if (renewalFlag == 0) {
                                    ToastUtils.showToast("开通失败", false);
                                }
                                break;
                        }
                        finish();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    private void initViews() {
        webTitleView = findViewById(R.id.tv_title);
        ImageView tv_web_back = findViewById(R.id.tv_web_back);
        // Close and share are hidden, so the back icon is the only on-screen exit, and it queries
        // status instead of finishing directly.
        findViewById(R.id.tv_close).setVisibility(View.GONE);
        findViewById(R.id.tv_share).setVisibility(View.GONE);

        tv_web_back.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        queryPayStatus(orderId);
    }

    /**
     * Opens a download link in an external browsable activity; only url is used.
     */
    private void openInBrowser(String url, String userAgent, String contentDisposition, String mimetype,
                               long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    @Override
    protected void initView() {
        findViewById(R.id.tv_close).setVisibility(View.GONE);
        FrameLayout rootFl = findViewById(R.id.container);
        webView = new QnX5WebView(this);
        // The bridge is registered before any page loads, so script can call it from the first
        // page.
        webView.addJavascriptInterface(new PayJsBridge(), "pwBrigde");
        rootFl.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new PayWebViewClient());
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> openInBrowser(url, userAgent, contentDisposition, mimetype, contentLength));
        initViews();
    }

    @Override
    protected void initListener() {
        // With the default -100, neither the opening nor the renewal toasts appear.
        renewalFlag = getIntent().getIntExtra(EXTRA_IS_RENEWAL, -100);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show("支付失败,请重试");
            finish();
            return;
        }
        orderId = getIntent().getStringExtra(EXTRA_ORDER);
        // Cookies are synced for this URL before loading, so the first request carries them.
        CookieUtil.syncCookies(this, url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressedSupport() {
        queryPayStatus(orderId);
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            // The parameter shadows the field, hence the qualified access; the null check stops
            // progress updates once onDestroy has cleared the field.
            if (NewH5AliPayActivity.this.webView != null) {
                NewH5AliPayActivity.this.webView.setShowProgress(i);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String str) {
            if (webTitleView != null && !TextUtils.isEmpty(str)) {
                webTitleView.setText(str);
            }
        }
    };

    private class PayWebViewClient extends WebViewClient {

        private void openAlipayDownloadPage(DialogInterface dialog, int which) {
            Uri uri = Uri.parse("https://d.alipay.com");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        /**
         * Every code ends in finish, including codes with no case here, which close silently.
         * "6001" also posts a NameEvent with the current orderId, and "4000" picks its toast from
         * renewalFlag as queryPayStatus does.
         */
        private void handlePayResult(H5PayResultModel result) {
            String resultCode = result.getResultCode();
            switch (resultCode) {
                case "6001":
                    ToastUtils.showToast("支付取消", false);
                    EventBusHelper.post(new NameEvent(orderId));
                    break;
                case "6002":
                    ToastUtils.showToast("网络连接错误", false);
                    break;
                case "8000":
                    ToastUtils.showToast("正在处理中", true);
                    break;
                case "4000":
                    if (renewalFlag == 1) {
                        ToastUtils.showToast("续费失败", false);
                    } else if (renewalFlag == 0) {
                        ToastUtils.showToast("开通失败", false);
                    }
                    break;
                case "5000":
                    ToastUtils.showToast("重复请求", false);
                    break;
            }
            finish();
        }

        private void handleReturnUrl(WebView view, H5PayResultModel result) {
            String returnUrl = result.getReturnUrl();
            // Example: a non-empty return URL with code 6001 loads that URL and shows no toast,
            // while code 4000 or an empty return URL goes to handlePayResult. Both branches run on
            // the UI thread because they touch the view or finish the activity.
            if (!TextUtils.isEmpty(returnUrl) && !TextUtils.equals("4000", result.getResultCode())) {
                runOnUiThread(() -> view.loadUrl(returnUrl));
            } else {
                runOnUiThread(() -> handlePayResult(result));
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i("TAG", "拦截url= " + url);
            // Alipay-scheme links are sent to the installed app; if no app can open the intent,
            // startActivity throws and a dialog offers the download page.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(NewH5AliPayActivity.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装",
                                    (dialog, which) -> openAlipayDownloadPage(dialog, which))
                            .setNegativeButton("取消", null).show();
                }
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                PayTask task = new PayTask(NewH5AliPayActivity.this);
                // A false result means the SDK does not treat this as a payment URL; on true, the
                // SDK takes over and later passes its result to handleReturnUrl.
                if (!task.payInterceptorWithUrl(url, true, result -> handleReturnUrl(view, result))) {
                    // not intercepted as a payment url, load it normally
                    view.loadUrl(url);
                }
                return true;
            }
            LogUtils.i("TAG", "return");
            // Every branch returns true, so the web view never navigates by itself, and URLs with
            // other schemes are dropped.
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Any Throwable from destroy is only logged so teardown continues, and nulling the
            // field makes the chrome client skip later progress updates.
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable t) {
                LogUtils.e(TAG, "call destroy failed: " + t.getMessage());
            }
            webView = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_alipay;
    }
}
