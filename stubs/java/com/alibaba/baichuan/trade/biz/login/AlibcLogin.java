package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (not served by any registry). Without the Taobao app
 * nobody is signed in, so signing out reports onFailure(NOT_SIGNED_IN) on the main thread.
 */
public class AlibcLogin {
    public static final int NOT_SIGNED_IN = 1;
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void logout(final AlibcLoginCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(NOT_SIGNED_IN, "not signed in to Taobao"));
    }
}
