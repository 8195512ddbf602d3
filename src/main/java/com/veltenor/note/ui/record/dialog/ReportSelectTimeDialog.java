/*
 * Bottom-anchored dialog for picking a report period: a preset (current week, current month,
 * current year, or optionally all time) or a custom start and end date set with three
 * NumberPickers. The chosen period goes to an OnTimeSelectedListener as a string. The setters must
 * run before the dialog is created, because onCreateDialog reads initialTime, title and
 * allTimeVisible while building it. The listener is read only when saving. Whichever check icon is
 * visible is the mode: every click handler sets it and confirmSelection reads it.
 */
package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.utils.TimeUtils;

import java.util.Calendar;

public class ReportSelectTimeDialog extends DialogFragment {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;

    @BindView(R.id.iv_current_week)
    ImageView ivCurrentWeek;
    @BindView(R.id.rl_current_week)
    RelativeLayout rlCurrentWeek;
    @BindView(R.id.iv_current_month)
    ImageView ivCurrentMonth;
    @BindView(R.id.rl_current_month)
    RelativeLayout rlCurrentMonth;
    @BindView(R.id.iv_current_year)
    ImageView ivCurrentYear;
    @BindView(R.id.rl_current_year)
    RelativeLayout rlCurrentYear;
    @BindView(R.id.iv_define)
    ImageView ivDefine;
    @BindView(R.id.rl_define)
    RelativeLayout rlDefine;
    @BindView(R.id.rl_all)
    RelativeLayout rlAll;
    @BindView(R.id.iv_all)
    ImageView ivAll;

    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;

    @BindView(R.id.numberPickerYear)
    NumberPicker numberPickerYear;
    @BindView(R.id.numberPickerMonth)
    NumberPicker numberPickerMonth;
    @BindView(R.id.numberPickerDay)
    NumberPicker numberPickerDay;

    /**
     * Created in onCreateDialog and released in onDestroyView, which nulls the bound view fields.
     */
    Unbinder binding;

    /**
     * Index 0 of the year picker is this year, and buildYearItems counts up from it.
     */
    private final int startYear = 2010;
    /**
     * Replaced by buildYearItems before use; each label starts with a four-digit year, so
     * substring(0, 4) parses it back.
     */
    private String[] yearItems = new String[]{"2010年", "2011年", "2012年", "2013年", "2014年", "2015年", "2016年", "2017年",
            "2018年", "2019年", "2020年", "2021年", "2022年", "2023年"};
    /**
     * Index i is month i + 1, matching picker values 0..11 and Calendar's zero-based MONTH; the
     * two-digit prefix is parsed with substring(0, 2).
     */
    private String[] monthItems = new String[]{"01月", "02月", "03月", "04月", "05月", "06月", "07月",
            "08月", "09月", "10月", "11月", "12月"};

    private OnTimeSelectedListener listener;
    /**
     * Period to preselect; when it is empty initPickers leaves the check icons as inflated.
     */
    private String initialTime = "";
    private String title = "统计时间";
    /**
     * Built in initPickers, compared with initialTime to restore a mode, and returned by
     * confirmSelection for the matching preset.
     */
    private String currentYearRange;
    private String currentMonthRange;
    private String currentWeekRange;

    /**
     * Shows the all-time row only if set before the dialog is created.
     */
    private boolean allTimeVisible = false;

    public void setAllTimeVisible(boolean allTimeVisible) {
        this.allTimeVisible = allTimeVisible;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The views must be bound before initPickers, setupViews and bindListeners run, since all
        // three use the bound fields.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_report_select_time, null);
        builder.setView(contentView).setCancelable(true);
        AlertDialog alertDialog = builder.create();

        binding = ButterKnife.bind(this, contentView);

        // initPickers runs first, so a custom initialTime has already filled the start label;
        // setupViews then finds no placeholder and leaves the pickers enabled.
        initPickers();
        setupViews();
        bindListeners();

        return alertDialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.unbind();
    }

