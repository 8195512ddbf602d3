/*
 * Checks amount strings typed by the user, mostly showing a toast when one is rejected.
 * isValidInput chains the length check of isAmountTooLong with the sign and comma checks of
 * isEmptyOrNonPositive, while isValidPositiveAmount runs its own stricter checks silently.
 */
package com.veltenor.note.utils;

import android.text.TextUtils;

import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.ToastUtils;

/**
 * 金额验证工具类
 */
public class AmountValidator {
    
    /**
     * 验证输入金额是否合法
     * @param amount 金额字符串
     * @return true表示合法，false表示不合法
     */
    public static boolean isValidAmount(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return false;
        }
        
        // The 11-character limit applies to NumberUtils.format's output, not to the raw text; a
        // non-numeric string throws NumberFormatException out of this method.
        String amountStr = NumberUtils.format(Double.valueOf(amount));
        if (amountStr.length() > 11) {
            ToastUtils.show("金额太大放不下啦！");
            return false;
        }
        return true;
    }
    
    /**
     * 检查输入内容
     * @param input 输入内容
     * @return true表示为空或金额小于等于0，false表示含逗号或金额大于0
     */
    public static boolean isEmptyOrNonPositive(String input) {
        // 处理空输入的特殊情况
        if(TextUtils.isEmpty(input)) {
            return true;
        }

        try {
            // 如果包含逗号分隔符，不合法
            if (input.contains(",")) {
                ToastUtils.show("输入内容有误");
                return false;
            }

            // 处理以 "00." 开头的输入，去掉多余的 '0'
            if (input.startsWith("00.")) {
                // For example "00.5" becomes "0.5"; only one leading zero is removed.
                input = input.substring(1); // 去掉多余的 '0'
            }

            // 金额小于等于0
            if (NumberUtils.compare(Double.valueOf(NumberUtils.format(Double.valueOf(input))),0d) < 1) {
                ToastUtils.show("输入金额不能小于等于0");
                // True here means rejected, the reverse of what isValidInput returns.
                return true;
            }

            if(input.contains("-")){
                ToastUtils.show("输入金额不能小于等于0");
                return true;
            }
        } catch (Exception e) {
            // 处理异常，输出堆栈信息
            e.printStackTrace();
        }

        // Also reached when parsing throws, so unparsable text counts as neither empty nor
        // non-positive.
        return false;
    }

    /**
     * 验证金额是否过长
     * @param amount 金额字符串
     * @return true表示为空或超出长度限制，false表示合法
     */
    public static boolean isAmountTooLong(String amount) {
        // Empty counts as too long, so isValidInput returns false for it.
        if (TextUtils.isEmpty(amount)) {
            return true;
        }
        
        String amountStr = NumberUtils.format(Double.valueOf(amount));
        if (amountStr.length() > 11) {
            ToastUtils.show("金额太大放不下啦！");
            return true;
        }
        return false;
    }
    
    /**
     * @param input 输入内容
     * @return 为空、无法解析或金额过长时返回false，否则返回isEmptyOrNonPositive的结果取反
     */
    public static boolean isValidInput(String input) {
        // 为空或金额过长时返回false
        try {
            // Example: "0" passes the length check, then isEmptyOrNonPositive shows a toast and
            // returns true, so the result is false; "12.5" passes both and returns true.
            if (isAmountTooLong(input)) {
                return false;
            }
        } catch (NumberFormatException e) {
            // 无法解析的内容不合法，返回false；isEmptyOrNonPositive只用来给出含逗号的提示
            isEmptyOrNonPositive(input);
            return false;
        }
        
        // 返回isEmptyOrNonPositive的结果取反
        return !isEmptyOrNonPositive(input);
    }
    public static boolean isValidPositiveAmount(String amount) {
        try {
            if (TextUtils.isEmpty(amount)) {
                return false;
            }
            // Unlike the other checks, the limit here is on the raw string length, 14 characters.
            int maxLength = 14;
            if (amount.length() > maxLength) {
                return false;
            }
            if (amount.contains(",")) {
                return false;
            }
            // A leading zero must stand alone before the point: "0.5" passes, while "05" and
            // "00.5" fail.
            if (amount.startsWith("0")) {
                String[] items = amount.split("\\.");
                if (items.length > 0 && items[0].length() > 1) {
                    return false;
                }
            }
            if (NumberUtils.compare(Double.valueOf(NumberUtils.format(Double.valueOf(amount))),0d) < 1) {
                return false;
            }
            if (amount.contains("-")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any parse failure ends here and yields false, without a toast, like every rejection
            // in this method.
            e.printStackTrace();
        }
        return false;
    }
}
