/*
 * Runs the H5 payment page that buys or renews the ad-close service, then asks the server for the
 * payment status and routes the user on from its answer. The page URL and a renewal flag come from
 * the intent. Page script reaches the activity through a JavaScript bridge that either stores the
 * order number or triggers the status check directly. The web view client passes web links through
 * the Alipay PayTask interceptor and turns its result codes into toasts. The back icon and system
 * back also run the status check with the last stored order number, so pressing back ends in a
 * server query rather than an immediate close.
 */
package com.veltenor.note.ui.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.util.CookieUtil;
import com.veltenor.note.ui.common.x5web.QnX5WebView;
import com.veltenor.note.ui.mine.activity.AdOpenAssistantInitActivity;
import com.veltenor.note.ui.mine.activity.AdOpenAssistantSetActivity;
import com.veltenor.note.ui.mine.bean.AdSplashImageWrapper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * h5支付页面作为广告关闭付款的入口
 *
 */
public class H5AliPayActivity extends BaseActivity {

    public static final String EXTRA_URL = "intent_url";
    public static final String EXTRA_IS_RENEWAL = "intent_is_renewal";
    /**
     * Key under which status value 3 is passed to the next ad-close screen.
     */
    public static final String EXTRA_PAY_CALLBACK_STATUS = "intent_pay_callback_status";

