/*
 * Rebuilds the text the edit would produce, then accepts or refuses the whole edit against the
 * digit and value limits.
 */
package com.veltenor.note.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount field to at most maxIntegerDigits before the point, maxDecimalDigits after it
 * and a value no greater than maxValue.
 */
public class DecimalInputFilter implements InputFilter {

    private final int maxIntegerDigits;
    private final int maxDecimalDigits;
    private final int maxValue;

    public DecimalInputFilter(int maxIntegerDigits, int maxDecimalDigits, int maxValue) {
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would be after the edit: the kept prefix, the new characters, then the
        // kept suffix.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        // Empty text or a lone point is let through so the field can be cleared or begun with ".".
        if (result.isEmpty() || result.equals(".")) {
            return null;
        }
        // Only digits with at most one point pass; a sign, a letter or a second point drops the
        // inserted text.
        if (!result.matches("\\d*(\\.\\d*)?")) {
            return "";
        }
        int point = result.indexOf('.');
        String integer = point < 0 ? result : result.substring(0, point);
        String decimal = point < 0 ? "" : result.substring(point + 1);
        if (integer.length() > maxIntegerDigits || decimal.length() > maxDecimalDigits) {
            // Returning the replaced span leaves the field as it was: with 2 decimals allowed,
            // typing 5 after "12.34" is refused.
            return dest.subSequence(dstart, dend).toString();
        }
        try {
            // With maxValue 1000, "999" plus "9" gives 9999 and is refused.
            if (Double.parseDouble(result) > maxValue) {
                return dest.subSequence(dstart, dend).toString();
            }
        } catch (NumberFormatException e) {
            return "";
        }
        return null;
    }
}
