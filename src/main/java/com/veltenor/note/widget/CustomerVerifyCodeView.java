/*
 * Limits input to digits, at most CODE_LENGTH of them, and reports every edit to one listener. The
 * caller sees the code both while it is typed and once it is full; clearCode empties the field
 * through the same path.
 */
package com.veltenor.note.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for the SMS verification code (CODE_LENGTH digits). The listener hears each change, with
 * isComplete true once all digits are in.
 */
public class CustomerVerifyCodeView extends AppCompatEditText {

    public static final int CODE_LENGTH = 4;

    public interface OnCodeFinishListener {
        void onComplete(boolean isComplete, String code);
    }

    private OnCodeFinishListener listener;

    public CustomerVerifyCodeView(Context context) {
        this(context, null);
    }

    public CustomerVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // LengthFilter cuts off longer input: pasting six digits keeps the first four.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Also fires on deletions, with false; clearCode reaches here too, as ("",
                    // false), when a listener is set.
                    listener.onComplete(s.length() == CODE_LENGTH, s.toString());
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    public void clearCode() {
        setText("");
    }
}
