package com.veltenor.note.widget.autotextview;

import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

/**
 * Lets long amounts shrink to fit their text view instead of being cut off.
 */
public class AutoTextViewUtils {

    public static void setAutoTextSize(TextView textView) {
        textView.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
