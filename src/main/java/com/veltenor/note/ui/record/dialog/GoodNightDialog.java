/*
 * A bottom-anchored dialog for picking a time of day on two wheels, with hours limited to a
 * configurable range and minutes from 0 to 59. onCreateDialog builds the wheels and buttons from
 * the current title and range, and onStart turns both wheels to the initial time. Confirming
 * reports the chosen time as zero-padded "HH:mm" to the TimeSelectListener before closing.
 */
package com.veltenor.note.ui.record.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.veltenor.note.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GoodNightDialog extends DialogFragment {


    private WheelView hourWheel;
    private WheelView minuteWheel;
    private TimeSelectListener listener;
    /**
     * 小时可选范围
     */
    private List<Integer> hours;
    /**
     * 分钟可选范围
     */
    private List<Integer> minutes;
    /**
     * Expected as "hour:minute"; onStart parses both parts with Integer.parseInt.
     */
    private String initialTime;
    private String title = "提醒时间";
    /**
     * Inclusive bounds of the hour wheel. They are read only while the wheel is built in
     * onCreateDialog, so setHourRange must come before the dialog is created.
     */
    private int startHour = 0, endHour = 23;

    private void onConfirm(View view) {
        // The wheel index maps back to a value through the list, so index 0 is startHour; with a
        // range of 20 to 23, index 2 is 22.
        int valueHour = hours.get(hourWheel.getCurrentItem());
        int valueMin = minutes.get(minuteWheel.getCurrentItem());
        String stringHour = String.valueOf(valueHour);
        String stringMin = String.valueOf(valueMin);
        // Single digits get a leading zero, so hour 7 and minute 5 become "07:05".
        if (valueHour < 10) {
            stringHour = "0" + stringHour;
        }
        if (valueMin < 10) {
            stringMin = "0" + stringMin;
        }
        // The listener from setTimeListener is called directly, so it has to be set before the
        // dialog is shown.
        listener.onTimeSelected(stringHour + ":" + stringMin);
        dismiss();
    }

    private void setupHourWheel() {
        hours = new ArrayList<>();
        hourWheel.setTextColorOut(getResources().getColor(R.color.desc));
        hourWheel.setDividerColor(getResources().getColor(R.color.divider_common_color));
        hourWheel.setTextColorCenter(getResources().getColor(R.color.first_title));
        hourWheel.setCyclic(false);
        // Both bounds are included, so the default 0 to 23 gives 24 entries.
        for (int i = startHour; i <= endHour; i++) {
            hours.add(i);
        }
        //设置数据
        ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<>(hours);
        hourWheel.setAdapter(adapter);
    }

    private void setupMinuteWheel() {
        minutes = new ArrayList<>();
        minuteWheel.setTextColorOut(getResources().getColor(R.color.desc));
        minuteWheel.setDividerColor(getResources().getColor(R.color.divider_common_color));
        minuteWheel.setTextColorCenter(getResources().getColor(R.color.first_title));
        minuteWheel.setCyclic(false);
        for (int i = 0; i <= 59; i++) {
            minutes.add(i);
        }
        ArrayWheelAdapter<Integer> adapter = new ArrayWheelAdapter<>(minutes);
        // This position is set before the adapter and is replaced in onStart by the minute of the
        // initial time.
        minuteWheel.setCurrentItem(Calendar.getInstance().get(Calendar.MINUTE));
        minuteWheel.setAdapter(adapter);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    public void setHourRange(int startHour, int endHour) {
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTimeListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
        @SuppressLint("InflateParams") View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remind_time, null);
        builder.setView(root)
                // 设置该弹窗可在外部点击取消
                .setCancelable(true);
        hourWheel = root.findViewById(R.id.wheelHour);
        minuteWheel = root.findViewById(R.id.wheelMinute);
        setupHourWheel();
        setupMinuteWheel();
        TextView tvTitle = root.findViewById(R.id.tv_scan_dialog_title);
        TextView tvCancel = root.findViewById(R.id.tv_cancel);
        TextView tvSave = root.findViewById(R.id.tv_save);
        tvTitle.setText(title);
        tvCancel.setOnClickListener(v -> onCancelClick(v));
        tvSave.setOnClickListener(v -> onConfirm(v));
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
        }
        if (initialTime == null || TextUtils.isEmpty(initialTime)) {
            // Without an initial time, the wheels open at 09:00, or at startHour if 9 is outside the range.
            initialTime = (9 < startHour || 9 > endHour) ? startHour + ":00" : "09:00";
        }
        // A startHour below 10 gives a single-digit string such as "5:00", which still parses to
        // 5.
        int ho = Integer.parseInt(initialTime.split(":")[0]);
        int min = Integer.parseInt(initialTime.split(":")[1]);
        // The hour index is offset by startHour: with a range of 20 to 23 and initial time
        // "21:30", the hour wheel selects index 1 and the minute wheel index 30.
        hourWheel.setCurrentItem(ho - startHour);
        minuteWheel.setCurrentItem(min);
    }

    /**
     * Takes effect the next time onStart runs; null or empty falls back to the default chosen
     * there.
     */
    public void setInitialTime(String initialTime) {
        this.initialTime = initialTime;
    }

    /**
     * 确认选择时间的事件
     */
    public interface TimeSelectListener {
        void onTimeSelected(String value);
    }
}
