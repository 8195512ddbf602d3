/*
 * Base screen that hosts a Tencent X5 web page, exposes a JavaScript bridge to it and carries out
 * the bridge's requests natively. initView builds the title bar and the web view; initListener
 * then syncs cookies and loads the URL supplied by the subclass. Bridge callbacks fill shared
 * state such as shareContent, pendingUrl, backTipsParam and shareMode, which the back, close and
 * share buttons read later. Two bridge requests start an account-binding chain: Alipay or WeChat
 * authorization, then bindAccount, a confirmation dialog from BindSubscriber, and finally
 * confirmBindAccount. Rx requests register their Disposable with the base activity, and onDestroy
 * releases the web view.
 */
package com.veltenor.note.ui.common.x5web;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alipay.sdk.app.AuthTask;
import com.veltenor.note.R;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.bean.ShareResult;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.jdauth.FileChooser;
import com.veltenor.note.module.common.web.WebShareUtil;
import com.veltenor.note.share.ShareHelper;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.common.util.CookieUtil;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.ui.common.bean.H5Ad;
import com.veltenor.note.ui.common.bean.H5BackTipsParam;
import com.veltenor.note.ui.common.bean.WebTitle;
import com.veltenor.note.ui.common.StringHolder;
import com.veltenor.note.ui.flower.bean.AliParam;
import com.veltenor.note.ui.flower.bean.AuthBean;
import com.veltenor.note.ui.flower.bean.AuthResult;
import com.veltenor.note.ui.flower.bean.PostShare;
import com.veltenor.note.ui.flower.bean.ShareContentModel;
import com.veltenor.note.ui.flower.bean.UrlWithCookie;
import com.veltenor.note.ui.flower.dialog.ShareDialog;
import com.veltenor.note.ui.flower.dialog.AuthDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.ShareInfo;
import com.veltenor.note.utils.AlipayUtils;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.CacheDownloader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Map;

/**
 * 核心webview
 */
public abstract class QnX5WebActivity extends BaseActivity implements JsBridge.JsBridgeListener {


    /**
     * Where the title-bar back button goes next. When null it goes back in history,
     * "closeAllWebPage" or an empty string closes the screen, and any other value is loaded. It is
     * set by onBackButtonEvent and closeAllPages and cleared by clearButton and by every
     * onPageStarted.
     */
    public String pendingUrl;

    public QnX5WebView webView;

    public TextView webTitleView;
    public ImageView backButton;
    public ImageView closeButton;
    public TextView shareButton;
    public View tagView;
    /**
     * Passed to ShareDialog together with shareSource; the bridge sets it to 1 through
     * shareWebViewWithLogo or setWebViewShareWithLogo.
     */
    protected int shareMode = 0;//分享
    protected int shareSource = 0;// 分享来源
    /**
     * Created in initListener, so onShowFileChooser and onActivityResult depend on initListener
     * having run.
     */
    private FileChooser fileChooserHelper;

    private ShareDialog shareDialog;

    /**
     * What the share actions send. It is rebuilt from cached defaults on each page start, so share
     * data a page sets only lasts until the next navigation.
     */
    private ShareContentModel shareContent;
    /**
     * Starts empty, so it matches no real URL until redirectWithCookie records one for
     * shouldOverrideUrlLoading.
     */
    private String lastUrl = "";

    /**
     * Package-private so BindSubscriber and BindConfirmListener can create, fill and dismiss the
     * one shared dialog.
     */
    AuthDialog bindDialog;
    /**
     * Checked one by one in handleWebviewShare; if any is missing, both are requested.
     */
    public String[] storagePermissions =
            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static String TAG = "QnX5WebActivity";

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The null check covers progress callbacks that arrive after onDestroy has cleared
            // webView.
            if (webView != null) {
                webView.setShowProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            if (webTitleView != null) {
                if (!TextUtils.isEmpty(title) && !title.startsWith("http://") && !title.startsWith("https://")) {
                    webTitleView.setText(title);
                }
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returns whatever FileChooser returns, which tells the web view whether the chooser
            // request is being handled.
            return fileChooserHelper.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    };


    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            LogUtils.debug(TAG, "lifecycle--onPageFinished");
        }

