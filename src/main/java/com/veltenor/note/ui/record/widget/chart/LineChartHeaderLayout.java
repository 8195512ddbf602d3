/*
 * Draws a two-line trend chart under an inflated header. setData copies the entries, sorts them by
 * month and invalidates the chart view, which is the last child. drawLines then scales both series
 * to the largest income or expenditure across all entries.
 */
package com.veltenor.note.ui.record.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.veltenor.note.R;
import com.veltenor.note.ui.record.bean.ReportTrend;

import java.util.ArrayList;
import java.util.List;

/**
 * The yearly trend's header: the year with its arrows, and one line for income and one for
 * expenditure across the months.
 */
public class LineChartHeaderLayout extends LinearLayout {
    private final List<ReportTrend> trends = new ArrayList<>();
    private final Paint incomePaint = linePaint("#ff745e");
    private final Paint expenditurePaint = linePaint("#6e92e6");

    public LineChartHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The header is inflated before the chart is added, so the chart stays the last child that
        // setData invalidates.
        LayoutInflater.from(context).inflate(R.layout.layout_line_chart_header, this, true);
        View chart = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawLines(canvas, getWidth(), getHeight());
            }
        };
        addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (160 * getResources().getDisplayMetrics().density)));
    }

    private static Paint linePaint(String color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(4);
        return paint;
    }

    /**
     * One entry a month; months come in any order.
     */
    public void setData(List<ReportTrend> data) {
        trends.clear();
        if (data != null) {
            trends.addAll(data);
        }
        // Sorting by month orders the points left to right. The list is a copy, so the caller's
        // list isn't reordered.
        trends.sort((a, b) -> a.getMonth() - b.getMonth());
        getChildAt(getChildCount() - 1).invalidate();
    }

    private void drawLines(Canvas canvas, int width, int height) {
        double max = 0;
        for (ReportTrend trend : trends) {
            max = Math.max(max, Math.max(trend.getIncome(), trend.getExpenditure()));
        }
        // Nothing is drawn with fewer than two points or when every value is zero.
        if (trends.size() < 2 || max <= 0) {
            return;
        }
        // Points are spread over the full width: 12 months on 600 px fall about 54.5 px apart.
        float step = width / (float) (trends.size() - 1);
        for (int i = 1; i < trends.size(); i++) {
            ReportTrend from = trends.get(i - 1);
            ReportTrend to = trends.get(i);
            canvas.drawLine(step * (i - 1), y(from.getIncome(), max, height), step * i, y(to.getIncome(), max, height), incomePaint);
            canvas.drawLine(step * (i - 1), y(from.getExpenditure(), max, height), step * i, y(to.getExpenditure(), max, height), expenditurePaint);
        }
    }

    private static float y(double value, double max, int height) {
        // Maps zero to height - 4 and max to 4, leaving 4 px at top and bottom. With height 100
        // and max 200, a value of 100 lands at 100 - 46 - 4 = 50.
        return (float) (height - value / max * (height - 8) - 4);
    }
}
