/*
 * Converts in both directions. toRequestValue inverts every label that toDisplayText produces, and
 * both map no days to 不重复 and to an empty list.
 */
package com.veltenor.note.utils;

import android.text.TextUtils;

/**
 * The weekdays a reminder repeats on, between the stored form (a list of day numbers, Monday 1 to
 * Sunday 7, such as "[1,3]") and the label shown ("每天", "工作日", "周一 周三 ", "不重复").
 */
public class RepeatUtils {

    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    public static final String EVERY_DAY = "每天";
    public static final String WORKDAYS = "工作日";
    public static final String NEVER = "不重复";

    public static String toDisplayText(String stored) {
        if (stored == null) {
            return NEVER;
        }
        StringBuilder label = new StringBuilder();
        int count = 0;
        for (int day = 1; day <= 7; day++) {
            // Each digit is found anywhere in the text, so separators are ignored; "[1,3]" gives
            // "周一 周三 " with a trailing space.
            if (stored.contains(String.valueOf(day))) {
                label.append(DAYS[day - 1]).append(' ');
                count++;
            }
        }
        if (count == 0) {
            return NEVER;
        }
        if (count == 7) {
            return EVERY_DAY;
        }
        // Five days without 6 or 7 can only be 1 to 5.
        if (count == 5 && !stored.contains("6") && !stored.contains("7")) {
            return WORKDAYS;
        }
        return label.toString();
    }

    public static String toRequestValue(String label) {
        StringBuilder stored = new StringBuilder("[");
        for (int day = 1; day <= 7; day++) {
            // A label matches a day when it contains that day's name; a null label matches nothing
            // and yields "[]". Example: "工作日" gives "[1,2,3,4,5]".
            boolean on = TextUtils.equals(EVERY_DAY, label) || (day <= 5 && TextUtils.equals(WORKDAYS, label))
                    || (label != null && label.contains(DAYS[day - 1]));
            if (on) {
                // The comma goes before every day except the first, because a length of 1 means
                // only the bracket has been written.
                stored.append(stored.length() > 1 ? "," : "").append(day);
            }
        }
        return stored.append(']').toString();
    }
}