    private void setupViews() {
        // The start label begins selected, so picker changes write to it until the end label is
        // tapped in custom mode.
        tvStartTime.setSelected(true);
        tvTitle.setText(title);

        // Only a start label still showing the start-time placeholder is replaced with the current
        // time (in seconds) and disables the pickers.
        if (TextUtils.equals("开始时间", tvStartTime.getText().toString())) {
            tvStartTime.setText(TimeUtils.formatTimestamp(System.currentTimeMillis() / 1000));
            setPickersEnabled(false);
        }

        // Blocking descendant focus stops the pickers' inner text fields from taking focus, so
        // values change only by scrolling.
        numberPickerYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        if (allTimeVisible) {
            rlAll.setVisibility(View.VISIBLE);
        } else {
            rlAll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null here, leaving no window to size.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Full width, content height and bottom gravity place the dialog as a sheet along the
            // bottom edge.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Accepts a preset string, the all-time literal, or a custom 'start - end' pair with
     * dot-separated dates.
     */
    public void setInitialTime(String initialTime) {
        this.initialTime = initialTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes this fragment in its own transaction before showing it again; any exception is
        // printed and swallowed, so the dialog may not appear.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Same removal, but on the caller's transaction; returns super.show's commit id, or -1
        // when an exception is caught.
        try {
            transaction.remove(this);
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * endYear = max(currentYear - startYear, 13), so the list reaches the current year but never
     * has fewer than 14 entries; a current year 16 after startYear gives 17.
     */
    private void buildYearItems() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int endYear = Math.max(currentYear - startYear, 13);
        int totalYears = endYear + 1;
        yearItems = new String[totalYears];
        for (int i = 0; i < yearItems.length; i++) {
            yearItems[i] = (startYear + i) + "年";
        }
    }

    private void initPickers() {
        int defaultYear = Calendar.getInstance().get(Calendar.YEAR);
        int defaultMonth = Calendar.getInstance().get(Calendar.MONTH);
        int defaultDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        buildYearItems();

        numberPickerYear.setDisplayedValues(yearItems);
        numberPickerMonth.setDisplayedValues(monthItems);
        String[] dayItems = new String[]{"01日", "02日", "03日", "04日", "05日", "06日", "07日", "08日", "09日", "10日",
                "11日", "12日", "13日", "14日", "15日", "16日", "17日", "18日", "19日", "20日",
                "21日", "22日", "23日", "24日", "25日", "26日", "27日", "28日", "29日", "30日", "31日"};
        numberPickerDay.setDisplayedValues(dayItems);

        // Picker values are indices into the displayed arrays; the day maximum is later narrowed
        // to each month's length.
        numberPickerYear.setMinValue(0);
        numberPickerYear.setMaxValue(yearItems.length - 1);
        numberPickerMonth.setMinValue(0);
        numberPickerMonth.setMaxValue(11);
        numberPickerDay.setMinValue(0);
        numberPickerDay.setMaxValue(30);

        // Calendar.MONTH is already zero-based and can be used directly; the day of month needs -
        // 1 to become an index.
        numberPickerMonth.setValue(defaultMonth);
        numberPickerDay.setValue(defaultDay - 1);

        // Values are positions, so today's year is found by matching its label.
        for (int i = 0; i < yearItems.length; i++) {
            if (TextUtils.equals(defaultYear + "年", yearItems[i])) {
                numberPickerYear.setValue(i);
                break;
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, defaultYear);
        calendar.set(Calendar.MONTH, defaultMonth);

        currentYearRange = defaultYear + ".01.01-" + defaultYear + ".12.31";
        // defaultMonth is zero-based; indices below 9 need a leading zero, so index 2 gives '.03'
        // and index 9 gives '.10'.
        if (defaultMonth < 9) {
            currentMonthRange = defaultYear + ".0" + (defaultMonth + 1);
        } else {
            currentMonthRange = defaultYear + "." + (defaultMonth + 1);
        }
        // Week preset runs from TimeUtils' week start to week end, each as yyyy.MM.dd, joined by
        // '-'.
        currentWeekRange = DateUtils.formatDate(TimeUtils.getWeekStart(), "yyyy.MM.dd") + "-"
                + DateUtils.formatDate(TimeUtils.getWeekEnd(), "yyyy.MM.dd");

        if (TextUtils.isEmpty(initialTime)) {
            return;
        }

        // Each branch shows exactly one check icon. Presets are tested first, so a string counts
        // as custom only if it matches none of them, and only the custom branch enables the
        // pickers.
        if (TextUtils.equals(currentYearRange, initialTime)) {
            ivCurrentWeek.setVisibility(View.GONE);
            ivCurrentMonth.setVisibility(View.GONE);
            ivCurrentYear.setVisibility(View.VISIBLE);
            ivDefine.setVisibility(View.GONE);
            ivAll.setVisibility(View.GONE);
            setPickersEnabled(false);
        } else if (TextUtils.equals(currentMonthRange, initialTime)) {
            ivCurrentWeek.setVisibility(View.GONE);
            ivCurrentMonth.setVisibility(View.VISIBLE);
            ivCurrentYear.setVisibility(View.GONE);
            ivDefine.setVisibility(View.GONE);
            ivAll.setVisibility(View.GONE);
            setPickersEnabled(false);
        } else if (TextUtils.equals(currentWeekRange, initialTime)) {
            ivCurrentWeek.setVisibility(View.VISIBLE);
            ivCurrentMonth.setVisibility(View.GONE);
            ivCurrentYear.setVisibility(View.GONE);
            ivDefine.setVisibility(View.GONE);
            ivAll.setVisibility(View.GONE);
            setPickersEnabled(false);
        } else if (TextUtils.equals("所有时间", initialTime)) {
            ivCurrentWeek.setVisibility(View.GONE);
            ivCurrentMonth.setVisibility(View.GONE);
            ivCurrentYear.setVisibility(View.GONE);
            ivDefine.setVisibility(View.GONE);
            ivAll.setVisibility(View.VISIBLE);
            setPickersEnabled(false);
        } else {
            ivCurrentWeek.setVisibility(View.GONE);
            ivCurrentMonth.setVisibility(View.GONE);
            ivCurrentYear.setVisibility(View.GONE);
            ivDefine.setVisibility(View.VISIBLE);
            ivAll.setVisibility(View.GONE);
            setPickersEnabled(true);

            // Splits on '-' and trims each side, so 'a.b.c - d.e.f' becomes start 'a-b-c' and end
            // 'd-e-f'; the dates themselves must use dots, not dashes.
            if (initialTime.contains("-") && initialTime.split("-").length > 1) {
                String startTime = initialTime.split("-")[0].trim().replace(".", "-");
                String endDate = initialTime.split("-")[1].trim().replace(".", "-");
                tvStartTime.setText(startTime);
                tvEndTime.setText(endDate);

                // Only the start date is loaded into the pickers, because the start label is the
                // one selected.
                setPickersFromDate(startTime);
            }
        }
    }

    /**
     * Strings with fewer than three dash-separated parts leave the pickers unchanged.
     */
    private void setPickersFromDate(String date) {
        if (!date.contains("-")) {
            return;
        }
        if (date.split("-").length < 3) {
            return;
        }

        String year = date.split("-")[0].trim();
        String month = date.split("-")[1];
        String day = date.split("-")[2];

        // Year and month are matched by label, so a year outside yearItems or a month not written
        // with two digits leaves that picker where it was.
        for (int i = 0; i < yearItems.length; i++) {
            if (TextUtils.equals(year + "年", yearItems[i])) {
                numberPickerYear.setValue(i);
                break;
            }
        }
        for (int i = 0; i < monthItems.length; i++) {
            if (TextUtils.equals(month + "月", monthItems[i])) {
                numberPickerMonth.setValue(i);
                break;
            }
        }

        // The day is shifted to a zero-based index; a non-numeric day makes parseInt throw
        // NumberFormatException.
        numberPickerDay.setValue(Integer.parseInt(day.trim()) - 1);
    }

    private void bindListeners() {
        tvCancel.setOnClickListener(view -> onCancelClick(view));
        rlCurrentYear.setOnClickListener(view -> onCurrentYearClick(view));
        rlCurrentMonth.setOnClickListener(view -> onCurrentMonthClick(view));
        rlCurrentWeek.setOnClickListener(view -> onCurrentWeekClick(view));
        // Selects the all-time check icon and disables the pickers, like the other preset rows.
        rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivCurrentWeek.setVisibility(View.GONE);
                ivCurrentMonth.setVisibility(View.GONE);
                ivCurrentYear.setVisibility(View.GONE);
                ivDefine.setVisibility(View.GONE);
                ivAll.setVisibility(View.VISIBLE);
                setPickersEnabled(false);
            }
        });
        rlDefine.setOnClickListener(view -> onDefineClick(view));
        tvSave.setOnClickListener(view -> onSaveClick(view));

        tvStartTime.setOnClickListener(view -> onStartTimeClick(view));
        tvEndTime.setOnClickListener(view -> onEndTimeClick(view));

        numberPickerYear.setOnValueChangedListener((picker, oldVal, newVal) -> onYearChanged(picker, oldVal, newVal));
        numberPickerMonth.setOnValueChangedListener((picker, oldVal, newVal) -> onMonthChanged(picker, oldVal, newVal));
        numberPickerDay.setOnValueChangedListener((picker, oldVal, newVal) -> onDayChanged(picker, oldVal, newVal));
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Each preset handler shows only its own check icon and disables the pickers.
     */
    private void onCurrentYearClick(View view) {
        ivCurrentWeek.setVisibility(View.GONE);
        ivCurrentMonth.setVisibility(View.GONE);
        ivCurrentYear.setVisibility(View.VISIBLE);
        ivDefine.setVisibility(View.GONE);
        ivAll.setVisibility(View.GONE);
        setPickersEnabled(false);
    }

    private void onCurrentMonthClick(View view) {
        ivCurrentWeek.setVisibility(View.GONE);
        ivCurrentMonth.setVisibility(View.VISIBLE);
        ivCurrentYear.setVisibility(View.GONE);
        ivDefine.setVisibility(View.GONE);
        ivAll.setVisibility(View.GONE);
        setPickersEnabled(false);
    }

    private void onCurrentWeekClick(View view) {
        ivCurrentWeek.setVisibility(View.VISIBLE);
        ivCurrentMonth.setVisibility(View.GONE);
        ivCurrentYear.setVisibility(View.GONE);
        ivDefine.setVisibility(View.GONE);
        ivAll.setVisibility(View.GONE);
        setPickersEnabled(false);
    }

    /**
     * Custom mode is the only one that enables the pickers.
     */
    private void onDefineClick(View view) {
        ivCurrentWeek.setVisibility(View.GONE);
        ivCurrentMonth.setVisibility(View.GONE);
        ivCurrentYear.setVisibility(View.GONE);
        ivDefine.setVisibility(View.VISIBLE);
        ivAll.setVisibility(View.GONE);
        setPickersEnabled(true);
    }

    private void onSaveClick(View view) {
        confirmSelection();
    }

    /**
     * Only in custom mode: makes the start label the target of picker changes, narrows the day
     * picker to the selected month's length, then loads the pickers from the start label.
     */
    private void onStartTimeClick(View view) {
        if (ivDefine.getVisibility() == View.VISIBLE) {
            tvStartTime.setTextColor(getResources().getColor(R.color.normal_yellow));
            tvStartTime.setSelected(true);
            tvEndTime.setTextColor(getResources().getColor(R.color.desc));
            tvEndTime.setSelected(false);

            // A month label such as '03月' parses to 3, and month - 1 converts it back to
            // Calendar's zero-based month.
            final int year = Integer.parseInt(numberPickerYear.getDisplayedValues()[numberPickerYear.getValue()].substring(0, 4));
            final int month = Integer.parseInt(numberPickerMonth.getDisplayedValues()[numberPickerMonth.getValue()].substring(0, 2));

            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);

            // The month's day count; 30 for a 30-day month, so the highest day index becomes 29.
            int actualMaximum = calendar.getActualMaximum(Calendar.DATE);

            numberPickerDay.setMaxValue(actualMaximum - 1);

            setPickersFromDate(tvStartTime.getText().toString());
        }
    }

    /**
     * Same as onStartTimeClick, but makes the end label the target of picker changes.
     */
    private void onEndTimeClick(View view) {
        if (ivDefine.getVisibility() == View.VISIBLE) {
            tvEndTime.setTextColor(getResources().getColor(R.color.normal_yellow));
            tvEndTime.setSelected(true);
            tvStartTime.setTextColor(getResources().getColor(R.color.desc));
            tvStartTime.setSelected(false);

            final int year = Integer.parseInt(numberPickerYear.getDisplayedValues()[numberPickerYear.getValue()].substring(0, 4));
            final int month = Integer.parseInt(numberPickerMonth.getDisplayedValues()[numberPickerMonth.getValue()].substring(0, 2));

            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);

            int actualMaximum = calendar.getActualMaximum(Calendar.DATE);
            numberPickerDay.setMaxValue(actualMaximum - 1);

            setPickersFromDate(tvEndTime.getText().toString());
        }
    }

