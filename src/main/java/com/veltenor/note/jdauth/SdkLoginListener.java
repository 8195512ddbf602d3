package com.veltenor.note.jdauth;

import com.veltenor.note.library.utils.LogUtils;
import com.kepler.jd.Listener.LoginListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Listener for the interactive SDK login started by startSdkLogin.
 */
class SdkLoginListener implements LoginListener {
    /**
     * These come from the SdkActionCallback that started this login, so the success task continues
     * the same flow.
     */
    final String link;
    final JdAuthUtil.LoginCallback callback;
    final JdAuthUtil owner;

    SdkLoginListener(JdAuthUtil owner, String link, JdAuthUtil.LoginCallback callback) {
        this.owner = owner;
        this.link = link;
        this.callback = callback;
    }

    @Override
    public void authFailed(int errorCode) {
        // Failure is only logged: neither the page nor the fallback callback runs, so the flow
        // ends here.
        LogUtils.debug("JingDongAuthUtil", "authorize errorCode:" + errorCode);
    }

    @Override
    public void authSuccess() {
        // Success goes to AuthSuccessTask on the main thread, which repeats the forceLogin and
        // product-link decision.
        AndroidSchedulers.mainThread().createWorker().schedule(new AuthSuccessTask(this));
    }
}
