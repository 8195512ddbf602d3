/*
 * Static helpers for account screens. Phone, code and password checks return a boolean, and the
 * password checks also show a toast naming the first rule broken. Text helpers estimate widths,
 * test URLs, strip line breaks and truncate text. setAgreementText builds a styled agreement line
 * whose two tappable parts open BrowserActivity. showToastAndHideKeyboard hides the keyboard over
 * a focused password field before its toast.
 */
package com.veltenor.note.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenor.note.library.utils.NumberCheckUtils;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.library.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountTextUtils {

    private static final int MIN_PASSWORD_LENGTH = 8;
    /**
     * Two negative lookaheads reject strings made only of digits or only of letters, then 8 or
     * more ASCII letters or digits must fill the string: "abc12345" passes, "12345678" and
     * "abcdefgh" fail.
     */
    private static Pattern PASSWORD_PATTERN = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,}$");
    /**
     * With matches() this accepts only digit strings, and the * also accepts an empty one, which
     * callers reject first through TextUtils.isEmpty.
     */
    private static Pattern NUMERIC_PASSWORD = Pattern.compile("[0-9]*");
    private static Pattern ALPHANUMERIC_PASSWORD = Pattern.compile("^[A-Za-z0-9]+$");
    private static Pattern LINE_BREAK_PATTERN = Pattern.compile("[\t\r\n]");

    /**
     * Lenient length check: 86 needs at least 11 characters, 852 and 853 at least 8, 886 exactly 9
     * or 10, and any other non-empty area code passes. Characters are not checked.
     */
    public static boolean isPhoneLengthValid(String phone, String areaCode) {
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone)) {
            return false;
        } else if (TextUtils.equals("86", areaCode)) {
            return phone.length() >= 11;
        } else if (TextUtils.equals("852", areaCode) || TextUtils.equals("853", areaCode)) {
            return phone.length() >= 8;
        } else if (TextUtils.equals("886", areaCode)) {
            return phone.length() == 9 || phone.length() == 10;
        }
        return true;
    }

    /**
     * Empty or non-digit input fails here; otherwise the verdict is whatever
     * NumberCheckUtils.isValidNumber returns.
     */
    public static boolean isNumericCodeValid(String code) {
        if (TextUtils.isEmpty(code)) {
            return false;
        } else if (!NUMERIC_PASSWORD.matcher(code).matches()) {
            return false;
        }

        return NumberCheckUtils.isValidNumber(code);
    }

    /**
     * Strict counterpart of isPhoneLengthValid: digits only, exact lengths (86 needs 11, 852 and
     * 853 need 8, 886 needs 9 or 10), and an unknown area code fails instead of passing.
     */
    public static boolean isPhoneValid(String phone, String areaCode) {
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone)) {
            return false;
        }

        if (!NUMERIC_PASSWORD.matcher(phone).matches()) {
            return false;
        }

        if (TextUtils.equals("86", areaCode)) {
            return phone.length() == 11;
        } else if (TextUtils.equals("852", areaCode) || TextUtils.equals("853", areaCode)) {
            return phone.length() == 8;
        } else if (TextUtils.equals("886", areaCode)) {
            return phone.length() == 9 || phone.length() == 10;
        }

        return false;
    }

    /**
     * Checks run in order and only the first failure is toasted: "abc" fails on length, "abc_1234"
     * on the character set, "abcdefgh" on the letter-and-digit mix.
     */
    public static boolean isPasswordValid(String password) {
        if (password.isEmpty()) {
            ToastUtils.showToast("请输入正确的密码", false);
            return false;
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            ToastUtils.showToast("密码最少需设置8位数", false);
            return false;
        } else if (!ALPHANUMERIC_PASSWORD.matcher(password).find()) {
            ToastUtils.showToast("密码仅支持数字、英文哦", false);
            return false;
        } else if (!PASSWORD_PATTERN.matcher(password).find()) {
            ToastUtils.showToast("密码至少8位且要有字数和数字组合", false);
            return false;
        }
        return true;
    }

    /**
     * The first password is validated, with its own toast, before comparing, so the mismatch
     * message appears only once that entry meets every rule.
     */
    public static boolean isPasswordConfirmed(String password, String rePassword) {
        if (!isPasswordValid(password)) {
            return false;
        } else if (!TextUtils.equals(password, rePassword)) {
            ToastUtils.showToast("两次输入的密码不一致,请确认后重新输入", false);
            return false;
        }
        return true;
    }

    /**
     * Width in units of one Chinese character: each char in U+4E00 to U+9FA5 adds 1 and every
     * other char adds engFontRatio, so "ab中" with 0.5 gives 2.0.
     */
    public static float getTextWidth(String content, float engFontRatio) {
        float engWidth = 0;
        int size = content.length();
        for (int index = 0; index < size; index++) {
            engWidth += AccountTextUtils.isChineseChar(content.charAt(index)) ? 1 : engFontRatio;
        }
        return engWidth;
    }

    /**
     * Both texts differ only in their first two characters, so the fixed offsets fit either: 10 to
     * 16 is the six characters before the space, 17 to the end the five after it. Each range gets
     * an underline, a grey colour and a click that opens BrowserActivity with its own page address
     * under URL_KEY.
     */
    public static void setAgreementText(boolean isLogin, final Context context, TextView tvAgreement) {
        String text = "";
        if (isLogin) {
            text = "登录即代表阅读并同意用户服务协议 隐私权政策";
        } else {
            text = "注册即代表阅读并同意用户服务协议 隐私权政策";
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        UnderlineSpan us = new UnderlineSpan();
        ssb.setSpan(us, 10, 16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan connectSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, "https://m.ledger.example/article/webshow/102");
                context.startActivity(intent);
            }

            // Sets white without calling super, so ClickableSpan's default link colour and
            // underline are skipped; the underline comes from the separate UnderlineSpan.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.WHITE);
            }
        };
        ssb.setSpan(connectSpan, 10, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 10, 16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        UnderlineSpan us2 = new UnderlineSpan();
        ssb.setSpan(us2, 17, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan connectSpan2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, "https://m.ledger.example/article/webshow/103");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.WHITE);
            }
        };
        ssb.setSpan(connectSpan2, 17, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 17, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps to the ClickableSpans; without it onClick never fires.
        // The transparent highlight hides the tap background.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        tvAgreement.setText(ssb);

        ssb.clearSpans();
    }

    /**
     * Only the part from the last dot is tested, case-sensitively: "a/b.gif?w=1" gives ".gif?w=1"
     * and passes, "a/b.GIF" fails.
     */
    public static boolean isGifUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.contains(".")) {
            return false;
        }
        return url.substring(url.lastIndexOf(".")).contains("gif");
    }

    public static boolean isHttpUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return url.startsWith("http://") || url.startsWith("https://");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isChineseChar(char word) {
        return word >= 0x4E00 && word <= 0x9FA5;
    }

    /**
     * 去除制表符和换行符
     */
    public static String removeLineBreaks(String source) {
        // Null and empty input both give an empty string, never null.
        if (!TextUtils.isEmpty(source)) {
            Matcher m = LINE_BREAK_PATTERN.matcher(source);
            return m.replaceAll("");
        } else {
            return "";
        }
    }

    /** 展示toast提示就结束软键盘显示 */
    public static void showToastAndHideKeyboard(Context context, String msg, boolean isResultPositive) {
        // The toast sits in finally, so it shows even if the focus lookup throws. The keyboard is
        // hidden only for a non-empty msg, when DeviceUtils.needsHideKeyboardForToast is true,
        // context is an Activity and the focused view is an EditText.
        try {
            if (!TextUtils.isEmpty(msg) && DeviceUtils.needsHideKeyboardForToast()) {
                if (context instanceof Activity) {
                    View focus = ((Activity) context).getWindow().getDecorView().findFocus();
                    if (focus instanceof EditText) {
                        EditText editText = (EditText) focus;
                        // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128);
                        // other password variations have different values and keep their keyboard.
                        if (editText.getInputType() == 129) {// android:inputType="textPassword"
                            KeyboardUtils.hideSoftInput(focus);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ToastUtils.showToast(msg, isResultPositive);
        }
    }

    /**
     * A longer text is cut to maxLength characters plus two dots, so "abcdef" with 4 becomes
     * "abcd..", six characters in all.
     */
    public static String ellipsizeText(String text, int maxLength) {
        if (text == null) {
            return "";
        } else {
            // A text of exactly maxLength gets no dots, so "abcde" with 5 stays
            // "abcde".
            if (!TextUtils.isEmpty(text) && text.length() > maxLength) {
                final String ELLIPSIS = "..";
                return text.substring(0, maxLength) + ELLIPSIS;
            }

            return text;
        }
    }
}
