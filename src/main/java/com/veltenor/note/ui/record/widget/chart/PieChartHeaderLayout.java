/*
 * Draws a ring chart under an inflated header. setData keeps one absolute amount per accepted item
 * and invalidates the chart view, which is the last child. drawRing then gives each amount a slice
 * in proportion to its share of the total, starting at the top and going clockwise. Colours cycle
 * through a fixed list of seven.
 */
package com.veltenor.note.ui.record.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.ui.record.bean.ReportCategory;
import com.veltenor.note.ui.record.bean.ReportRecordType;

import java.util.ArrayList;
import java.util.List;

/**
 * The classification report's header: the period with its arrows, and a ring with one slice per
 * category (expenditure) or record type (income), sized by its money.
 */
public class PieChartHeaderLayout extends LinearLayout {
    private static final String[] COLORS = {"#ffc44c", "#ff745e", "#6e92e6", "#5bc9a0", "#b37feb", "#fda05b", "#9196a1"};

    private final List<Double> amounts = new ArrayList<>();
    /**
     * One paint is shared by every slice; only its colour changes between arcs.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChartHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_pie_chart_header, this, true);
        // The period starts at the current month, the one the report's calendar starts from.
        ((TextView) findViewById(R.id.tv_time)).setText(DateUtils.format(System.currentTimeMillis(), "yyyy.MM"));
        paint.setStyle(Paint.Style.STROKE);
        // The ring is 36 px wide; the radius below is shrunk by this width so the stroke stays
        // inside the view.
        paint.setStrokeWidth(36);
        View chart = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawRing(canvas, getWidth(), getHeight());
            }
        };
        addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (160 * getResources().getDisplayMetrics().density)));
    }

    /**
     * @param items categories (type 2, expenditure) or record types (type 1, income)
     */
    public void setData(List<? extends MultiItemEntity> items, int type) {
        amounts.clear();
        if (items != null) {
            for (MultiItemEntity item : items) {
                if (item instanceof ReportCategory) {
                    // Absolute values are used, so a negative amount still gets a slice sized by
                    // its magnitude. ReportCategory items are kept for any type, ReportRecordType
                    // items only when type is 1, and any other item is skipped.
                    amounts.add(Math.abs(((ReportCategory) item).getCategoryMoney()));
                } else if (item instanceof ReportRecordType && type == 1) {
                    amounts.add(Math.abs(((ReportRecordType) item).getRateMoney()));
                }
            }
        }
        getChildAt(getChildCount() - 1).invalidate();
    }

    private void drawRing(Canvas canvas, int width, int height) {
        double total = 0;
        for (double amount : amounts) {
            total += amount;
        }
        // Nothing is drawn for an empty list or all-zero amounts, which also keeps the division
        // below from dividing by zero.
        if (total <= 0) {
            return;
        }
        // A 600 x 320 view gives a radius of 160 - 36 = 124, centred in the view.
        float radius = Math.min(width, height) / 2f - paint.getStrokeWidth();
        oval.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        // -90 degrees is twelve o'clock; arcs sweep clockwise from there.
        float start = -90;
        for (int i = 0; i < amounts.size(); i++) {
            // Amounts of 30 and 10 give sweeps of 270 and 90 degrees.
            float sweep = (float) (amounts.get(i) / total * 360);
            // The eighth slice reuses the first colour.
            paint.setColor(Color.parseColor(COLORS[i % COLORS.length]));
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
