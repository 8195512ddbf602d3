/*
 * A self-styled red badge. The constructor sets a rounded red background and a minimum size, and
 * setTexts switches between a plain dot and a pill with a count by changing the padding.
 */
package com.veltenor.note.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A red badge with a count; with no text it is a small dot.
 */
public class RedDotView extends AppCompatTextView {

    public RedDotView(Context context) {
        this(context, null);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius far larger than half the height keeps both ends fully round at any size.
        background.setCornerRadius(1000);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        // An 8dp minimum in both directions makes an empty badge a circle; at density 3 that is 24
        // px.
        setMinWidth((int) (8 * getResources().getDisplayMetrics().density));
        setMinHeight((int) (8 * getResources().getDisplayMetrics().density));
    }

    public void setTexts(String text) {
        setText(text);
        // Text adds 4dp of side padding (12 px at density 3) so a count fits inside the pill;
        // empty text goes back to the plain dot.
        int pad = TextUtils.isEmpty(text) ? 0 : (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }
}
