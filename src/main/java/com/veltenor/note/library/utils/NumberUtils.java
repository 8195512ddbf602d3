/*
 * Builds each BigDecimal from String.valueOf(double), so the short decimal that Double.toString
 * shows is used rather than the binary expansion; add(0.1, 0.2) gives 0.3, not
 * 0.30000000000000004. All formatting runs through the three-argument format. Many money-named
 * methods are aliases of format(double).
 */
package com.veltenor.note.library.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amount arithmetic in decimal (BigDecimal, half up) and amount text. Money text has two decimals
 * and no grouping, so it parses back with Double.parseDouble.
 */
public class NumberUtils {

    private static final String MONEY_PATTERN = "0.00";

    public static String format(double value, String pattern) {
        // BigDecimal.ROUND_HALF_UP is 4, and RoundingMode.valueOf(4) maps it to HALF_UP.
        return format(BigDecimal.ROUND_HALF_UP, pattern, value);
    }

    /** roundingMode is one of BigDecimal's ROUND_* values, e.g. ROUND_DOWN (1) to cut off digits. */
    public static String format(int roundingMode, String pattern, double value) {
        // Locale.US symbols keep the dot separator whatever the device locale, which
        // Double.parseDouble needs to read the text back.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.valueOf(roundingMode));
        // NaN and infinity have no BigDecimal form, so they are formatted as doubles. Other values
        // go through String.valueOf first, so 2.675 becomes "2.68" under HALF_UP even though its
        // binary double lies slightly below 2.675.
        return Double.isNaN(value) || Double.isInfinite(value) ? format.format(value) : format.format(new BigDecimal(String.valueOf(value)));
    }

    public static String format(double value) {
        return format(value, MONEY_PATTERN);
    }

    public static String formatMoney(double value) {
        return format(value);
    }

    public static String formatAmount(double value) {
        return format(value);
    }

    public static String formatDecimal(double value) {
        return format(value);
    }

    public static String formatTwoDecimal(double value) {
        return format(value);
    }

    public static String formatDouble(double value) {
        return format(value);
    }

    /** At most two decimals, trailing zeros dropped: 12.50 gives "12.5", 3.00 gives "3". */
    public static String formatNumber(double value) {
        return format(value, "0.##");
    }

    public static String formatNumber(double value, String pattern) {
        return format(value, pattern);
    }

    /** The fallback text stands for a missing or non-numeric value. */
    public static String formatOrDefault(Double value, String fallback) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return fallback;
        }
        return format(value);
    }

    /** Rounds to two decimals. */
    public static double round(double value) {
        // Goes through the decimal text too, so 1.005 rounds to 1.01.
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static int compare(double a, double b) {
        // compareTo ignores scale, so 2.0 and 2.00 compare equal; the result is -1, 0 or 1.
        return new BigDecimal(String.valueOf(a)).compareTo(new BigDecimal(String.valueOf(b)));
    }

    public static double add(double a, double b) {
        return new BigDecimal(String.valueOf(a)).add(new BigDecimal(String.valueOf(b))).doubleValue();
    }

    public static double subtract(double a, double b) {
        return new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(b))).doubleValue();
    }

    public static double subtract(double a, double b, int scale) {
        return new BigDecimal(String.valueOf(a)).subtract(new BigDecimal(String.valueOf(b)))
                .setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double divide(double a, double b, int scale) {
        // divide(10, 3, 2) gives 3.33. A zero b throws ArithmeticException, which is not caught
        // here.
        return new BigDecimal(String.valueOf(a)).divide(new BigDecimal(String.valueOf(b)), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
