package com.alibaba.baichuan.android.trade;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.context.KernelContext;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

/**
 * Stand-in for the Alibaba Baichuan trade SDK (not served by any registry). Initialising succeeds
 * (on the main thread) and keeps the application context; the trade pages then behave as on a
 * device without the Taobao app (see AlibcTrade).
 */
public class AlibcTradeSDK {
    public static void asyncInit(Application application, final AlibcTradeInitCallback callback) {
        KernelContext.context = application;
        new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    public static void destory() {
        KernelContext.context = null;
    }
}
