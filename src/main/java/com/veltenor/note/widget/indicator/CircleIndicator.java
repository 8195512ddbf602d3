/*
 * Rebuilds a row of dot views from the pager adapter's page count whenever setViewPager is called
 * or the observer fires, then colours them through select. Page changes reach select through the
 * listener added in setViewPager. createDots reads viewPager, so an observer change before
 * setViewPager yields no dots.
 */
package com.veltenor.note.widget.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager, the current page's dot highlighted. Register
 * getDataSetObserver() on the adapter so the dots follow page count changes.
 */
public class CircleIndicator extends LinearLayout {

    private ViewPager viewPager;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Dots appear only once this is called, since with no pager createDots counts zero pages.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        createDots();
    }

    public DataSetObserver getDataSetObserver() {
        return observer;
    }

    private void createDots() {
        removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Dots are 6 dp square. Each side gets half that as margin, so neighbouring dots sit one
        // full dot width apart.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        // Highlights the pager's current page right after a rebuild, because the new dots start
        // with no background.
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    /**
     * Gives every dot a new oval background. Only the dot at position gets the highlight colour,
     * so a position outside the range highlights none.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.parseColor("#ffc44c") : Color.parseColor("#dde1e6"));
            getChildAt(i).setBackground(shape);
        }
    }
}