    private TextView webTitleView;
    private QnX5WebView webView;
    /**
     * Chooses renewal or first-purchase wording and which screen follows; false when the intent
     * lacks the extra.
     */
    private boolean isRenewal;
    /**
     * Set only by the bridge's backCoopenAdClosePaymentBtn. It stays null until the page calls
     * that method, and it is the value both back paths send to the status query.
     */
    private String orderNo;
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            if (H5AliPayActivity.this.webView != null) {
                H5AliPayActivity.this.webView.setShowProgress(i);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webTitleView != null && !TextUtils.isEmpty(title)) {
                webTitleView.setText(title);
            }
        }
    };

    /**
     * Queries the server with the given order number through getAdSplashImage and acts on
     * coopen_ad_close_service_payment_status. Status 1 opens the settings screen and shows a
     * success toast, and on a first purchase it also closes the init screen. Status 2 shows a
     * failure toast. Status 3 opens the settings screen for a renewal or the init screen
     * otherwise, passing 3 along. Any other value only closes this page. Every successful reply
     * closes the page, while a failed request just shows the message and leaves it open.
     */
    private void requestPaymentStatus(String orderNo) {
        RetrofitClient.getInstance().getApiService().getAdSplashImage(orderNo)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(new HttpResultObserver<AdSplashImageWrapper>() {
                @Override
                protected void onFailure(String message) {
                    ToastUtils.showToast(message);
                }

                @Override
                protected void onSuccess(AdSplashImageWrapper result) {
                    if (result.coopen_ad_close_service_payment_status == 1) {
                        startActivity(new Intent(H5AliPayActivity.this, AdOpenAssistantSetActivity.class));
                        if (isRenewal) {
                            ToastUtils.showToast("续费成功", true);
                        } else {
                            ActivityStack.getInstance().finishActivity(AdOpenAssistantInitActivity.class);
                            ToastUtils.showToast("开通成功", true);
                        }
                    } else if (result.coopen_ad_close_service_payment_status == 2) {
                        if (isRenewal) {
                            ToastUtils.showToast("续费失败", false);
                        } else {
                            ToastUtils.showToast("开通失败", false);
                        }
                    } else if (result.coopen_ad_close_service_payment_status == 3) {
                        Intent intent;
                        if (isRenewal) {
                            intent = new Intent(H5AliPayActivity.this, AdOpenAssistantSetActivity.class);
                        } else {
                            intent = new Intent(H5AliPayActivity.this, AdOpenAssistantInitActivity.class);
                        }
                        intent.putExtra(EXTRA_PAY_CALLBACK_STATUS, result.coopen_ad_close_service_payment_status);
                        startActivity(intent);
                    }
                    finish();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }
            });
    }

    private void initTitleBar() {
        webTitleView = findViewById(R.id.tv_title);
        ImageView backView = findViewById(R.id.tv_web_back);
        ImageView closeView = findViewById(R.id.tv_close);
        TextView nextView = findViewById(R.id.tv_share);
        // Close and share are hidden; back runs the status query instead of a plain close.
        closeView.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPaymentStatus(orderNo);
            }
        });
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.tv_close)).setVisibility(View.GONE);
        FrameLayout frameLayout = findViewById(R.id.container);
        webView = new QnX5WebView(this);
        // The bridge is registered before any page loads, so script can call it from the first
        // load, but only under the exact name pwBrigde.
        webView.addJavascriptInterface(new PayJsBridge(), "pwBrigde");
        frameLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new AlipayRedirectClient());
        webView.setWebChromeClient(chromeClient);
        initTitleBar();
    }

    @Override
    protected void initListener() {
        isRenewal = getIntent().getBooleanExtra(EXTRA_IS_RENEWAL, false);
        String webUrl = getIntent().getStringExtra(EXTRA_URL);
        // With no URL the page shows a failure toast and closes without querying status.
        if (TextUtils.isEmpty(webUrl)) {
            ToastUtils.showToast("支付失败,请重试");
            finish();
            return;
        }
        // Cookies are synced for this URL before loading so the first request already carries
        // them.
        CookieUtil.syncCookies(this, webUrl);
        webView.loadUrl(webUrl);
    }

    @Override
    public void onBackPressedSupport() {
        requestPaymentStatus(orderNo);
    }

    /**
     * Methods the page script calls with a JSON string that is expected to hold an order_no field.
     */
    public class PayJsBridge {

        @JavascriptInterface
        public void backCoopenAdClosePaymentBtn(String JSONSTR) {
            LogUtils.debug("TAG", "JSONSTR = " + JSONSTR);
            try {
                // Bad JSON or a missing order_no makes the parser or getString throw. orderNo then
                // becomes empty, so later back presses query with an empty string instead of an
                // earlier value.
                JSONObject jsonObject = new JSONObject(JSONSTR);
                String order_no = jsonObject.getString("order_no");
                orderNo = order_no;
            } catch (JSONException e) {
                e.printStackTrace();
                orderNo = "";
            }
        }

        @JavascriptInterface
        public void coopenAdClosePaymentBackCall(String JSONSTR) {
            // Defaults to empty so a JSON failure still runs the status query, just with an empty
            // order number; unlike the method above, this one never updates the stored orderNo.
            String order_no = "";
            try {
                JSONObject jsonObject = new JSONObject(JSONSTR);
                order_no = jsonObject.getString("order_no");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestPaymentStatus(order_no);
        }
    }

    private class AlipayRedirectClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String webUrl) {
            LogUtils.debug("TAG", "拦截url= " + webUrl);
            // Web links go to PayTask, and the "http" prefix also matches https. The interceptor
            // reports through the callback, and when it does not claim the URL the web view loads
            // it itself.
            if (webUrl.startsWith("http") || webUrl.startsWith("https")) {
                PayTask task = new PayTask(H5AliPayActivity.this);
                boolean isIntercepted = task.payInterceptorWithUrl(webUrl, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回
                        final String url = result.getReturnUrl();
                        // A non-empty return URL with any code other than "4000" sends the web
                        // view to that URL on the UI thread; otherwise the code is mapped to a
                        // toast and the page closes. For example, "6001" with an empty return URL
                        // shows the cancel toast and finishes, while "9000" with a return URL only
                        // loads that URL.
                        if (!TextUtils.isEmpty(url) && !TextUtils.equals("4000", result.getResultCode())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(url);
                                }
                            });
                        } else {
                            // 在此处获取返回码，判断支付成功还是失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (result.getResultCode()) {
                                        case "4000":
                                            // 提交的订单支付失败
                                            if (isRenewal) {
                                                ToastUtils.showToast("续费失败", false);
                                            } else {
                                                ToastUtils.showToast("开通失败", false);
                                            }
                                            break;
                                        case "5000":
                                            // 重复请求
                                            ToastUtils.showToast("重复请求", false);
                                            break;
                                        case "6001":
                                            // 用户中途取消
                                            ToastUtils.showToast("支付取消", false);
                                            break;
                                        case "6002":
                                            // 网络连接出错
                                            ToastUtils.showToast("网络连接错误", false);
                                            break;
                                        case "8000":
                                            // 正在处理中
                                            ToastUtils.showToast("正在处理中", true);
                                            break;
                                        // Unlisted codes close the page without a toast.
                                        default:
                                            break;
                                    }
                                    finish();
                                }
                            });

                        }
                    }
                });
                if (!isIntercepted) {
                    webView.loadUrl(webUrl);
                }
            } else {
                // Other schemes are swallowed: returning true keeps the web view from loading
                // them, and nothing else is launched.
                LogUtils.debug("TAG", "return");
                return true;
            }
            return true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Only delegates; the platform calls this two-argument onCreate only for activities in
     * persistable mode.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Views are removed before destroy, and a failing destroy is ignored so teardown finishes;
        // clearing the field makes the progress callback's null check skip late updates.
        if (null != webView) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable e) {

            }
            webView = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5_alipay;
    }
}
