/*
 * Gives TextViews one shared look: most methods here only pass the view to setBold, which draws
 * medium-bold text, and setMarquee makes a title one scrolling line.
 */
package com.veltenor.note.library.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Text styles shared by titles and emphasised labels: medium-bold text, or a scrolling title.
 */
public class ViewUtils {

    /**
     * Sets the paint's fake-bold flag rather than a bold typeface, then invalidates so the view
     * redraws with it; a null view is ignored.
     */
    public static void setBold(TextView textView) {
        if (textView != null) {
            textView.getPaint().setFakeBoldText(true);
            textView.invalidate();
        }
    }

    /**
     * Like each method below it up to setMarquee, this only calls setBold.
     */
    public static void setupTitle(TextView textView) {
        setBold(textView);
    }

    public static void applyTitleStyle(TextView textView) {
        setBold(textView);
    }

    public static void styleTitle(TextView textView) {
        setBold(textView);
    }

    public static void applyTextStyle(TextView textView) {
        setBold(textView);
    }

    public static void applyStyle(TextView textView) {
        setBold(textView);
    }

    public static void emphasizeText(TextView textView) {
        setBold(textView);
    }

    public static void setBoldText(TextView textView) {
        setBold(textView);
    }

    public static void setupTextView(TextView textView) {
        setBold(textView);
    }

    /** One line that scrolls when it doesn't fit. */
    public static void setMarquee(TextView textView) {
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scroll without end; the view must not be null, and marquee text only
        // moves while the view is selected, hence setSelected(true).
        textView.setMarqueeRepeatLimit(-1);
        textView.setSelected(true);
    }
}
