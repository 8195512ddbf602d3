/*
 * Shows a date picker in a full-width, undimmed window pinned to the bottom of the screen. Each
 * date change from the calendar view is forwarded to a DateSelectListener together with the view's
 * isClick flag. The date to highlight is stored by setSelectedDate and pushed into the calendar on
 * every onStart, so it must be set before show() for it to appear.
 */
package com.veltenor.note.ui.mine.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.ui.record.widget.calendar.QnCalendarView;

import java.util.Calendar;

public class CalendarDialog extends RecordNoteDialog {

    private Context context;
    private DateSelectListener dateSelectListener;
    private QnCalendarView calendarView;
    /**
     * Epoch milliseconds handed to the calendar on start; stays 0 if setSelectedDate is never
     * called.
     */
    private long selectedDate;


    public CalendarDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    private void initCalendarView() {
        calendarView = findViewById(R.id.calendar_view);
        calendarView.setOnDateSelectedListener(new QnCalendarView.DateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar, boolean isClick) {
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(calendar, isClick);
                }
            }
        });
    }

    public void setOnDateSelectListener(DateSelectListener listener) {
        dateSelectListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, and the calendar view
        // can only be looked up once the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_record_calendar);
        initCalendarView();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setDimAmount(0f); //灰度为0
        window.setWindowAnimations(R.style.dialogAnim);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onStart() {
        super.onStart();
        // On first show this runs after onCreate, so calendarView is already bound; each later
        // show reapplies the most recently stored date.
        calendarView.setSelectedDate(selectedDate);
    }

    public void setSelectedDate(long millis) {
        selectedDate = millis;
    }

    public interface DateSelectListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }
}
