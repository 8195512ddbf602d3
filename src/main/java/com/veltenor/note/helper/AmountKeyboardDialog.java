/*
 * Shows a custom numeric keyboard in a bottom popup and mirrors its input into a TextView as unit
 * plus amount. Live results update the text and notify the listener, confirm validates the input
 * and then closes the popup, and closing the popup reformats the last amount. The two static
 * fields are shared by all calls and are reset by each showKeyboard.
 */
package com.veltenor.note.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.record.helper.RecordMoneyUtil;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;
import com.veltenor.note.utils.AmountValidator;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.pointer.PopupBuilder;

public class AmountKeyboardDialog {
    /**
     * Stays false until the first digit key is pressed after opening, so onNumClick clears the
     * preset amount only once per showing.
     */
    private static boolean numInputted;
    /**
     * Holds the latest raw amount from the keyboard, which is read when the popup closes to format
     * the final text.
     */
    private static String amountText = "0.00";

    /**
     * Writes the text without formatting, so the keyboard's display string appears as-is after the
     * unit.
     */
    private static void showAmount(TextView tvAmount, String unit, String money) {
        tvAmount.setText(unit + money);
    }

    public static void showKeyboard(Activity activity, View parentView, TextView tvAmount, String unit, String money,
                                    boolean isNeedStrict, OnAmountConfirmListener listener) {
        //展示键盘时先强制隐藏默认键盘
        if (KeyboardUtils.isKeyboardShowing(activity)) {
            KeyboardUtils.hideSoftInput(activity);
        }
        numInputted = false;
        amountText = money;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_keyboard, null);

        PopupBuilder popupWindow = new PopupBuilder.Builder(activity)
                .setView(view)
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        try {
                            // An emptied input shows as unit plus 0.00. A non-numeric amountText
                            // makes Double.valueOf throw, so the toast is shown and the text stays
                            // unchanged.
                            if (TextUtils.isEmpty(amountText)) {
                                tvAmount.setText(String.format("%s0.00", unit));
                            } else {
                                tvAmount.setText(RecordMoneyUtil.formatMoneyWithSymbol(NumberUtils.format(Double.valueOf(amountText)), unit));
                            }
                        } catch (NumberFormatException exception) {
                            ToastUtils.show("请输入正确的金额格式");
                        }
                    }
                })
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.pop_anim)
                .create()
                .showAtLocation(parentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        QnKeyboardView qnKeyboard = view.findViewById(R.id.keyboard);
        try {
            // A null or non-numeric money throws here; the error is only printed, and the keyboard
            // keeps its own starting value.
            qnKeyboard.setResult(NumberUtils.format(Double.valueOf(money)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        qnKeyboard.setOnConfirmClickListener(new QnKeyboardView.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(String numResult) {
                amountText = numResult;
                // Returning early leaves amountText updated but skips the listener and the
                // dismiss, so the popup stays open with the rejected input.
                if (isNeedStrict) {
                    //金额不合法，直接不关闭键盘
                    String validText = numResult;
                    if (!AmountValidator.isValidAmount(validText)) {
                        return;
                    }
                } else if (AmountValidator.isAmountTooLong(numResult)) {
                    return;
                }

                if (listener != null) {
                    listener.onAmountConfirm(numResult);
                }

                tvAmount.setText(RecordMoneyUtil.formatMoneyWithSymbol(numResult, unit));
                // Dismissing fires onDismiss, which formats amountText (just set to numResult)
                // into the TextView again.
                popupWindow.dismiss();
            }
        });

        qnKeyboard.setOnResultCallBackListener(new QnKeyboardView.OnResultCallBackListener() {
            @Override
            public void onResult(String numResult, String show) {
                // Runs on each intermediate result, so the listener can be called many times
                // before confirm.
                amountText = numResult;
                if (listener != null) {
                    listener.onAmountConfirm(numResult);
                }
                showAmount(tvAmount, unit, show);
            }

            @Override
            public void onCancel() {

            }
        });

        qnKeyboard.setOnNumClickListener(new QnKeyboardView.NumClickListener() {
            @Override
            public void onNumClick(String key) {
                if (!numInputted) {
                    String baseSum = tvAmount.getText().toString();
                    // Without this, an empty TextView would make substring(length - 1) throw on
                    // index -1.
                    if (TextUtils.isEmpty(baseSum)) {
                        baseSum = "0.0";
                    }
                    // A shown amount ending in a digit, e.g. 12.50, is cleared so the first digit
                    // starts a new number; one ending in +, - or ., e.g. 12+, keeps the pending
                    // expression.
                    if (!TextUtils.equals("+", baseSum.substring(baseSum.length() - 1)) &&
                            !TextUtils.equals("-", baseSum.substring(baseSum.length() - 1)) &&
                            !TextUtils.equals(".", baseSum.substring(baseSum.length() - 1))
                    ) {
                        qnKeyboard.clearInput();
                    }
                    numInputted = true;
                }
            }
        });

    }

    public interface OnAmountConfirmListener {
        void onAmountConfirm(String amount);
    }
}
