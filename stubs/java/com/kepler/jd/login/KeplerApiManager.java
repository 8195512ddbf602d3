package com.kepler.jd.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

/**
 * Stand-in for the JD Kepler SDK (not served by any registry). Initialising succeeds and keeps the
 * application context; after that it behaves like a device without the JD app: nobody is signed
 * in, signing in fails with NOT_INSTALLED and opening a JD page reports NOT_INSTALLED. Callbacks
 * come on the main thread.
 */
public class KeplerApiManager {
    public static final int NOT_SIGNED_IN = 1;
    public static final int NOT_INSTALLED = 2;

    private static final KeplerApiManager INSTANCE = new KeplerApiManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context applicationContext;

    public static void asyncInitSdk(Application application, String appKey, String appSecret, final AsyncInitListener listener) {
        INSTANCE.applicationContext = application;
        INSTANCE.main.post(listener::onSuccess);
    }

    public static String getKeplerVersion() {
        return "stand-in";
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    public Context getApplicatonContext() {
        return applicationContext;
    }

    public void checkLoginState(final ActionCallBck callback) {
        main.post(() -> callback.onErrCall(NOT_SIGNED_IN, "not signed in to JD"));
    }

    public void login(Activity activity, final LoginListener listener) {
        main.post(() -> listener.authFailed(NOT_INSTALLED));
    }

    public void cancelAuth(Context context) {
    }

    public void openItemDetailsPage(String itemId, KeplerAttachParameter parameter, Activity activity, OpenAppAction action, int timeout) {
        notInstalled(action);
    }

    public void openOrderListPage(KeplerAttachParameter parameter, Context context, OpenAppAction action, int timeout) {
        notInstalled(action);
    }

    private void notInstalled(final OpenAppAction action) {
        if (action != null) {
            main.post(() -> action.onStatus(NOT_INSTALLED));
        }
    }
}
