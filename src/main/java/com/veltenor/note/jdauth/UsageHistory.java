/*
 * Fans activity lifecycle callbacks and named events out to a lazily built tracker map, which
 * holds only an UmengTracker under "umeng", and keeps an on-device text log of events. Each
 * lifecycle method copies the map's keys to an array and casts every value to
 * ShareActivityCallback before calling it. recordEvent appends versionSuffix to the message, sends
 * the result to all trackers and then prepends it to a history string kept in a lazily created
 * LocalConfig. The history is written, and a toast shown, only when the analytics channel equals
 * "useropreation".
 */
package com.veltenor.note.jdauth;

import android.app.Activity;
import android.content.Context;

import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.share.ShareActivityCallback;
import com.veltenor.note.third.platform.share.UmengTracker;
import com.umeng.analytics.AnalyticsConfig;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UsageHistory {
    public static String versionSuffix = "_v2";
    /**
     * Built by getTrackers on first use. resetTrackers nulls the field and rebuilds it with new
     * tracker instances.
     */
    private static Map<String, UmengTracker> trackers = null;

    /**
     * Created with whichever Context first reaches getHistoryStore; later calls reuse it
     * regardless of the Context they pass.
     */
    private static LocalConfig historyStore = null;

    public static void clearHistory(Context context) {
        // Clearing writes an empty value under the key rather than removing it.
        getHistoryStore(context).putString("UOT_HISTORY", "");
    }

    private static LocalConfig getHistoryStore(Context context) {
        if (historyStore == null) {
            historyStore = new LocalConfig(context,
                    "GlobalLocalConfig");
        }
        return historyStore;
    }

    public static String getHistory(Context context) {
        return getHistoryStore(context).getString("UOT_HISTORY");
    }

    public static Map getTrackers(Context context) {
        if (trackers == null) {
            trackers = new HashMap<>();
            trackers.put("umeng", new UmengTracker());
        }
        return trackers;
    }

    public static void onResume(Activity activity) {
        Map trackers;
        trackers = getTrackers(activity);
        Set keys = trackers.keySet();

        // Iterates a snapshot of the keys. Every value must implement ShareActivityCallback, or
        // the cast throws ClassCastException.
        Object[] keyArray = keys.toArray();
        for (Object key : keyArray) {
            ((ShareActivityCallback) trackers.get(key)).onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        Map trackers;
        trackers = getTrackers(activity);
        Set keys = trackers.keySet();

        Object[] keyArray = keys.toArray();
        for (Object key : keyArray) {
            ((ShareActivityCallback) trackers.get(key)).onPause(activity);
        }
    }

    public static void recordEvent(Context context, String message) {
        // For example, the message "open" is sent and logged as "open_v2" with the default suffix.
        String eventMessage = message + versionSuffix;
        Map trackers;
        trackers = getTrackers(context);
        Set keys = trackers.keySet();

        Object[] keyArray = keys.toArray();
        for (Object key : keyArray) {
            ((ShareActivityCallback) trackers.get(key)).onEvent(context, eventMessage);
        }

        // History is appended only after every tracker has received the event.
        appendHistory(context, eventMessage);
    }

    public static void onStart(Activity activity) {
        Map trackers;
        trackers = getTrackers(activity);
        Set keys = trackers.keySet();

        Object[] keyArray = keys.toArray();
        for (Object key : keyArray) {
            ((ShareActivityCallback) trackers.get(key)).onStart(activity);
        }
    }

    public static void onStop(Activity activity) {
        Map trackers;
        trackers = getTrackers(activity);
        Set keys = trackers.keySet();

        Object[] keyArray = keys.toArray();
        for (Object key : keyArray) {
            ((ShareActivityCallback) trackers.get(key)).onStop(activity);
        }
    }

    public static void appendHistory(Context context, String message) {
        // getChannel must return non-null here, because equals is called on its result.
        boolean isProduction = AnalyticsConfig.getChannel(context).equals("useropreation");
        if (!isProduction) {
            return;
        }

        ToastUtils.show(message);

        // Entries carry only minutes and seconds, zero-padded to two digits; 5 minutes 7 seconds
        // gives "05:07  open_v2".
        Calendar calendar = Calendar.getInstance();
        DecimalFormat decimalFormat = new DecimalFormat("#00");

        StringBuilder sb = new StringBuilder();
        sb.append(decimalFormat.format(calendar.get(Calendar.MINUTE)));
        sb.append(":");
        sb.append(decimalFormat.format(calendar.get(Calendar.SECOND)));
        sb.append("  ");
        sb.append(message);
        sb.append("\n");

        // The newest entry comes first because the previous history is appended after the new
        // line, so the stored string grows with every event.
        String prevMessage = getHistory(context);
        sb.append(prevMessage);

        getHistoryStore(context).putString("UOT_HISTORY", sb.toString());
    }

    public static void resetTrackers(Context context) {
        trackers = null;
        getTrackers(context);
    }
}
