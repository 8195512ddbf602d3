/*
 * Stored times are whole Unix seconds, while Calendar and Date work in milliseconds, so helpers
 * multiply by 1000 going in and divide by 1000 going out. Calendar fields are read in the device's
 * default time zone, so the same stored second can fall on different days on devices in different
 * zones. Many public methods are aliases of one worker, such as now for getCurrentTime.
 */
package com.veltenor.note.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Record times. Stored times (ctime, mtime, dtime, rtime) are Unix seconds; the parameters named
 * ms or millis are milliseconds. Months from getMonth, monthOf are 0-based, the "current month"
 * values 1-based.
 */
public class TimeUtils {

    private static Calendar calendarOfSeconds(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        return calendar;
    }

    private static String format(long seconds, String pattern) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. Locale.CHINA fixes the locale, while the time zone stays the default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    // ---- now, in seconds

    public static long getCurrentTime() {
        // Integer division drops the millisecond part; for example, 1700000000999 ms gives
        // 1700000000.
        return System.currentTimeMillis() / 1000;
    }

    public static long now() {
        return getCurrentTime();
    }

    public static long currentTime() {
        return getCurrentTime();
    }

    public static long currentSeconds() {
        return getCurrentTime();
    }

    // ---- milliseconds to stored seconds

    public static long toTimestamp(long ms) {
        // Truncates toward zero, so -1500 ms (before 1970) gives -1, not -2.
        return ms / 1000;
    }

    public static long toSeconds(long ms) {
        return toTimestamp(ms);
    }

    public static long toRecordTime(long ms) {
        return toTimestamp(ms);
    }

    public static long formatTime(long ms) {
        return toTimestamp(ms);
    }

    // ---- text of stored seconds

    /** "yyyy-MM-dd", the pattern DateUtils.DEFAULT_PATTERN parses. */
    public static String formatTimestamp(long seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String formatDate(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm");
    }

    /** The feed's time rows (RecordAdapter) pass a MultiItem's getTime(), in milliseconds. */
    public static String formatRecordTime(long ms) {
        // The milliseconds are cut to seconds first; the pattern shows only minutes, so nothing
        // visible is lost.
        return format(ms / 1000, "yyyy-MM-dd HH:mm");
    }

    // ---- parts of stored seconds

    public static int getYear(long seconds) {
        return calendarOfSeconds(seconds).get(Calendar.YEAR);
    }

    public static int yearOf(long seconds) {
        return getYear(seconds);
    }

    public static int getMonth(long seconds) {
        // 0-based: January is 0 and December is 11.
        return calendarOfSeconds(seconds).get(Calendar.MONTH);
    }

    public static int monthOf(long seconds) {
        return getMonth(seconds);
    }

    public static int getDay(long seconds) {
        return calendarOfSeconds(seconds).get(Calendar.DAY_OF_MONTH);
    }

    public static int dayOf(long seconds) {
        return getDay(seconds);
    }

    public static int getDayOfMonth(long seconds) {
        return getDay(seconds);
    }

    // ---- parts of today

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentYear() {
        return getYear();
    }

    public static int currentYear() {
        return getYear();
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentMonth() {
        // Converts the 0-based field to 1-based; for example, March is 2 + 1 = 3.
        return getMonth() + 1;
    }

    public static int currentMonth() {
        return getCurrentMonth();
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getCurrentDay() {
        return getDay();
    }

    public static int today() {
        return getDay();
    }

    public static int getYesterdayDay() {
        Calendar calendar = Calendar.getInstance();
        // add rolls the month back, so on March 1 this gives 28 or 29, not 0.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameDay(long millis1, long millis2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(millis1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(millis2);
        // Both the year and the day of year must match; day of year alone would equate the same
        // date in different years.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    // ---- bounds

    /** First millisecond of the year. */
    public static long getYearStartMillis(int year) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, so the result is 1 January 00:00:00.000; without it, the
        // current month, day and time would carry over.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        return calendar.getTimeInMillis();
    }

    /** Last millisecond of the year. */
    public static long getYearEndMillis(int year) {
        // One millisecond before the start of the next year, so leap years need no special case.
        return getYearStartMillis(year + 1) - 1;
    }

    public static long yearStart(int year) {
        return toTimestamp(getYearStartMillis(year));
    }

    /**
     * Dividing the end value, which ends in 999 ms, by 1000 gives the year's last whole second.
     */
    public static long yearEnd(int year) {
        return toTimestamp(getYearEndMillis(year));
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** Seconds of the current month's first moment. */
    public static long getMonthStart() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return toTimestamp(calendar.getTimeInMillis());
    }

    /** Seconds of the current month's last second. */
    public static long getMonthEnd() {
        Calendar calendar = startOfToday();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, 1);
        // add carries December into January of the next year; subtracting 1 then gives the last
        // second of this month.
        return toTimestamp(calendar.getTimeInMillis()) - 1;
    }

    /** Milliseconds of this week's Monday, 00:00. */
    public static long getWeekStart() {
        Calendar calendar = startOfToday();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. (d + 5) % 7 gives Monday 0, Tuesday 1 and
        // Sunday 6, so a Sunday steps back six days to its Monday.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar.getTimeInMillis();
    }

    /** Milliseconds of this week's Sunday, 23:59:59.999. */
    public static long getWeekEnd() {
        // Adds 604,800,000 ms, which is seven 24-hour days, and subtracts 1.
        return getWeekStart() + 7L * 24 * 3600 * 1000 - 1;
    }
}
