package com.veltenor.note.utils;

/**
 * Form values as text: a missing value is sent as an empty field.
 */
public class ValueFormatter {

    public static String formatText(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String formatNumber(Number value) {
        return value == null ? "" : String.valueOf(value);
    }
}
