/*
 * Receives the result of the SDK login-state check started by JdAuthUtil.login, and carries its
 * owner, link and callback to the main thread. Both handlers only log and post a task through a
 * fresh main-thread worker, so dialog and activity work in the tasks runs on the Android main
 * thread.
 */
package com.veltenor.note.jdauth;

import com.veltenor.note.library.utils.LogUtils;
import com.kepler.jd.Listener.ActionCallBck;

import io.reactivex.android.schedulers.AndroidSchedulers;

class SdkActionCallback implements ActionCallBck {

    final String link;
    final JdAuthUtil.LoginCallback callback;
    final JdAuthUtil owner;

    SdkActionCallback(JdAuthUtil owner, String link, JdAuthUtil.LoginCallback callback) {
        this.owner = owner;
        this.link = link;
        this.callback = callback;
    }

    @Override
    public boolean onDateCall(int i, String s) {
        LogUtils.debug("JingDongAuthUtil", "login success:" + "i=" + i + " " + "s=" + s);
        AndroidSchedulers.mainThread().createWorker().schedule(new LoginSuccessTask(this));
        return false;
    }

    @Override
    public boolean onErrCall(int i, String s) {
        LogUtils.debug("JingDongAuthUtil", "login error:" + "i=" + i + " " + "s=" + s);
        // A failed check does not report failure; LoginErrorTask starts the interactive SDK login
        // for the same link.
        AndroidSchedulers.mainThread().createWorker().schedule(new LoginErrorTask(this));
        return false;
    }
}