    private void onYearChanged(NumberPicker picker, int oldVal, int newVal) {
        updateSelectedDate();
    }

    private void onMonthChanged(NumberPicker picker, int oldVal, int newVal) {
        updateSelectedDate();
    }

    private void onDayChanged(NumberPicker picker, int oldVal, int newVal) {
        updateSelectedDate();
    }

    /**
     * Writes the pickers' date as yyyy-MM-dd into the selected label, which is the end label
     * whenever the start label is not selected.
     */
    private void updateSelectedDate() {
        final int year = Integer.parseInt(numberPickerYear.getDisplayedValues()[numberPickerYear.getValue()].substring(0, 4));
        final int month = Integer.parseInt(numberPickerMonth.getDisplayedValues()[numberPickerMonth.getValue()].substring(0, 2));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);

        int actualMaximum = calendar.getActualMaximum(Calendar.DATE);
        // The maximum is narrowed before the day is read, so moving from a 31-day month to a
        // 30-day month clamps day index 30 down to 29.
        numberPickerDay.setMaxValue(actualMaximum - 1);
        final int day = Integer.parseInt(numberPickerDay.getDisplayedValues()[numberPickerDay.getValue()].substring(0, 2));

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(year).append("-");
        // Zero padding: month 3 with day index 4 (day 5) gives '-03-05'.
        if (month < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(month).append("-");
        if (day < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(day);
        if (tvStartTime.isSelected()) {
            tvStartTime.setText(stringBuilder.toString());
        } else {
            tvEndTime.setText(stringBuilder.toString());
        }
    }

    /**
     * Turns the checked mode into a result, passes it to the listener and dismisses the dialog; in
     * custom mode it returns early, leaving the dialog open.
     */
    private void confirmSelection() {
        String result;
        if (ivCurrentYear.getVisibility() == View.VISIBLE) {
            result = currentYearRange.replace("年", "").replace("月", "").replace("日", "");
        } else if (ivCurrentMonth.getVisibility() == View.VISIBLE) {
            result = currentMonthRange.replace("年", "").replace("月", "").replace("日", "");
        } else if (ivCurrentWeek.getVisibility() == View.VISIBLE) {
            result = currentWeekRange;
        } else if (ivAll.getVisibility() == View.VISIBLE) {
            result = "所有时间";
        } else {
            // An end label still holding the end-time placeholder means no end date was chosen.
            if (TextUtils.equals("结束时间", tvEndTime.getText().toString())) {
                ToastUtils.show("请先选择结束时间");
                return;
            }

            // Both labels are parsed with DateUtils.DEFAULT_PATTERN; equal dates pass, and only a
            // start strictly later than the end is rejected.
            if (DateUtils.parseTime(tvStartTime.getText().toString(), DateUtils.DEFAULT_PATTERN)
                    > DateUtils.parseTime(tvEndTime.getText().toString(), DateUtils.DEFAULT_PATTERN)) {
                ToastUtils.show("开始时间不可以大于结束时间");
                return;
            }

            // Converts dashes back to dots and joins the dates with ' - ', the form initPickers
            // splits when it is passed back as initialTime.
            result = tvStartTime.getText().toString().replace("-", ".") + " - " + tvEndTime.getText().toString().replace("-", ".");
        }

        // The listener runs before dismiss, while the dialog is still showing.
        listener.onTimeSelected(result);

        dismiss();

    }

    /**
     * Toggles all three pickers together.
     */
    private void setPickersEnabled(boolean enabled) {
        numberPickerYear.setEnabled(enabled);
        numberPickerMonth.setEnabled(enabled);
        numberPickerDay.setEnabled(enabled);
    }

    /**
     * Receives a preset range, the all-time literal, or 'start - end' with dotted dates.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(String selectedTime);
    }
}
