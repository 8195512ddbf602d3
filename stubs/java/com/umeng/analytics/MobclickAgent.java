package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent (the served com.umeng.umsdk:common jar fails class verification on
 * this host). An analytics service is not rebuilt: events and profile sign-offs are accepted and sent nowhere.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onProfileSignOff() {
    }
}
