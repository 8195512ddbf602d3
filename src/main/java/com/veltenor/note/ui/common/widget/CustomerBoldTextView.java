/*
 * Text view that can be made bold and limited in length, either from XML attributes or at runtime.
 * Every constructor ends in the three-argument one, which reads both attributes and applies them
 * through setBold and setMaxLength.
 */
package com.veltenor.note.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.veltenor.note.R;
import com.veltenor.note.utils.InputLengthFilter;
import com.veltenor.note.utils.TextViewUtils;

public class CustomerBoldTextView extends AppCompatTextView {

    public CustomerBoldTextView(Context context) {
        this(context, null);
    }

    /**
     * Only turns bold on; passing false leaves the current style as it is.
     */
    public void setBold(boolean isBold) {
        if (isBold) {
            TextViewUtils.setBold(this);
        }
    }

    /**
     * A value of 0 or less changes nothing. A positive value replaces all existing input filters
     * with a single InputLengthFilter.
     */
    public void setMaxLength(int maxLength) {
        if (maxLength > 0) {
            InputFilter[] filters = {new InputLengthFilter(maxLength)};
            setFilters(filters);
        }
    }

    public CustomerBoldTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomerBoldTextView);
        // styleable indices: 1 = bold flag, 0 = max length
        boolean bold = a.getBoolean(1, false);
        int maxLength = a.getInt(0, 0);
        a.recycle();
        setBold(bold);
        setMaxLength(maxLength);
    }

}
