/*
 * Hosts a NormalWebView inside the webview_normal layout and loads the URL passed under EXTRA_URL,
 * which start builds into the intent. The chrome client forwards load progress to the web view and
 * copies page titles into the header unless a title is empty or a plain URL. The view client
 * replaces failed pages with a bundled 404 asset except for SSL handshake and the two listed
 * network errors, cancels any SSL error, and routes links. tel: and non-http schemes go to the
 * system as ACTION_VIEW, and http(s) links from a hit target load in place. Back steps through
 * history before finishing.
 */
package com.veltenor.note.ui.record.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;

public class NormalH5Activity extends BaseActivity {
    /**
     * Key written by start and read by loadPageUrl.
     */
    public static String EXTRA_URL = "url";
    public ImageView closeButton;
    public TextView titleView;
    public View webTitleView;
    /**
     * Built during field initialization, before initView assigns webView, hence the null check on
     * progress.
     */
    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (webView != null) {
                webView.setShowProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Skips titles that are only a URL, such as pages whose title is reported as their
            // address.
            if (titleView != null && !TextUtils.isEmpty(title) && !title.startsWith("http://") && !title.startsWith("https://")) {
                titleView.setText(title);
            }
        }
    };
    public ImageView backButton;
    public WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView webView, int i, String str, String str2) {
            super.onReceivedError(webView, i, str, str2);
            // The 404 page loads for every error except the SSL handshake code and descriptions
            // containing either listed net error. For example, a host lookup failure shows
            // 404.html, while ERR_SSL_PROTOCOL_ERROR leaves the page as is.
            if (!(i == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE || (str != null && (str.contains("net::ERR_SSL_PROTOCOL_ERROR") || str.contains("net::ERR_INCOMPLETE_CHUNKED_ENCODING"))))) {
                webView.loadUrl("file:///android_asset/404.html");
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancels the load on any certificate error instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String str) {
            Intent intent;
            // Hands the number to the system through ACTION_VIEW. Returning true keeps the WebView
            // from trying to load it, even when no app handles the intent.
            if (str.startsWith("tel:")) {
                try {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (str.startsWith("http:") || str.startsWith("https:")) {
                // With no hit target, or type 0 (UNKNOWN_TYPE, as with redirects or script
                // navigation), returning false lets the WebView load the URL itself. A tapped link
                // is loaded explicitly instead.
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult == null) {
                    LogUtils.logInfo("X5WebActivity", "hitTestResult0");
                    return false;
                } else if (hitTestResult.getType() == 0) {
                    LogUtils.logInfo("X5WebActivity", "hitTestResult1");
                    return false;
                } else {
                    NormalH5Activity.this.webView.loadUrl(str);
                    return true;
                }
            } else {
                // Any other scheme goes to the system. A failure only logs the URL, and the
                // WebView still does not load it.
                try {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    startActivity(intent);
                } catch (Exception unused) {
                    LogUtils.logInfo("X5WebActivity", "ACTION_VIEW:" + str);
                }
                return true;
            }
        }
    };
    private NormalWebView webView;

    private void loadPageUrl() {
        // Falls back to the empty string only when the intent carries no extras bundle.
        String str = getIntent().getExtras() != null ? getIntent().getExtras().getString(EXTRA_URL) : "";
        webView.loadUrl(str);
    }

    private void enableHardwareAccelerated() {
        try {
            // Build.VERSION.SDK is a string, so it is parsed. Any parse or window exception is
            // caught and the flag is simply not set.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClick(View view) {
        // Steps back through the web history first and finishes only when there is none.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void initView() {
        enableHardwareAccelerated();
        webTitleView = this.findViewById(R.id.web_title_view);
        this.titleView = this.findViewById(R.id.tv_title);
        this.backButton = this.findViewById(R.id.tv_web_back);
        this.closeButton = this.findViewById(R.id.tv_close);
        findViewById(R.id.tv_share).setVisibility(View.GONE);
        // Created in code and added to the view_normal container at full width and height.
        this.webView = new NormalWebView(this);
        ((LinearLayout) findViewById(R.id.view_normal)).addView(this.webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.setWebChromeClient(this.chromeClient);
        this.backButton.setOnClickListener(view -> onBackClick(view));
        this.closeButton.setOnClickListener(view -> onCloseClick(view));
    }

    @Override
    protected void initListener() {
        // Loading waits until initListener, after initView has attached both clients, so the first
        // page already uses them.
        loadPageUrl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_normal;
    }

    public static void start(Context context, String str) {
        Intent intent = new Intent(context, NormalH5Activity.class);
        intent.putExtra(EXTRA_URL, str);
        context.startActivity(intent);
    }
}
