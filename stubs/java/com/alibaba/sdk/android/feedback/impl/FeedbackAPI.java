package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the Alibaba feedback SDK (not served by any registry). Its feedback screen is a
 * remote service that cannot be reached here: the settings are kept and opening the screen only
 * logs that the service is unavailable.
 */
public class FeedbackAPI {
    private static float historyTextSize;
    private static int backIcon;
    private static int titleBarHeight;
    private static String userNick;
    private static JSONObject appExtInfo;

    /** The keys would identify the app to the remote service; nothing is sent. */
    public static void init(android.app.Application application, String appKey, String appSecret) {
        Log.i("FeedbackAPI", "init " + application.getPackageName());
    }

    public static void setHistoryTextSize(float size) {
        historyTextSize = size;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void setTitleBarHeight(int height) {
        titleBarHeight = height;
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static void setAppExtInfo(JSONObject info) {
        appExtInfo = info;
    }

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "feedback service unavailable; nick=" + userNick + " info=" + appExtInfo);
    }
}
