/*
 * Builds a month grid from the Calendar held in month. setData lays out leading blanks, one cell
 * per day filled with the matching record, and trailing fillers, then hands them to the adapter
 * with today's mark and the budget. showPreviousMonth and showNextMonth move month, empty the grid
 * and report the new month to the time listener. setData must then be called again with that
 * month's records for totals to show. Only real day cells report taps.
 */
package com.veltenor.note.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.helper.UserSession;
import com.veltenor.note.ui.record.adapter.CalendarAdapter;
import com.veltenor.note.ui.record.bean.CalendarRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month of the bill calendar: a week-day header (Sunday first), a seven-column grid of the days
 * with each day's totals, and the month's budget line. Starts at the current month.
 */
public class CalendarView extends LinearLayout {

    public interface OnTimeUpdateListener {
        /** The shown month changed, as "yyyy.MM". */
        void onTimeUpdate(String time);
    }

    public interface OnItemClickListener {
        /** A day (of month) was tapped. */
        void onItemSelected(int day);
    }

    public interface OnBudgetClickListener {
        void onBudgetClick();
    }

    private final Calendar month = Calendar.getInstance();
    private final CalendarAdapter adapter = new CalendarAdapter();
    private final TextView budgetView;
    private OnTimeUpdateListener timeListener;
    private OnItemClickListener itemListener;
    private OnBudgetClickListener budgetListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Pinning the first day lets setData read the weekday of the 1st, and keeps month steps
        // from clamping, as from the 31st into a 30-day month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        LinearLayout week = new LinearLayout(context);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView day = new TextView(context);
            day.setText(name);
            day.setGravity(Gravity.CENTER);
            day.setTextColor(Color.parseColor("#8a8f99"));
            week.addView(day, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        RecyclerView grid = new RecyclerView(context);
        // Seven columns match the seven header labels, so a cell's index mod 7 is its weekday.
        grid.setLayoutManager(new GridLayoutManager(context, 7));
        grid.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            CalendarRecord cell = adapter.getItem(position);
            // State 2 marks a real day; blanks (state 1) and fillers (state 3) ignore taps.
            if (cell != null && cell.getItemState() == 2 && itemListener != null) {
                itemListener.onItemSelected(cell.getDay());
            }
        });
        addView(grid);
        budgetView = new TextView(context);
        budgetView.setGravity(Gravity.CENTER);
        budgetView.setOnClickListener(v -> {
            if (budgetListener != null) {
                budgetListener.onBudgetClick();
            }
        });
        addView(budgetView);
        // Draws an empty month at once, so the grid and the budget line show before any data
        // arrive.
        setData(new ArrayList<>());
    }

    public void setOnUpdateTimeListener(OnTimeUpdateListener listener) {
        timeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemListener = listener;
    }

    public void setOnBudgetClickListener(OnBudgetClickListener listener) {
        budgetListener = listener;
    }

    public void showPreviousMonth() {
        // Calendar.add carries into the year: a step back from January gives December of the year
        // before.
        month.add(Calendar.MONTH, -1);
        monthChanged();
    }

    public void showNextMonth() {
        month.add(Calendar.MONTH, 1);
        monthChanged();
    }

    private String monthText() {
        return String.format(Locale.US, "%d.%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
    }

    private void monthChanged() {
        // Totals from the old month are dropped; the new month's records must come in through
        // setData.
        setData(new ArrayList<>());
        if (timeListener != null) {
            timeListener.onTimeUpdate(monthText());
        }
    }

    /** Lays out the shown month with the given days' totals (in any order; matched by day). */
    public void setData(List<CalendarRecord> records) {
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The number of blank cells before the 1st: a month starting on Wednesday gives 4 − 1 = 3.
        int lead = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        List<CalendarRecord> cells = new ArrayList<>();
        for (int i = 0; i < lead; i++) {
            CalendarRecord blank = new CalendarRecord();
            blank.setItemState(1);
            cells.add(blank);
        }
        for (int day = 1; day <= days; day++) {
            CalendarRecord cell = new CalendarRecord();
            // Records are matched by day only; if two share a day, the later one wins. The chosen
            // record itself is changed and placed in the grid.
            for (CalendarRecord record : records) {
                if (record.getDay() == day) {
                    cell = record;
                }
            }
            cell.setDay(day);
            cell.setItemState(2);
            cell.setTime(String.format(Locale.US, "%s.%02d", monthText(), day));
            cells.add(cell);
        }
        // Pads to whole weeks: 3 blanks plus 30 days make 33 cells, so two fillers bring it to 35.
        while (cells.size() % 7 != 0) {
            CalendarRecord filler = new CalendarRecord();
            filler.setItemState(3);
            cells.add(filler);
        }
        Calendar now = Calendar.getInstance();
        boolean current = now.get(Calendar.YEAR) == month.get(Calendar.YEAR) && now.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        // The budget is read from the current user on every call, including the one made by the
        // constructor.
        double budget = UserSession.getCurrentUser().getBudget();
        adapter.setDayCount(days);
        // -1 means no day is marked as today while another month is shown.
        adapter.setToday(current ? now.get(Calendar.DAY_OF_MONTH) : -1);
        if (budget > 0) {
            adapter.setBudget(budget);
        }
        budgetView.setText(budget > 0 ? "本月预算 " + budget : "设置预算");
        adapter.replaceData(cells);
    }
}
