package com.veltenor.note.library.utils;

import java.util.regex.Pattern;

/**
 * Checks of number codes typed by users.
 */
public class NumberCheckUtils {

    private static final Pattern CODE = Pattern.compile("[0-9]{4,6}");

    /** A verification code: 4 to 6 digits. */
    public static boolean isValidNumber(String text) {
        return text != null && CODE.matcher(text).matches();
    }
}
