package com.veltenor.note.ui.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.veltenor.note.ui.flower.widget.CenteredImageSpan;

/**
 * A small icon (diamond, thumbnail) set in a line of text, at its own size and centred on the text.
 */
public class DiamondImageSpan extends CenteredImageSpan {

    public static final int ALIGNMENT = ALIGN_BASELINE;

    public DiamondImageSpan(Context context, int drawableId, int verticalAlignment) {
        super(sized(ContextCompat.getDrawable(context, drawableId)), verticalAlignment);
    }

    private static Drawable sized(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
