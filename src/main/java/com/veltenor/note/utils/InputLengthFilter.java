/*
 * Android InputFilter that caps a text field by a weighted length, in which each character of the
 * range [u4e00-u9fa5] counts chineseWeight (3) and every other character counts 1. filter weighs
 * the text that would remain outside the edited range, then accepts the new input, drops it, or
 * cuts it at the point where the weight would exceed maxLength.
 */
package com.veltenor.note.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.veltenor.note.library.utils.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

// 输入框长度限制，中文按三个字符计，英文、数字及符号按一个
// 用于Edittext setFilters(new InputLengthFilter(36))
public class InputLengthFilter implements InputFilter {
    public static final int DEFAULT_CHINESE_WEIGHT = 3;
    public static final int DEFAULT_MAX_LENGTH = 36;
    private int chineseWeight = DEFAULT_CHINESE_WEIGHT;
    private int maxLength = DEFAULT_MAX_LENGTH;

    public InputLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public static int countChineseChars(CharSequence s) {
        if (s == null) {
            return 0;
        }
        Pattern chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher matcher = chinesePattern.matcher(s);
        int count = 0;
        while (matcher.find()) {
            // The pattern has no groups, so groupCount is 0 and each match adds exactly one.
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;
            }
        }
        return count;
    }

    /**
     * @param s 需要判断的字符串
     * @return boolean true:全由中文组成
     * @Description 描述：利用Java正则表达式的方法
     */
    public static boolean isAllChinese(String s){
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+");
        Matcher m = p.matcher(s);
        //如果存在 并且返回值和原字符串一样就代表 此字符串都是中文
        if (m.find() && m.group(0).equals(s)) {
            return true;
        }
        return false;
    }

    public static boolean isWideChar(char c) {
        boolean isChars = false;
        try {
            // Any character that takes more than one byte in UTF-8 counts, which covers more than
            // the regex range used for counting.
            isChars = String.valueOf(c).getBytes("UTF-8").length > 1;//判断是否为多字节字符
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isChars;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        //输入框原始字符
        CharSequence dest1 = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
        LogUtils.d("QnInputFilter","source:"+source+"  start:"+start+"  end:"+end + "  dest1:"+dest+"  dstart:"+dstart+"  dend:"+dend+" dest:"+dest1);
        int chineseCount1 = countChineseChars(dest1);
        // Example: "ab中" has one such character, so its weight is 3 - 1 + 3 = 5.
        int countDest1 = dest1.length() - chineseCount1 + chineseCount1 * chineseWeight;

        if (TextUtils.isEmpty(source)) {// 删除等特殊字符，直接返回
            // Returning null accepts the change as it is.
            return null;
        } else if(countDest1 == maxLength){
            // Returning the replaced text keeps the field unchanged, so nothing more can be added
            // at the limit.
            return dest.subSequence(dstart, dend);
        }else if(countDest1 > maxLength){
            //原始字符都超限制的情况
            int len2 = 0;
            for (int i = 0; i < dest1.length(); i++) {
                char c1 = dest1.charAt(i);
                if (isWideChar(c1)) { // 添加中文
                    len2 += chineseWeight;
                } else { // 非中文
                    len2++;
                }
                if (len2 > maxLength) {
                    return dest.subSequence(dstart, dend);
                }
            }
            // An empty result still removes the replaced range but inserts nothing.
            return dest1.subSequence(0, 0);
        }
        //原始字符没超限制的情况
        //加上要新添加的字符看是否超要求
        int chineseCount = countChineseChars(source);
        int newDestSize = source.length() - chineseCount + chineseCount * chineseWeight + countDest1;
        if(newDestSize > maxLength){
            //substring
            int len2 = 0;
            // Example with maxLength 36 and existing weight 33: the room is 3, so source "中a" is
            // cut before "a" and only "中" is inserted.
            int minus = maxLength - countDest1;
            for (int i = 0; i < source.length(); i++) {
                char c1 = source.charAt(i);
                if (isWideChar(c1)) {// 添加中文
                    len2 += chineseWeight;
                } else { // 非中文
                    len2++;
                }
                if (len2 > minus) {
                    source = source.subSequence(0, i);
                    break;
                }
            }
        }

        return source;
    }

}