        // Each navigation resets the share data to cached defaults and clears any back target left
        // by the previous page.
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            //每次进行页面的时候
            shareContent = buildShareContent();
            pendingUrl = null;
            LogUtils.debug(TAG, "lifecycle--onPageStarted");
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Loads the bundled 404 page for most errors. An SSL handshake failure, or a
            // description containing either listed net:: error, leaves the page as it is. A null
            // description also leads to the 404 page.
            if (errorCode != WebViewClient.ERROR_FAILED_SSL_HANDSHAKE && (description == null || (!description.contains("net::ERR_SSL_PROTOCOL_ERROR") && !description.contains("net::ERR_INCOMPLETE_CHUNKED_ENCODING")))) {
                webView.loadUrl("file:///android_asset/404.html");
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every SSL certificate error cancels the request, so the page is not loaded.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            LogUtils.debug(TAG, "lifecycle--shouldOverrideUrlLoading:" + url);

            // Returning true in each branch below tells the web view not to load the URL itself.
            if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                // This deep link is swallowed and opens nothing.
                if (url.contains("vipshop://goHome?")) {
                    return true;
                }
                // Any other non-http scheme is handed to the system; if no app can open it, the
                // error is only logged.
                try {    //如果不是http:开头的url地址
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    LogUtils.error("X5WebActivity", "ACTION_VIEW:" + url);
                }
                return true;
            }

            // If the hit test is missing or UNKNOWN_TYPE, the navigation can't be tied to a tapped
            // element, so false lets the web view load it normally without a cookie sync.
            WebView.HitTestResult result = webView.getHitTestResult();
            if (null == result) {
                LogUtils.error("X5WebActivity", "hitTestResult0");
                return false;
            }

