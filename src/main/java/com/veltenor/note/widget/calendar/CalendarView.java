package com.veltenor.note.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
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
 * The bill calendar: the month's budget line and a week grid of days with each day's income and
 * spending. Blank cells fill the week before the 1st and after the last day.
 */
public class CalendarView extends LinearLayout {

    public interface OnTimeUpdateListener {
        /**
         * The month shown changed, as "yyyy.MM".
         */
        void onTimeUpdate(String time);
    }

    public interface OnItemClickListener {
        /**
         * A day was tapped: its day of month.
         */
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

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        budgetView = new TextView(context);
        budgetView.setTextColor(Color.parseColor("#262a33"));
        budgetView.setPadding(24, 16, 24, 16);
        budgetView.setOnClickListener(v -> {
            if (budgetListener != null) {
                budgetListener.onBudgetClick();
            }
        });
        addView(budgetView);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 7));
        grid.setAdapter(adapter);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adapter.setOnItemClickListener((a, view, position) -> {
            CalendarRecord cell = adapter.getItem(position);
            if (cell != null && cell.getItemState() == CalendarRecord.STATE_DAY && itemListener != null) {
                itemListener.onItemSelected(cell.getDay());
            }
        });
        month.set(Calendar.DAY_OF_MONTH, 1);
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
        month.add(Calendar.MONTH, -1);
        onMonthChanged();
    }

    public void showNextMonth() {
        month.add(Calendar.MONTH, 1);
        onMonthChanged();
    }

    private void onMonthChanged() {
        setData(new ArrayList<>());
        if (timeListener != null) {
            timeListener.onTimeUpdate(String.format(Locale.CHINA, "%d.%02d", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1));
        }
    }

    /**
     * The month's days that have bills (day, totals); the other days show empty.
     */
    public void setData(List<CalendarRecord> days) {
        int year = month.get(Calendar.YEAR);
        int monthOfYear = month.get(Calendar.MONTH) + 1;
        int dayCount = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        double budget = UserSession.isLoggedIn() ? UserSession.getCurrentUser().getBudget() : 0;
        budgetView.setText(budget > 0 ? String.format(Locale.CHINA, "本月预算 %.2f", budget) : "设置本月预算");
        Calendar now = Calendar.getInstance();
        boolean thisMonth = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == monthOfYear;
        adapter.setBudget(budget);
        adapter.setDayCount(dayCount);
        adapter.setToday(thisMonth ? now.get(Calendar.DAY_OF_MONTH) : -1);

        List<CalendarRecord> cells = new ArrayList<>();
        int leading = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < leading; i++) {
            cells.add(blank(CalendarRecord.STATE_BLANK));
        }
        for (int day = 1; day <= dayCount; day++) {
            CalendarRecord cell = null;
            if (days != null) {
                for (CalendarRecord record : days) {
                    if (record.getDay() == day) {
                        cell = record;
                        break;
                    }
                }
            }
            if (cell == null) {
                cell = new CalendarRecord();
                cell.setDay(day);
            }
            cell.setItemState(CalendarRecord.STATE_DAY);
            cell.setTime(String.format(Locale.CHINA, "%d.%02d.%02d", year, monthOfYear, day));
            cells.add(cell);
        }
        while (cells.size() % 7 != 0) {
            cells.add(blank(CalendarRecord.STATE_LINE));
        }
        adapter.setNewData(cells);
    }

    private static CalendarRecord blank(int state) {
        CalendarRecord cell = new CalendarRecord();
        cell.setItemState(state);
        return cell;
    }
}
