/*
 * Draws a filled triangle that points down, with its base along the top edge and its tip at the
 * bottom centre, in a colour that can be changed at runtime. Size comes only from exact measure
 * specs.
 */
package com.veltenor.note.ui.record.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class TriangleView extends View {
    private Path path;
    private Paint paint;
    private int color = Color.parseColor("#ffa3c2");
    private int width;
    private int height;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One Path is reused and reset on every draw instead of being allocated each time.
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        // With width 60 and height 30, the corners are (0,0), (60,0) and (30,30).
        path.lineTo(width / 2, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY specs update the size, so wrap_content keeps the earlier value, which
        // starts at 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    public void setColor(int color) {
        // The colour is applied to the shared Paint, and invalidate schedules a redraw with it.
        this.color = color;
        paint.setColor(color);
        invalidate();
    }
}
