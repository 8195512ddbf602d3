/*
 * Keeps the typed sum as text in one StringBuilder. Every key goes through onKey, which edits the
 * text, updates the confirm label and reports the evaluated amount plus the raw text to the result
 * listener. Digits go through appendDigit, which allows one point and two decimals per operand and
 * drops a lone leading zero. A new operator replaces a trailing one, or first collapses an
 * existing sum into its result, so at most one operator is ever pending. evaluate parses the text
 * left to right with BigDecimal and formats the total with NumberUtils; setResult and clearInput
 * reset the text without any callback.
 */
package com.veltenor.note.ui.record.widget.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.library.utils.NumberUtils;

import java.math.BigDecimal;

/**
 * Amount keyboard with a small calculator: digits, point, plus and minus, delete, a currency key and
 * a confirm key. While a sum is pending the confirm key reads "=" and works it out; otherwise it
 * reads "完成" and hands the amount to the confirm listener. Amounts keep at most two decimals.
 */
public class QnKeyboardView extends LinearLayout {

    public interface OnConfirmClickListener {
        void onConfirmClick(String result);
    }

    /**
     * onResult gets the amount worked out so far (money text) and the text typed; onCancel is the
     * tap on the currency key.
     */
    public interface OnResultCallBackListener {
        void onResult(String result, String display);

        void onCancel();
    }

    public interface NumClickListener {
        void onNumClick(String num);
    }

    /**
     * Rows are laid out as on screen. The entries are key codes shown through label, so CUR starts
     * blank and OK shows "完成".
     */
    private static final String[][] KEYS = {
            {"1", "2", "3", "DEL"},
            {"4", "5", "6", "+"},
            {"7", "8", "9", "-"},
            {"CUR", "0", ".", "OK"}};

    /**
     * Holds the whole expression as typed, such as "12.5+3". A leading "-" can only come from
     * setResult, since the minus key puts "0" in front on empty input.
     */
    private final StringBuilder input = new StringBuilder();
    private TextView currencyKey;
    private TextView confirmKey;
    private boolean currencyEnabled;
    private OnConfirmClickListener confirmClickListener;
    private OnResultCallBackListener resultCallBackListener;
    private NumClickListener numClickListener;

    public QnKeyboardView(Context context) {
        this(context, null);
    }

