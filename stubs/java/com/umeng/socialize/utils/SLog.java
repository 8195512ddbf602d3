package com.umeng.socialize.utils;

import android.util.Log;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): its log.
 */
public class SLog {
    private static final String TAG = "umeng_share";

    public static void I(String message) {
        Log.i(TAG, message);
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
