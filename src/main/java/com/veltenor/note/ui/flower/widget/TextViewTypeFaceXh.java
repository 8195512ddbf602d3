/*
 * TextView whose every constructor applies the typeface returned by FontUtils. Any exception while
 * getting or setting it is printed, and the view keeps its default font.
 */
package com.veltenor.note.ui.flower.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltenor.note.utils.FontUtils;

public class TextViewTypeFaceXh extends android.widget.TextView {

    public TextViewTypeFaceXh(Context context) {
        super(context);
        applyTypeface();
    }

    @Override
    public void setTextSize(float size) {
        // This only delegates to TextView, so the text size behaves as in the base class.
        super.setTextSize(size);
    }

    private void applyTypeface() {
        // The catch keeps a font-loading failure from breaking view construction.
        try {
            Typeface typeface = FontUtils.getTypeface();
            setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public TextViewTypeFaceXh(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextViewTypeFaceXh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface();
    }

    /**
     * The four-argument TextView constructor exists only from API 21, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewTypeFaceXh(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypeface();
    }

}
