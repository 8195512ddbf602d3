/*
 * Fills the view with one colour and curves its bottom edge downward. A rectangle covers all but
 * the last arcHeight pixels, and a quadratic curve that runs from the left edge to the right edge,
 * pulled toward the bottom centre, fills the band beneath it. The size is taken only from exact
 * measure specs.
 */
package com.veltenor.note.ui.record.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.veltenor.note.R;

public class ArcView extends View {
    private Paint paint;
    private int arcHeight;
    private int arcColor;
    private Context context;
    private int width;
    private int height;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArcView);
        // Reads the styleable attributes by index: index 0 gives the arc height in pixels (default
        // 0) and index 1 gives the fill colour.
        arcHeight = array.getDimensionPixelSize(0, 0);
        arcColor = array.getColor(1, Color.parseColor("#303F9F"));
        array.recycle();
        this.context = context;
        paint = new Paint();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcColor);
        // The flat part stops arcHeight pixels above the bottom, where the curve begins.
        canvas.drawRect(new Rect(0, 0, width, height - arcHeight), paint);

        Path path = new Path();
        path.moveTo(0, height - arcHeight);
        // With width 400, height 200 and arcHeight 40, the curve runs from (0,160) to (400,160)
        // with its control point at (200,200). Its lowest point is at y=180, halfway between the
        // ends and the control point.
        path.quadTo(width / 2, height, width, height - arcHeight);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width and height change only for EXACTLY specs. Otherwise the previous value is kept,
        // which starts at 0, so wrap_content measures as 0 unless an earlier pass set a size.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }

        setMeasuredDimension(width, height);
    }
}
