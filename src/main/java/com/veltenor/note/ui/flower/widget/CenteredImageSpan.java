/*
 * ImageSpan that draws its drawable centred on the vertical middle of the text's ascent-to-descent
 * box, instead of resting it on the baseline.
 */
package com.veltenor.note.ui.flower.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 此类是图片垂直居中类<br/>
 * 可替换Android默认的ImageSpan
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenteredImageSpan(Drawable image, int verticalAlignment) {
        super(image, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, Paint paint) {
        // image to draw
        Drawable b = getDrawable();
        // font metrics of text to be replaced
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // This takes the midpoint of baseline+ascent and baseline+descent and subtracts half the
        // drawable height. Example: y=100, ascent=-30, descent=10 gives (110+70)/2=90, and a
        // bounds bottom of 20 gives 90-10=80, so the image spans 80 to 100 around 90.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // Saving and restoring keeps the translation from shifting whatever is drawn on the canvas
        // after this span.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
