/*
 * Measures text and tests it for CJK content. countWidth and measureWidth weigh each char with
 * isCjkChar, which counts ideographs and several punctuation and full-width blocks as one unit and
 * everything else as half a unit. The two regex checks look only at ideograph ranges of the
 * trimmed string.
 */
package com.veltenor.note.ui.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CjkUtil {


    /**
     * The half-unit sum is rounded with Math.round: "a中" sums to 1.5 and rounds to 2; "ab中" is
     * exactly 2; null or empty gives 0.
     */
    public static int countWidth(CharSequence chars) {
        if (chars == null) {
            return 0;
        }
        float sum = 0.0f;
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            sum += isCjkChar(c) ? 1.0f : .5f;
        }
        return Math.round(sum);
    }

    /**
     * Same sum without rounding, so "abc" gives 1.5.
     */
    public static float measureWidth(CharSequence chars) {
        if (chars == null) {
            return 0;
        }
        float sum = 0;
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            sum += isCjkChar(c) ? 1.0f : .5f;
        }
        return sum;
    }

    public static boolean containsCjk(CharSequence chars) {
        for (int i = 0; i < chars.length(); i++) {
            char c = chars.charAt(i);
            if (isCjkChar(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCjkIdeographs(String chars) {
        if (chars == null) {
            return false;
        }

        // \P{Cn} removes unassigned code points from the block, so only assigned ideographs match.
        Pattern pattern = Pattern.compile("[\\p{InCJK Unified Ideographs}&&\\P{Cn}]");
        Matcher matcher = pattern.matcher(chars.trim());
        boolean find = matcher.find();
        if (find) {
            return true;
        }
        return false;

    }

    public static boolean containsChinese(String string) {
        if (string == null) {
            return false;
        }

        // Covers only U+4E00 to U+9FBF, so CJK punctuation and full-width letters, which isCjkChar
        // counts, do not match here.
        Pattern p = Pattern.compile("[\\u4E00-\\u9FBF]+");
        Matcher m = p.matcher(string.trim());
        return m.find();
    }

    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // Punctuation blocks count too, so a full-width comma or a curly quote from General
        // Punctuation weighs 1 in the width methods.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }
}
