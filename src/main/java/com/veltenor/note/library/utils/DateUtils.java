package com.veltenor.note.library.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text and the time ranges that the report and export screens pick. Times are milliseconds.
 */
public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    /** The range label for no limit. */
    public static final String ALL_TIME = "所有时间";

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(millis, pattern);
    }

    public static String formatTime(long millis, String pattern) {
        return format(millis, pattern);
    }

    /** Millisecond duration as m:ss, or h:mm:ss from one hour on. */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%d:%02d", m, s);
    }

    /** The text's time in milliseconds, or 0 if it does not match the pattern. */
    public static long parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long parseTime(String text, String pattern) {
        return parse(text, pattern);
    }

    public static long parseMillis(String text, String pattern) {
        return parse(text, pattern);
    }

    /**
     * Start (type 1) or end (type 2, the last millisecond) of a range label: "yyyy.MM" for a month,
     * "yyyy" for a year, "yyyy.MM.dd-yyyy.MM.dd" or "yyyy.MM.dd - yyyy.MM.dd" for whole days, and
     * ALL_TIME for 0 to now.
     */
    public static long getTimestamp(String label, int type) {
        if (TextUtils.isEmpty(label)) {
            return 0;
        }
        label = label.trim();
        if (ALL_TIME.equals(label)) {
            return type == 1 ? 0 : System.currentTimeMillis();
        }
        Calendar calendar = Calendar.getInstance();
        int field;
        if (label.contains("-")) {
            String[] parts = label.split("-");
            calendar.setTimeInMillis(parse(type == 1 ? parts[0] : parts[parts.length - 1], "yyyy.MM.dd"));
            field = Calendar.DAY_OF_MONTH;
        } else if (label.contains(".")) {
            calendar.setTimeInMillis(parse(label, "yyyy.MM"));
            field = Calendar.MONTH;
        } else {
            calendar.setTimeInMillis(parse(label, "yyyy"));
            field = Calendar.YEAR;
        }
        if (type == 1) {
            return calendar.getTimeInMillis();
        }
        calendar.add(field, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getRangeTime(String label, int type) {
        return getTimestamp(label, type);
    }

    public static long getTimeBound(String label, int type) {
        return getTimestamp(label, type);
    }

    public static long getMonthTime(String label, int type) {
        return getTimestamp(label, type);
    }
}
