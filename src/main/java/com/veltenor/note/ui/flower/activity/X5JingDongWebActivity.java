/*
 * Loads the intent's URL into a QnWebView that is built in code and added to the page layout.
 * shouldOverrideUrlLoading splits the links it sees. JD http(s) links are stored in pendingUrl and
 * passed to JdAuthUtil. Other http(s) links load in the view, and any other scheme goes to an
 * ACTION_VIEW intent. JdAuthUtil answers through onFallback, which loads pendingUrl here. A
 * ClearEvent, or onDestroy, disposes JdAuthUtil. The back key and the back button both go through
 * goBackOrFinish, which steps back through web history before it closes the screen.
 */
package com.veltenor.note.ui.flower.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.event.ClearEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.jdauth.JdAuthUtil;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.flower.widget.QnWebView;
import com.veltenor.note.ui.record.activity.BrowserActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts JD links (extra "url") in a QnWebView. JD pages go through JdAuthUtil, which checks the
 * JD sign-in and opens goods in the JD app with the rebate tag; other JD pages fall back to this
 * view. Coming back from the JD app (ClearEvent) closes the pending opening.
 */
public class X5JingDongWebActivity extends BaseActivity implements JdAuthUtil.LoginCallback {
    /**
     * Tag for every LogUtils.d call in this screen.
     */
    private String logTag = X5JingDongWebActivity.class.getSimpleName();
    private QnWebView webView;
    private TextView webTitleView;
    private JdAuthUtil jdAuthUtil;
    /**
     * The JD link handed to JdAuthUtil last; onFallback loads it here.
     */
    private String pendingUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taobao;
    }

    @Override
    protected void initView() {
        EventBusHelper.registerIfAbsent(this);
        webTitleView = findViewById(R.id.tv_title);
        ImageView backButton = findViewById(R.id.tv_web_back);
        ImageView closeButton = findViewById(R.id.tv_close);
        // The shared layout has a share button that this screen hides.
        findViewById(R.id.tv_share).setVisibility(View.GONE);
        LinearLayout webContainer = findViewById(R.id.view_normal);
        // The web view is created here and made to fill view_normal, so initListener depends on
        // initView having run first.
        webView = new QnWebView(this);
        webContainer.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Both clients are attached before the first loadUrl, so that load already goes through
        // the link checks.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        backButton.setOnClickListener(v -> goBackOrFinish());
        closeButton.setOnClickListener(v -> finish());
        jdAuthUtil = new JdAuthUtil(this);
        // Registers this activity for onFallback.
        jdAuthUtil.setCallback(this);
    }

    @Override
    protected void initListener() {
        String originUrl = getIntent().getStringExtra(BrowserActivity.URL_KEY);
        LogUtils.d(logTag, "originUrl:" + originUrl);
        webView.loadUrl(originUrl);
    }

    @Override
    public void onFallback() {
        // If onFallback fires before any JD link was intercepted, pendingUrl is still null and
        // nothing loads.
        if (pendingUrl != null) {
            webView.loadUrl(pendingUrl);
        }
    }

    /**
     * The user came back from the JD app: the loading dialog and its timer go.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jdToDaoDao(ClearEvent clearEvent) {
        // Disposing on return from the JD app also runs again in onDestroy.
        jdAuthUtil.dispose();
    }

    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.back();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            // Returning true consumes the back key, so the system does not also finish the
            // activity after goBackOrFinish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // JdAuthUtil is disposed and the web view released before the bus teardown and
        // super.onDestroy.
        jdAuthUtil.dispose();
        webView.release();
        EventBusHelper.removeStickyEvent(this);
        super.onDestroy();
    }

    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Load progress drives the web view's own progress display.
            webView.setShowProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            webTitleView.setText(title);
        }
    };

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.d(logTag, "onReceivedError :" + description);
            // Any load error replaces the page with the bundled 404.html asset.
            view.loadUrl("file:///android_asset/404.html");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A certificate error cancels that load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d(logTag, "shouldOverrideUrlLoading url:" + url);
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (jdAuthUtil.isJdLink(url)) {
                    // Stored before startAuth so that a fallback from JdAuthUtil can load this
                    // exact link.
                    pendingUrl = url;
                    // Returning true stops the web view from loading the JD link itself.
                    jdAuthUtil.startAuth(url, false);
                    return true;
                }
                // Non-JD http(s) links load in this web view.
                return false;
            }
            // Other schemes (the JD app, tel:, ...) go to whatever app handles them.
            try {
                // A scheme with no app to handle it throws here. It is only logged, and true is
                // still returned, so the web view never tries to load that URL itself.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };
}