    public QnKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#f2f3f5"));
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(context);
            for (String key : row) {
                TextView view = new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(20);
                view.setTextColor(Color.parseColor("#262a33"));
                view.setBackgroundColor(Color.WHITE);
                view.setText(label(key));
                view.setOnClickListener(v -> onKey(key));
                LayoutParams params = new LayoutParams(0, (int) (52 * getResources().getDisplayMetrics().density), 1);
                params.setMargins(1, 1, 1, 1);
                line.addView(view, params);
                if ("CUR".equals(key)) {
                    currencyKey = view;
                } else if ("OK".equals(key)) {
                    confirmKey = view;
                    view.setBackgroundColor(Color.parseColor("#ffc44c"));
                }
            }
            addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Runs after the loop because it needs currencyKey, which the last row creates.
        setCurrencyEnabled(false);
    }

    private static String label(String key) {
        switch (key) {
            case "DEL":
                return "删除";
            case "CUR":
                return "";
            case "OK":
                return "完成";
            default:
                return key;
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        confirmClickListener = listener;
    }

    public void setOnResultCallBackListener(OnResultCallBackListener listener) {
        resultCallBackListener = listener;
    }

    public void setOnNumClickListener(NumClickListener listener) {
        numClickListener = listener;
    }

    /**
     * Shows the currency key; it stays blank and silent while disabled.
     */
    public void setCurrencyEnabled(boolean enabled) {
        currencyEnabled = enabled;
        // A disabled key ignores taps, and onKey checks the flag as well.
        currencyKey.setEnabled(enabled);
    }

    public void setCurrency(String currency) {
        currencyKey.setText(currency);
    }

    public void setPanelHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only takes effect once the view has layout params from a parent; earlier calls do
        // nothing.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /**
     * Starts from the given amount; nothing is reported.
     */
    public void setResult(String result) {
        input.setLength(0);
        if (!TextUtils.isEmpty(result)) {
            // The amount is taken as is, without the digit checks of appendDigit.
            input.append(result);
        }
        updateConfirmKey();
    }

    public void clearInput() {
        input.setLength(0);
        updateConfirmKey();
    }

    private void onKey(String key) {
        switch (key) {
            case "DEL":
                if (input.length() > 0) {
                    input.deleteCharAt(input.length() - 1);
                }
                break;
            case "CUR":
                if (currencyEnabled && resultCallBackListener != null) {
                    resultCallBackListener.onCancel();
                }
                // Returns before the label update and onResult, since the text is unchanged.
                return;
            case "OK":
                // With a sum pending, the first tap only works it out and shows the result; a
                // second tap then confirms it.
                if (hasPendingSum()) {
                    String result = evaluate();
                    input.setLength(0);
                    input.append(result);
                    break;
                }
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirmClick(evaluate());
                }
                // Confirming skips onResult.
                return;
            case "+":
            case "-":
                // An operator on empty input starts from "0", so "-" gives "0-".
                if (input.length() == 0) {
                    input.append('0');
                }
                // Pressing "+" after "5-" gives "5+", not "5-+".
                if (isOperator(input.charAt(input.length() - 1))) {
                    input.deleteCharAt(input.length() - 1);
                } else if (hasPendingSum()) {
                    // "3+4" followed by "-" becomes the formatted 7 followed by "-".
                    String result = evaluate();
                    input.setLength(0);
                    input.append(result);
                }
                input.append(key);
                break;
            default:
                if (numClickListener != null) {
                    numClickListener.onNumClick(key);
                }
                appendDigit(key);
                break;
        }
        updateConfirmKey();
        if (resultCallBackListener != null) {
            // "0.00" stands in for empty input as the display text.
            resultCallBackListener.onResult(evaluate(), input.length() == 0 ? "0.00" : input.toString());
        }
    }

    private void appendDigit(String key) {
        String operand = currentOperand();
        if (".".equals(key)) {
            // One point per operand; "." on an empty operand becomes "0.".
            if (operand.contains(".")) {
                return;
            }
            if (operand.isEmpty()) {
                input.append('0');
            }
        } else {
            int point = operand.indexOf('.');
            // Two decimals at most. In "1.23" the point is at index 1 and 4 - 1 = 3 > 2, so the
            // digit is dropped; "1.2" still takes one more.
            if (point >= 0 && operand.length() - point > 2) {
                return;
            }
            // A lone "0" is replaced: "0" then "5" gives "5", not "05".
            if ("0".equals(operand)) {
                input.deleteCharAt(input.length() - 1);
            }
        }
        input.append(key);
    }

    private String currentOperand() {
        int i = input.length();
        // Scans back to the last operator; with none, the whole input is the operand.
        while (i > 0 && !isOperator(input.charAt(i - 1))) {
            i--;
        }
        return input.substring(i);
    }

    private static boolean isOperator(char c) {
        return c == '+' || c == '-';
    }

    private boolean hasPendingSum() {
        // Starts at index 1 so that a leading minus sign isn't counted as an operator.
        for (int i = 1; i < input.length(); i++) {
            if (isOperator(input.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works the typed sum out from left to right; a trailing operator is left aside.
     */
    private String evaluate() {
        BigDecimal total = BigDecimal.ZERO;
        int sign = 1;
        StringBuilder number = new StringBuilder();
        for (int i = 0; i <= input.length(); i++) {
            // A virtual '+' after the end flushes the last number into the total.
            char c = i < input.length() ? input.charAt(i) : '+';
            // A '-' at index 0 is a sign and stays part of the first number, so "-5+2" gives -3.
            if (isOperator(c) && !(i == 0 && c == '-')) {
                // A bare "." or "-", or the empty number after a trailing operator, adds nothing,
                // so "12.5+3-" evaluates to 15.5.
                if (number.length() > 0 && !".".contentEquals(number) && !"-".contentEquals(number)) {
                    BigDecimal value = new BigDecimal(number.toString());
                    total = sign > 0 ? total.add(value) : total.subtract(value);
                }
                number.setLength(0);
                sign = c == '+' ? 1 : -1;
            } else {
                number.append(c);
            }
        }
        // The total is converted to double before formatting, so from here on the precision is
        // that of a double.
        return NumberUtils.format(total.doubleValue());
    }

    private void updateConfirmKey() {
        confirmKey.setText(hasPendingSum() ? "=" : "完成");
    }
}
