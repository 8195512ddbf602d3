package com.veltenor.note.widget;

import com.umeng.analytics.MobclickAgent;
import com.veltenor.note.library.utils.AppUtils;

/**
 * Reports numbered usage events to the analytics service; the event id is the number as text.
 */
public class EventTracker {

    public static void track(int eventId) {
        MobclickAgent.onEvent(AppUtils.getContext(), String.valueOf(eventId));
    }

    public static void onEvent(int eventId) {
        track(eventId);
    }

    /** A tap on the welcome screen's choice with the given number. */
    public static void trackWelcomeClick(int choice) {
        MobclickAgent.onEvent(AppUtils.getContext(), "welcome_click", String.valueOf(choice));
    }
}
