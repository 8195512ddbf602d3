/*
 * Wraps the platform CalendarView and turns its year, month and day into a Calendar for a single
 * listener. The latest day that can be picked is fixed when the view is built.
 */
package com.veltenor.note.ui.record.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * The date panel of the bill and transfer forms: a month calendar; a tapped day goes to the
 * listener. Days after today can't be picked.
 */
public class QnCalendarView extends FrameLayout {

    public interface DateSelectedListener {
        void onDateSelected(Calendar calendar, boolean fromClick);
    }

    private final CalendarView calendarView;
    private DateSelectedListener listener;

    public QnCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        // Read once at construction, so a view kept past midnight still stops at the day it was
        // created.
        calendarView.setMaxDate(System.currentTimeMillis());
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendarView.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            // The new Calendar keeps the current time of day; only year, month and day are
            // replaced. CalendarView's month is zero-based like Calendar's, so it is passed on
            // unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, dayOfMonth);
            if (listener != null) {
                listener.onDateSelected(calendar, true);
            }
        });
    }

    public void setSelectedDate(long timeMillis) {
        // Moves to the date without animation and centres it.
        calendarView.setDate(timeMillis, false, true);
    }

    public void setOnDateSelectedListener(DateSelectedListener listener) {
        this.listener = listener;
    }
}
