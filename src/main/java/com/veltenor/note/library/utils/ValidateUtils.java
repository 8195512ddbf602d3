package com.veltenor.note.library.utils;

import java.util.regex.Pattern;

/**
 * Checks of what users type into contact fields.
 */
public class ValidateUtils {

    private static final Pattern QQ = Pattern.compile("[1-9][0-9]{4,10}");

    /** A QQ number: 5 to 11 digits, not starting with 0. */
    public static boolean isQQNumber(String text) {
        return text != null && QQ.matcher(text).matches();
    }
}