            int type = result.getType();
            if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
                LogUtils.error("X5WebActivity", "hitTestResult1");
                return false;
            }

            // A URL that redirectWithCookie just loaded is reloaded without
            // CookieUtil.syncCookies, so the special cookies set for it are not synced over again.
            if (lastUrl.equals(url)) {
                webView.loadUrl(url); //load the url
                return true;
            }

            CookieUtil.syncCookies(QnX5WebActivity.this, url);

            QnX5WebActivity.this.webView.loadUrl(url); //load the url
            return true;
        }
    };

    /**
     * Every download link is handed to an external app through ACTION_VIEW instead of being
     * downloaded in the page; a failure is only printed.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            //使用手机应用程序打开资源
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //set page style according to cusWebStyle
    @Override
    public void setNavigationBarStyle(final WebTitle style) {
        tagView.setVisibility(style.fullScreen ? View.GONE : View.VISIBLE);
        // navColor and titleColor must be strings that Color.parseColor accepts, such as
        // "#RRGGBB", otherwise it throws IllegalArgumentException. fullScreen on the line above
        // hides tagView.
        titleBarView.setBackgroundColor(Color.parseColor(style.navColor));
        webTitleView.setTextColor(Color.parseColor(style.titleColor));

        backButton.setImageResource(style.isWhiteBtn() == true ? R.drawable.white_back : R.drawable.back);
        closeButton.setImageResource(style.isWhiteBtn() == true ? R.drawable.white_web_close : R.drawable.web_close);

        Drawable drawable = style.isWhiteBtn() ? getResources().getDrawable(R.drawable.icon_share_white) : getResources().getDrawable(R.drawable.share_icon);
        // setCompoundDrawables draws nothing useful without bounds, so the drawable is sized to
        // its intrinsic minimum first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        shareButton.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 打开硬件加速
     */
    private void enableHardwareAccelerated() {
        try {
            // Build.VERSION.SDK is a string, so it is parsed, and a parse failure is caught below
            // instead of crashing initView.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //子类需重写
    protected abstract String getLoadUrl();
    public View titleBarView;

    @Override
    protected void initView() {

        enableHardwareAccelerated();

        tagView = findViewById(R.id.tagView);
        titleBarView = findViewById(R.id.web_title_view);
        webTitleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.tv_web_back);
        closeButton = (ImageView) findViewById(R.id.tv_close);
        shareButton = (TextView) findViewById(R.id.tv_share);
        LinearLayout wrap = (LinearLayout) findViewById(R.id.view_normal);

        // Login state is read once, when the view is built; logging in later does not show the
        // share button on this screen.
        boolean isLogined = UserSession.isLoggedIn();
        shareButton.setVisibility(isLogined ? View.VISIBLE : View.GONE);

        // The web view is created in code and attached to view_normal, and the clients are set
        // before initListener loads any URL.
        webView = new QnX5WebView(this);

        wrap.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(downloadListener);

        JsBridge bridge = new JsBridge(this);
        bridge.setListener(this);
        // Pages must call the bridge by this exact name, "pwBrigde"; renaming it breaks every
        // page-side call.
        webView.addJavascriptInterface(bridge, "pwBrigde");

        // The title-bar back button first passes through confirmBeforeLeave with origin 0. A
        // pending URL takes priority over history, and without history the screen finishes.
        backButton.setOnClickListener(v ->
                confirmBeforeLeave(0, new Runnable() {
                    @Override
                    public void run() {
                        if (pendingUrl != null) {
                            handlePendingUrl(pendingUrl);
                        } else {
                            if (webView.canGoBack()) {
                                goBackOrFinish();
                            } else {
                                finish();
                            }
                        }
                    }
                })
        );

        // The close button uses origin 1, so the page's close tip, not its back tip, decides
        // whether a confirmation is shown.
        findViewById(R.id.tv_close).setOnClickListener(v ->
                confirmBeforeLeave(1, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                })
        );

        // Must run after webView is assigned, because buildShareContent reads webView.getUrl().
        shareContent = buildShareContent();

        shareButton.setOnClickListener(v -> {
            if (shareDialog == null) {
                shareDialog = new ShareDialog();
                shareDialog.setTitle("分享到");
            }
            // This button passes the current shareContent and the mode and source flags; only the
            // close listener reloads the page.
            shareDialog.setShareData(shareContent, webView.getUrl(), shareMode, shareSource);
            shareDialog.setOnCloseListener(() -> {
                webView.reload();
            });
            shareDialog.show(getSupportFragmentManager(), ShareDialog.class.getName());
        });
    }

    @Override
    protected void initListener() {

        // Cookies for the subclass URL are synced before the first load so the first request
        // carries them.
        String url = getLoadUrl();
        LogUtils.debug(TAG, "getLoadUrl:" + url);
        CookieUtil.syncCookies(QnX5WebActivity.this, url);
        webView.loadUrl(url);
        fileChooserHelper = new FileChooser(QnX5WebActivity.this);
    }


    /**
     * The page withdraws its back target, so back goes through history again.
     */
    @Override
    public void clearButton() {
        pendingUrl = null;
    }

    @Override
    public void onBackButtonEvent(String url) {
        pendingUrl = url;
    }


    /**
     * "closeAllWebPage" is the value set by closeAllPages; it and the empty string close the
     * screen, and any other value is loaded as a URL.
     */
    private void handlePendingUrl(String url) {
        switch (url) {
            case "closeAllWebPage":
                finish();
                break;
            case "":
                finish();
                break;
            default:
                webView.loadUrl(url);
        }
    }

    /**
     * With exactly two history entries and the bundled 404 page as the current one, the screen
     * closes instead of going back to the single earlier entry. Any other history goes back one
     * step.
     */
    private void goBackOrFinish() {
        WebBackForwardList list = webView.copyBackForwardList();
        if (list.getSize() == 2) {
            String currentUrl = list.getCurrentItem().getUrl();
            if ("file:///android_asset/404.html".equals(currentUrl)) {
                // 如果没有网络
                finish();
                return;
            }
        }
        webView.goBack();
    }

    @Override
    public void finishPage() {
        finish();
    }

    /**
     * Overwrites all four share fields from the page and sets the app icon as the fallback image.
     * The next onPageStarted replaces them again.
     */
    @Override
    public void setShareInfo(String title, String desc, String url, String imgUrl) {
        if (shareContent == null) {
            shareContent = new ShareContentModel();
        }
        shareContent.title = title;
        shareContent.desc = desc;
        shareContent.imgUrl = imgUrl;
        shareContent.url = url;
        shareContent.defaultIcon = R.mipmap.daodao_round;
    }

    /**
     * Shares the current shareContent to the channel along with the live page URL; callback is not
     * used.
     */
    @Override
    public void shareToChannel(String channel, String callback, String msg) {
        LogUtils.debug(TAG, "shareTo");
        ShareHelper shareHelper = new ShareHelper(this);
        shareHelper.shareToPlatform(shareContent, channel, webView.getUrl(), msg);
    }

    /**
     * Saves into a "ddjz" folder under the public Pictures directory. mkdir creates only that last
     * folder and its result is not checked.
     */
    @Override
    public void savePicture(String imageUrl) {
        String savedPicPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsoluteFile().toString();

        File filePath = new File(savedPicPath, "ddjz");
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        // An empty extension, or one longer than 5 characters, becomes "jpg". For example "png"
        // and "jpeg" are kept, and a 6-character extension such as "png123" becomes "jpg".
        String format = FileUtils.getExtension(imageUrl);
        if (TextUtils.isEmpty(format)) {
            format = "jpg";
        } else if (format.length() > 5) {
            format = "jpg";
        }
        // Naming by current milliseconds keeps repeated saves of the same image from overwriting
        // each other.
        File target = new File(filePath, System.currentTimeMillis() + "." + format);

        CacheDownloader.getInstance().download(imageUrl, target.getAbsolutePath(), new CacheDownloader.DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onComplete() {
                LogUtils.debug("savePicture", "onCompleted:" + target.getPath());
                ToastUtils.showText("保存成功");
                // 最后通知图库更新
                String filePath = target.getPath();
                Uri uri = Uri.fromFile(new File(filePath));
                // The media-scanner broadcast makes the new file show up in gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

            @Override
            public void onError(String error) {
                ToastUtils.showText(error);
                LogUtils.debug("savePicture", "onError:" + error);
            }
        });
    }

    /**
     * Changes only the image; the title, description and URL keep their current values.
     */
    @Override
    public void setShareImage(String shareImgUrl) {
        if (shareContent == null) {
            shareContent = new ShareContentModel();
        }
        shareContent.imgUrl = shareImgUrl;
    }

    private H5BackTipsParam backTipsParam;

    /**
     * Kept until the page sends another one; confirmBeforeLeave reads it each time back or close
     * is pressed.
     */
    @Override
    public void onBackTips(H5BackTipsParam param) {
        backTipsParam = param;
    }

    /**
     * One dialog instance is reused for every leave confirmation.
     */
    private final TipDialog tipDialog = new TipDialog();

    @Override
    public void showAd(H5Ad ad) {

    }

    @Override
    public void showPoster(PostShare postShare) {
        final ShareHelper shareHelper = new ShareHelper(this);
        // Only a reported share result triggers uploadShareResult, which just logs the server
        // reply.
        shareHelper.setShareListener(new ShareHelper.ShareResultListener() {
            @Override
            public void onShareResult(SHARE_MEDIA shareMedia) {
                uploadShareResult();
            }
        });
        shareHelper.shareQrcodePoster(postShare);
    }

    @Override
    public void closeAllPages() {
        // Sets the sentinel that handlePendingUrl maps to finish; it takes effect only on the
        // title-bar back button.
        pendingUrl = "closeAllWebPage";
    }

    @Override
    public void handleWebviewShare(String title, String desc, String url, String defImgUrl) {

        // The share dialog opens at once only when every storage permission is already granted;
        // otherwise both are requested and shareAfterPermission continues.
        RxPermissions rxPermissions = new RxPermissions(this);

        boolean hasPermission = true;
        for (String permission : storagePermissions) {
            if (!rxPermissions.isGranted(permission)) {
                hasPermission = false;
                break;
            }
        }
        if (hasPermission) {
            showShareDialog(title,  desc,  url,  defImgUrl);
        } else {

            String message = getString(R.string.read_write_permission_desc);

            PermissionHelper.PermissionRequester.request(rxPermissions,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    message, getSupportFragmentManager(),
                    aBoolean -> shareAfterPermission(title,  desc,  url,  defImgUrl, aBoolean), null);
        }
    }

    //分步调用
    private void showShareDialog(String title, String desc, String url, String defImgUrl){
        // Overwrites shareContent with the values from the page, so later shareToChannel and
        // similar calls use them as well.
        if (shareContent == null) {
            shareContent = new ShareContentModel();
        }
        shareContent.title = title;
        shareContent.desc = desc;
        shareContent.url = url;
        shareContent.imgUrl = defImgUrl;
        shareContent.defaultIcon = R.mipmap.daodao_round;

        if (shareDialog == null) {
            shareDialog = new ShareDialog();
            shareDialog.setTitle("分享到");
        }

        shareDialog.setShareData(shareContent, webView.getUrl(), shareMode, shareSource);
        // Closing the dialog reloads the page, and a picked channel is shared through WebShareUtil
        // from the live web view.
        shareDialog.setOnCloseListener(() -> webView.reload());
        shareDialog.setOnShareListener((media, pos)
                -> WebShareUtil.share(media, QnX5WebActivity.this, webView, pos, null));
        shareDialog.show(getSupportFragmentManager(), ShareDialog.class.getName());
    }

    private Unit shareAfterPermission(String title, String desc, String url, String defImgUrl, Boolean granted) {
        // The Kotlin-typed permission callback expects Unit, so this returns null after showing
        // the dialog or the settings hint.
        if (granted){
            showShareDialog(title,  desc,  url,  defImgUrl);
        }else {
            ToastUtils.show("请在设置中打开存储权限");
        }
        return null;
    }


    /**
     * Uses shareContent as it stands; callback is ignored, as it is in setImageToChannel.
     */
    @Override
    public void shareImageToClient(String channel, String callback, String msg) {
        ShareHelper shareHelper = new ShareHelper(this);
        shareHelper.shareContent(shareContent, channel, msg);
    }

    @Override
    public void setImageToChannel(String channelId, String callback) {
        ShareHelper shareHelper = new ShareHelper(this);
        shareHelper.shareContentDirect(shareContent, channelId);
    }


    /**
     * 重定向带cookies的URL
     *
     * @param url 链接及其cookies
     */
    @Override
    public void redirectWithCookie(UrlWithCookie url) {
        // The cookies are written before loading, and lastUrl is recorded so
        // shouldOverrideUrlLoading does not sync cookies again for this URL.
        CookieUtil.syncSpecialCookies(this, url.url, url.cookies);
        lastUrl = url.url;
        webView.loadUrl(url.url);
    }

    /**
     * 设置链接的cookies
     *
     * @param url 链接及其cookies
     */
    @Override
    public void reloadPage(UrlWithCookie url) {
        // Only writes the cookies; it neither loads nor reloads the page.
        CookieUtil.syncSpecialCookies(this, url.url, url.cookies);
    }

    @Override
    public void shareWebViewWithLogo(int withLogo) {
        // The mode and source are set even when shareContent is null, so a later share still uses
        // them.
        shareMode = 1;
        shareSource = withLogo;
        if (shareContent == null) {
            return;
        }
        handleWebviewShare(shareContent.title, shareContent.desc,
                shareContent.url, shareContent.imgUrl);
    }

    @Override
    public void setWebViewShareWithLogo(int withLogo) {
        shareMode = 1;
        shareSource = withLogo;
    }

    @Override
    public void thirdAuthorization(AuthBean authBean) {
        // A bean that is neither an Alipay nor a WeChat request does nothing.
        if (authBean.isAliPayAuth()) {
            startAlipayAuth();
        } else if (authBean.isWxAuth()) {
            startWechatAuth();
        }
    }

    /**
     * 二次确认之后绑定账号
     *
     * @param platform
     */
    final void confirmBindAccount(String platform) {
        // Second step of binding, sent only after the user confirms in the AuthDialog.
        RetrofitClient.getInstance().getApiService().confirmBindThirdAccount(platform)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<StringHolder>() {
                    @Override
                    protected void onSuccess(StringHolder response) {
                        //导航到原列表
                        if (webView != null) {
                            // On success the web view returns to the first history entry, index 0;
                            // with an empty history nothing is loaded.
                            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                            if (webBackForwardList != null && webBackForwardList.getSize() == 1) {
                                if (webBackForwardList.getItemAtIndex(0) != null) {
                                    webView.loadUrl(webBackForwardList.getItemAtIndex(0).getUrl());
                                }
                            } else if (webBackForwardList != null && webBackForwardList.getSize() > 0) {
                                webView.loadUrl(webBackForwardList.getItemAtIndex(0).getUrl());
                            }
                        }
                        // The success toast is shown even if webView has already been cleared by
                        // onDestroy.
                        ToastUtils.show("授权成功");
                    }

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * 支付宝第三方授权
     */
    private void startAlipayAuth() {

        // No request is sent unless Alipay is installed.
        if (!AlipayUtils.isInstalled(this)) {
            ToastUtils.showInfo("您还没有安装支付宝");
            return;
        }

        RetrofitClient.getInstance().getApiService().getAliAuthParam()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<String>() {

                    // The parameters arrive through onEncryptedData, so the plain success callback
                    // does nothing.
                    @Override
                    protected void onSuccess(String response) {

                    }

                    @Override
                    protected void onEncryptedData(String data) {
                        // A parse failure leaves aliParam null, and the permission callback then
                        // shows the same settings hint as a refusal.
                        final AliParam aliParam = JsonUtils.fromJson(data, AliParam.class);

                        //申请读写存储权限
                        RxPermissions rxPermissions = new RxPermissions(QnX5WebActivity.this);

                        String message = getString(R.string.read_write_permission_desc);
                        // Both storage permissions are requested each time before the
                        // authorization starts.
                        Disposable disposable = PermissionHelper.PermissionRequester.request(
                                rxPermissions,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                message,
                                getSupportFragmentManager(),
                                aBoolean -> {
                                    if (aBoolean && aliParam != null) {
                                        authorizeAlipay(aliParam.param);
                                    } else {
                                        ToastUtils.show("请在设置中打开存储权限");
                                    }
                                    return null;
                                }, null);
                        addDisposable(disposable);
                    }

                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug(TAG, "onFailure:" + msg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    /**
     * 支付宝授权
     *
     * @param authInfo
     */
    private void authorizeAlipay(final String authInfo) {

        // authV2 blocks until the user finishes in Alipay, so it runs inside an Observable, which
        // emits one result map and never completes.
        Disposable disposable = Observable
                .create((ObservableOnSubscribe<Map<String, String>>) emitter -> {
                    AuthTask authTask = new AuthTask(QnX5WebActivity.this);
                    Map<String, String> result = authTask.authV2(authInfo, true);
                    emitter.onNext(result);
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(map -> {
                    AuthResult authResult = new AuthResult(map, true);
                    String resultStatus = authResult.getResultStatus();
                    LogUtils.debug(TAG, "authCode received");
                    // Both the result status and the result code must match these exact strings;
                    // only then is the auth code sent to bindAccount, with an empty openId.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        bindAccount("ali", authResult.getAuthCode(), "");
                    } else {
                        ToastUtils.show("授权失败");
                        
                        // On failure the page steps back one entry, if it has history, and the
                        // same happens when the task throws.
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        }
                    }
                }, throwable -> {
                    ToastUtils.show("授权失败");
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                });

        // Registered so the authorization result is dropped if the activity is disposed first.
        addDisposable(disposable);
    }

    /**
     * 微信第三方授权
     */
    private void startWechatAuth() {
        // Authorization starts only if WeChat is installed.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
            ToastUtils.showInfo("请下载微信后再绑定哦");
            return;
        }
        UMShareConfig config = new UMShareConfig();
        // isNeedAuthOnGetUserInfo(true) makes getPlatformInfo run a full authorization, and an
        // existing grant is deleted first, so the user always authorizes again.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
        if (UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.WEIXIN)) {
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
        }
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new WechatAuthListener());
    }

    /**
     * openId is empty for Alipay; BindSubscriber shows the confirmation dialog when the first
     * request succeeds.
     */
    private void bindAccount(String platform, String accessToken, String openId) {
        RetrofitClient.getInstance().getApiService().bindWithdrawAccount(platform, accessToken, openId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BindSubscriber(this, platform));
    }

    /**
     * The webView parameter is not read. Only whether a cookie exists for s is logged, never its
     * value, and the store is then persisted, with CookieSyncManager used below Lollipop.
     */
    public void syncCookies(WebView webView, String s) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String endCookie = cookieManager.getCookie(s);

        LogUtils.error(TAG, "onPageFinished: endCookie : " + (endCookie != null ? "present" : "none"));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    private ShareContentModel buildShareContent() {
        // Reads the cached JSON saved under "online_result". If it is missing or has no
        // share_info, fixed default texts are used, and in both cases url is the page currently in
        // the web view.
        String json = SpUtils.getInstance("online_result")
                .getString("online_result");
        OnLineBean result = JsonUtils.fromJson(json, OnLineBean.class);
        ShareContentModel sharedModel = new ShareContentModel();
        if (result == null || result.getShare_info() == null) {
            sharedModel.title = "点我立刻拥有甜美爱情";
            sharedModel.desc = "叨叨记账是贴心秒回人设众多的AI恋人,也是想陪你记账成长的记账App";
            sharedModel.url = webView.getUrl();
            sharedModel.imgUrl = "https://cdn.notes.example/backend/upload/1607580709/lite_logo.png";
            return sharedModel;
        }
        ShareInfo shareInfo = result.getShare_info();
        sharedModel.title = shareInfo.getTitle();
        sharedModel.desc = shareInfo.getDesc();
        sharedModel.url = webView.getUrl();
        sharedModel.imgUrl = shareInfo.getImg();
        return sharedModel;
    }

    private void uploadShareResult() {
        // The outcome is only logged, and the Disposable is not registered with the activity.
        RetrofitClient.getInstance().getApiService().uploadShareResult()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<ShareResult>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.debug(TAG, "uploadShareResult onFailure" + msg);
                    }

                    @Override
                    protected void onSuccess(ShareResult response) {
                        LogUtils.debug(TAG, "uploadShareResult" + response.code);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the file chooser's request code goes to FileChooser, and only once initListener has
        // created it.
        if (requestCode == FileChooser.REQUEST_FILE_CHOOSER) {
            if (fileChooserHelper != null) {
                fileChooserHelper.onActivityResult(data);
            }
        }

        // Every result is also forwarded to UMShareAPI so the WeChat authorization started by
        // startWechatAuth can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qn_webview;
    }

    @Override
    protected void onDestroy() {

        // Clearing webView makes the async callbacks that check it for null skip their web view
        // work after destroy.
        if (webView != null) {
            webView.release();
            webView = null;
        }
        if (shareDialog != null) {
            shareDialog.dismissAllowingStateLoss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The hardware back key skips confirmBeforeLeave and pendingUrl; without history, the
            // default handling runs.
            if (webView.canGoBack()) {
                goBackOrFinish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Compares the domain of the current page with the app's whitelist, so leave tips only work on
     * whitelisted domains.
     */
    private boolean isUrlWhitelisted() {
        return AppConfig.getInstance()
                .getWhiteList()
                .contains(CookieUtil.toDomain(webView.getUrl()));
    }

    /**
     * 重要功能！！
     * 当H5存在弹窗的情况下，返回和点击右上角关闭的时候
     * 拦截跳转
     *
     */

    private void confirmBeforeLeave(int from, final Runnable continuation) {
        // A tip is shown only when the page turned tips on, the tip covers this origin (0 back, 1
        // close, or all) and the domain is whitelisted. For example, with isClose only, a back tap
        // runs continuation at once. In the tip dialog only the positive button runs continuation.
        if (backTipsParam != null && backTipsParam.isShow()) {
            // back
            if (from == 0 && (backTipsParam.isBack() || backTipsParam.isAll()) && isUrlWhitelisted()) {
                tipDialog.setTitle(backTipsParam.getTitle());
                tipDialog.setMessage(backTipsParam.getMessage());
                tipDialog.setPositiveListener(dialog -> continuation.run());
                tipDialog.show(getSupportFragmentManager(), "tipDialog");
            } else if (from == 1 && (backTipsParam.isClose() || backTipsParam.isAll()) && isUrlWhitelisted()) {
                tipDialog.setTitle(backTipsParam.getTitle());
                tipDialog.setMessage(backTipsParam.getMessage());
                tipDialog.setPositiveListener(dialog -> continuation.run());
                tipDialog.show(getSupportFragmentManager(), "tipDialog");
            } else {
                continuation.run();
            }
        } else {
            continuation.run();
        }
    }

    /**
     * Receives the result of getPlatformInfo for WeChat and starts bindAccount with the returned
     * token.
     */
    public class WechatAuthListener implements UMAuthListener {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtils.info(TAG, "onStart");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A null result map is ignored without any message.
            if (data == null) {
                return;
            }
            LogUtils.info(TAG, "onComplete");
            // Reads the "access_token" and "openid" keys from the map; a missing key is passed on
            // as null.
            String accessToken = data.get("access_token");
            String openId = data.get("openid");
            LogUtils.debug(TAG, "wx onComplete");
            bindAccount("wx", accessToken, openId);
        }

        /**
         * The error message is shown to the user next to the failure text.
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.showInfo("授权失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showInfo("取消授权");
        }
    }
}
