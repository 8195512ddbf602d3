/*
 * Takes a tapped link to the item page inside the Kepler SDK. startAuth uses the forceLogin flag
 * and the URL checks in JdUrlUtil to pick one step: open the app login, ask the SDK for its login
 * state, or call the fallback. The SdkActionCallback and SdkLoginListener helpers re-enter this
 * object on the main thread through startSdkLogin and openProductDetail. forceLogin is state
 * shared with those helpers, so it holds the value from the most recent startAuth call. dispose
 * cancels the pending open timer and closes the loading dialog.
 */
package com.veltenor.note.jdauth;

import android.app.Activity;

import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.constant.PreferenceKeys;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.ui.flower.dialog.LoadingDialog2;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.bean.KeplerGlobalParameter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class JdAuthUtil {
    private Activity activity;
    /**
     * Set by setCallback; startAuth passes the value held at that moment into the SDK helpers, so
     * a later setCallback does not reach a flow already started.
     */
    private LoginCallback callback;
    private Disposable timerDisposable;
    private LoadingDialog2 loadingDialog;
    /**
     * Package-private so the task classes can read it; openProductDetail also uses it to choose
     * whether the raw link or an extracted product id goes to the SDK.
     */
    boolean forceLogin;

    public interface LoginCallback {
        void onFallback();
    }

    public JdAuthUtil(Activity mActivity) {
        this.activity = mActivity;
    }

    /**
     * 检查京东登录状态，成功后打开商详，失败时发起登录。
     */
    private void login(String link, LoginCallback callback) {
        // With no SDK application context the check is skipped and only a log line is written, so
        // neither the page nor the fallback follows.
        if (KeplerApiManager.getWebViewService().getApplicatonContext() != null)
            KeplerApiManager.getWebViewService().checkLoginState(new SdkActionCallback(this, link, callback));
        else
            LogUtils.debug("JingDongAuthUtil", "getApplicatonContext==null");
    }

    /**
     * Reached from LoginErrorTask when the session check fails; shows the SDK's interactive login
     * bound to this activity.
     */
    final void startSdkLogin(final String link, final LoginCallback callback) {
        KeplerApiManager.getWebViewService().login(activity, new SdkLoginListener(this, link, callback));
    }

    public boolean isJdLink(String url) {
        return JdUrlUtil.isJdUrl(url);

    }

    /**
     * 打开商详
     */
    final void openProductDetail(final String link) {
        // The dialog is created once and reused by later calls until dispose clears it.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog2(activity, 2);

        if (!loadingDialog.isShowing())
            loadingDialog.show();

        // Waits 3000 ms with the dialog up, then opens on the main thread. A second call
        // cancels the earlier timer, so only the latest one is pending.
        if (timerDisposable != null && !timerDisposable.isDisposed())
            timerDisposable.dispose();
        timerDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        KeplerAttachParameter mKeplerAttachParameter;
                        try {
                            mKeplerAttachParameter = new KeplerAttachParameter();
                            KeplerGlobalParameter.getSingleton().setJDappBackTagID(PreferenceKeys.KPL_APP_KEY);
                            mKeplerAttachParameter.setCustomerInfo(UserSession.getUserId() + "");
                            String jid = link;
                            if (!forceLogin)
                                jid = JdUrlUtil.extractProductId(link);
                            LogUtils.debug("JingDongAuthUtil", "jid:" + jid);
                            KeplerApiManager.getWebViewService().openItemDetailsPage(jid, mKeplerAttachParameter, activity, new OpenAppAction() {
                                @Override
                                public void onStatus(final int status) {
                                }
                            }, 15);
                        } catch (Exception e) {
                            // Any exception from building parameters or opening the page is only
                            // printed; the dialog is already dismissed and no callback fires.
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void startAuth(String link, boolean forceLogin) {
        this.forceLogin = forceLogin;
        // Both branches need an app session first: without one the app login screen opens and this
        // link is not resumed here.
        if (forceLogin) {
            if (!UserSession.isLoggedIn())
                LoginNavigator.getInstance().openLogin(activity);
            else
                login(link, callback);
        } else {
            if (JdUrlUtil.isJdUrl(link)) {
                if (!UserSession.isLoggedIn())
                    LoginNavigator.getInstance().openLogin(activity);
                else
                    login(link, callback);
            } else {
                // Links that are not store links skip the SDK entirely.
                if (callback != null)
                    callback.onFallback();
            }
        }
    }

    public void dispose() {
        // Cancelling here keeps the delayed open from running after this call.
        if (timerDisposable != null && !timerDisposable.isDisposed())
            timerDisposable.dispose();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
