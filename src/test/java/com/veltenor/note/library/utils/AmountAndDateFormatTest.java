/*
 * Pins down the number and date rules other screens compute with: NumberUtils formatting and
 * decimal arithmetic, AmountValidator limits, DateUtils range labels turned into first and last
 * millis, and TimeUtils conversions between stored second timestamps and calendar fields. Expected
 * instants come from the millis helper, which uses the default Calendar, so each assertion
 * compares local wall-clock times.
 */
package com.veltenor.note.library.utils;

import com.veltenor.note.utils.AmountValidator;
import com.veltenor.note.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Amount text and arithmetic, and the date ranges that the report, calendar and export screens
 * query: the rules their numbers rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AmountAndDateFormatTest {

    /**
     * Builds epoch millis for a local time with a one-based month; millis(2024, 2, 29, 23, 59, 59,
     * 999) is the last millisecond of February 2024.
     */
    private static long millis(int year, int month, int day, int h, int m, int s, int ms) {
        Calendar c = Calendar.getInstance();
        // clear resets every field, milliseconds included, which set(year, month, day, h, m, s)
        // leaves untouched.
        c.clear();
        // Calendar months are zero-based, so month 2 becomes FEBRUARY, value 1.
        c.set(year, month - 1, day, h, m, s);
        return c.getTimeInMillis() + ms;
    }

    @Test
    public void moneyIsTwoDecimalsHalfUpAndParsesBack() {
        // 12.345 as a double lies just below 12.345, so the expected 12.35 shows rounding is half
        // up on the decimal value.
        assertEquals("12.35", NumberUtils.formatMoney(12.345));
        assertEquals("0.10", NumberUtils.format(0.1));
        // Two decimals are kept for whole numbers and no grouping separator is added, so the text
        // parses back with Double.parseDouble.
        assertEquals("1234567.00", NumberUtils.formatAmount(1234567));
        assertEquals(1234567.0, Double.parseDouble(NumberUtils.formatMoney(1234567)), 0);
        // formatNumber drops trailing zeros: 12.50 reads as 12.5.
        assertEquals("12.5", NumberUtils.formatNumber(12.50));
        assertEquals("1.0", NumberUtils.format(1, "0.0", 1.09));
        // Delta 0 means add must give exactly 0.3, where 0.1 + 0.2 in plain doubles is
        // 0.30000000000000004.
        assertEquals(0.3, NumberUtils.add(0.1, 0.2), 0);
        // 0.005 rounds up to 0.01 at two places.
        assertEquals(0.01, NumberUtils.round(0.005), 0);
        // 100.0 - 9.899 is 90.101, which at scale 2 is 90.10, equal to 90.1.
        assertEquals(90.1, NumberUtils.subtract(100.0, 9.899, 2), 0);
        assertEquals(0, NumberUtils.compare(0.3, NumberUtils.add(0.1, 0.2)));
        // A null amount falls back to the given default text.
        assertEquals("0.00", NumberUtils.formatOrDefault(null, "0.00"));
    }

    @Test
    public void amountValidatorLimitsTheFormattedLength() {
        // Eight integer digits with two decimals pass; nine integer digits fail, and empty text is
        // not an amount.
        assertTrue(AmountValidator.isValidAmount("12345678.99"));
        assertFalse(AmountValidator.isValidAmount("123456789"));
        assertFalse(AmountValidator.isValidAmount(""));
        // isValidInput's true means a valid amount: a thousands comma is refused, not a crash.
        assertTrue(AmountValidator.isValidInput("12.5"));
        assertFalse(AmountValidator.isValidInput("1,000"));
    }

    @Test
    public void rangeLabelsGiveWholeMonthsDaysAndYears() {
        // Index 1 asks for a range's first millisecond and 2 for its last; February 2024 is a leap
        // month, so its end falls on the 29th.
        assertEquals(millis(2024, 2, 1, 0, 0, 0, 0), DateUtils.getMonthTime("2024.02", 1));
        assertEquals(millis(2024, 2, 29, 23, 59, 59, 999), DateUtils.getMonthTime("2024.02", 2));
        assertEquals(millis(2024, 3, 1, 0, 0, 0, 0), DateUtils.getRangeTime("2024.03.01 - 2024.03.15", 1));
        assertEquals(millis(2024, 3, 15, 23, 59, 59, 999), DateUtils.getRangeTime("2024.03.01 - 2024.03.15", 2));
        // getTimestamp also accepts a range without spaces around the dash.
        assertEquals(millis(2024, 12, 31, 23, 59, 59, 999), DateUtils.getTimestamp("2024.01.01-2024.12.31", 2));
        // A bare year label spans the whole year.
        assertEquals(millis(2023, 12, 31, 23, 59, 59, 999), DateUtils.getTimeBound("2023", 2));
        // The all-time label starts at epoch zero; its end is only checked to lie after the start
        // of 2024.
        assertEquals(0, DateUtils.getRangeTime(DateUtils.ALL_TIME, 1));
        assertTrue(DateUtils.getRangeTime(DateUtils.ALL_TIME, 2) > millis(2024, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void dateTextRoundTripsAndBadTextReadsAsZero() {
        // TimeUtils takes seconds while DateUtils takes millis, so the same instant is passed as
        // seconds and compared as seconds * 1000.
        long seconds = millis(2024, 5, 6, 0, 0, 0, 0) / 1000;
        String text = TimeUtils.formatTimestamp(seconds);
        assertEquals("2024-05-06", text);
        assertEquals(seconds * 1000, DateUtils.parseTime(text, DateUtils.DEFAULT_PATTERN));
        // Text that is not a date parses to 0 instead of throwing.
        assertEquals(0, DateUtils.parse("结束时间", DateUtils.DEFAULT_PATTERN));
        assertEquals("2024.05", DateUtils.format(seconds * 1000, "yyyy.MM"));
        // Durations in millis read m:ss below an hour and h:mm:ss from an hour up: 65000 is 1:05
        // and 3600000 is 1:00:00.
        assertEquals("1:05", DateUtils.formatDuration(65_000));
        assertEquals("1:00:00", DateUtils.formatDuration(3_600_000));
    }

    @Test
    public void storedTimesAreSecondsAndMonthsOfStoredTimesAreZeroBased() {
        long rtime = millis(2024, 3, 9, 10, 0, 0, 0) / 1000;
        // toRecordTime drops the sub-second part, so 999 extra ms give the same second.
        assertEquals(rtime, TimeUtils.toRecordTime(rtime * 1000 + 999));
        assertEquals(2024, TimeUtils.yearOf(rtime));
        // monthOf is zero-based like Calendar, so March reads as 2 while dayOf is the plain day of
        // month.
        assertEquals(2, TimeUtils.monthOf(rtime));
        assertEquals(9, TimeUtils.dayOf(rtime));
        assertEquals(millis(2024, 1, 1, 0, 0, 0, 0) / 1000, TimeUtils.yearStart(2024));
        // yearEnd is the year's last second, one second before the next year starts.
        assertEquals(millis(2025, 1, 1, 0, 0, 0, 0) / 1000 - 1, TimeUtils.yearEnd(2024));
        // isSameDay takes millis and compares the whole date, so the same month and day a year
        // apart is not the same day.
        assertTrue(TimeUtils.isSameDay(millis(2024, 3, 9, 0, 0, 0, 0), millis(2024, 3, 9, 23, 59, 59, 0)));
        assertFalse(TimeUtils.isSameDay(millis(2024, 3, 9, 0, 0, 0, 0), millis(2025, 3, 9, 0, 0, 0, 0)));
        long weekStart = TimeUtils.getWeekStart();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(weekStart);
        assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
        // The week runs from Monday 00:00 to one millisecond before the next Monday, so end minus
        // start is seven days less 1 ms.
        assertEquals(7L * 24 * 3600 * 1000 - 1, TimeUtils.getWeekEnd() - weekStart);
    }
}
