package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMSSOHandler;
import com.umeng.socialize.handler.UMWXHandler;

import java.util.Collections;

/**
 * Stand-in for the Umeng share SDK (not served by any registry). A platform counts as installed when
 * its app is on the device (none is, unless a test puts it there); the SDK can't reach the app, so no
 * platform is authorized, a sign-in request fails with NOT_INSTALLED, and removing an authorization
 * succeeds at once. Callbacks come on the main thread.
 */
public class UMShareAPI {
    public static final String NOT_INSTALLED = "the platform app is not installed";
    static final int ACTION_DELETE = 1;
    static final int ACTION_INFO = 2;

    private static UMShareAPI instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UMWXHandler wxHandler = new UMWXHandler();
    private UMShareConfig config = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Whether the platform's app (WeChat, QQ or Weibo) is on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String app = platform == null ? null : platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE ? "com.tencent.mobileqq"
                : platform == SHARE_MEDIA.SINA ? "com.sina.weibo" : "com.tencent.mm";
        try {
            return app != null && activity.getPackageManager().getPackageInfo(app, 0) != null;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        main.post(() -> {
            listener.onStart(platform);
            listener.onError(platform, ACTION_INFO, new IllegalStateException(NOT_INSTALLED));
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) return;
        main.post(() -> {
            listener.onStart(platform);
            listener.onComplete(platform, ACTION_DELETE, Collections.<String, String>emptyMap());
        });
    }

    public UMSSOHandler getHandler(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN ? wxHandler : new UMSSOHandler();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
