/*
 * Runs under Robolectric with a plain Application so the Android text classes the filters use work
 * on the JVM. Each test feeds fixed inputs to one helper and checks exact outputs, so a change to
 * any shown word, separator or tag order breaks it.
 */
package com.veltenor.note.utils;

import android.text.SpannableStringBuilder;

import com.veltenor.note.widget.DecimalInputFilter;
import com.veltenor.note.widget.recyclerview.IndexBar.helper.IndexBarDataHelper;
import com.veltenor.note.widget.recyclerview.index.bean.IndexEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Rules behind the reminder, amount and bank/currency screens: repeat days between stored and shown
 * form, the amount field's digit limits, and the alphabetical index of Chinese names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InputAndIndexRulesTest {

    /**
     * Minimal index entry: getTarget hands the name to the index helper, which sorts by it and
     * derives each entry's suspension tag from it.
     */
    private static class Bank extends IndexEntity {
        final String name;

        Bank(String name) {
            this.name = name;
        }

        @Override
        public String getTarget() {
            return name;
        }
    }

    @Test
    public void repeatDaysConvertBothWays() {
        assertEquals("每天", RepeatUtils.toDisplayText("[1,2,3,4,5,6,7]"));
        assertEquals("工作日", RepeatUtils.toDisplayText("[1,2,3,4,5]"));
        // Each shown day ends in a space, the last one included, and toRequestValue below reads
        // that same form back.
        assertEquals("周一 周三 ", RepeatUtils.toDisplayText("[1,3]"));
        assertEquals("不重复", RepeatUtils.toDisplayText("[]"));
        assertEquals("[1,2,3,4,5]", RepeatUtils.toRequestValue("工作日"));
        assertEquals("[1,3]", RepeatUtils.toRequestValue("周一 周三 "));
        assertEquals("[]", RepeatUtils.toRequestValue("不重复"));
    }

    private static CharSequence type(DecimalInputFilter filter, String before, String typed) {
        // Models typing at the end of the text, because the destination range is empty and sits at
        // the text's length. Per InputFilter, null means the typed text is accepted unchanged and
        // an empty string means it is dropped.
        return filter.filter(typed, 0, typed.length(), new SpannableStringBuilder(before), before.length(), before.length());
    }

    @Test
    public void amountFieldLimitsIntegerDigits() {
        // The 8 and 2 match the limits checked below: 8 integer digits and 2 after the point.
        DecimalInputFilter filter = new DecimalInputFilter(8, 2, Integer.MAX_VALUE);
        assertNull(type(filter, "1234567", "8"));
        assertEquals("", type(filter, "12345678", "9"));
        assertNull(type(filter, "12.3", "4"));
        assertEquals("", type(filter, "12.34", "5"));
        assertEquals("", type(filter, "12", "a"));
        // Deleting the point of 1234567.89 would join nine integer digits, so the point stays.
        assertEquals(".", filter.filter("", 0, 0, new SpannableStringBuilder("1234567.89"), 7, 8));
    }

    @Test
    public void nameFieldOverItsLimitTakesNoTyping() {
        InputLengthFilter filter = new InputLengthFilter(12);
        // Replacing the "a" of a 13-character text leaves 12: the "a" stays.
        assertEquals("a", filter.filter("x", 0, 1, new SpannableStringBuilder("abcdefghijklm"), 0, 1).toString());
        // Typing at the end of a 14-character text inserts nothing.
        assertEquals("", filter.filter("x", 0, 1, new SpannableStringBuilder("abcdefghijklmn"), 14, 14).toString());
    }

    @Test
    public void chineseNamesSortUnderTheirPinyinLetter() {
        List<Bank> banks = new ArrayList<>(Arrays.asList(new Bank("招商银行"), new Bank("1号银行"), new Bank("工商银行"), new Bank("Bank")));
        // sortSourceData reorders the given list in place, since the loop below reads banks
        // afterwards, and it returns the helper for the chained call.
        IndexBarDataHelper helper = new IndexBarDataHelper().sortSourceData(banks);
        List<String> order = new ArrayList<>();
        for (Bank bank : banks) {
            order.add(bank.getSuspensionTag() + bank.name);
        }
        // The name that starts with a digit gets # and goes after every lettered tag, while the
        // Latin name keeps its own first letter.
        assertEquals(Arrays.asList("BBank", "G工商银行", "Z招商银行", "#1号银行"), order);
        assertEquals(Arrays.asList("B", "G", "Z", "#"), helper.getIndexTags(banks));
    }
}
