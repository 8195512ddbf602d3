/*
 * Draws a plain full ring with a coloured arc over it, whose sweep is progress divided by max of a
 * full turn. setMax and setDonut_progress store their values and call invalidate. onDraw computes
 * the arc from those values each time it draws.
 */
package com.veltenor.note.ui.train.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress out of max (recording and playback time).
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Defaults to 100, and setMax refuses 0 or less, so the division in onDraw never uses zero.
     */
    private int max = 100;
    private float progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 4 dp to pixels. Both paints share this width, so the arc lies exactly on the
        // ring.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#eeeeee"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#ffb51e"));
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /** The progress as a number in text, as the callers hold it; text that is no number counts as 0. */
    public void setDonut_progress(String value) {
        // Float.parseFloat throws NumberFormatException for non-numeric text and
        // NullPointerException for null, and both cases give 0.
        try {
            progress = Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            progress = 0;
        }
        // Clamped against the current max: with max 100, "150" becomes 100 and "-3" becomes 0.
        progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so the oval is inset by half the stroke to
        // keep it from being cut off at the view's bounds. For example, an 8 px stroke is inset by
        // 4 px.
        float half = ringPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, ringPaint);
        // -90 degrees is the top of the ring. For example, progress 25 of 100 sweeps 90 degrees, a
        // quarter turn clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, progressPaint);
    }
}
