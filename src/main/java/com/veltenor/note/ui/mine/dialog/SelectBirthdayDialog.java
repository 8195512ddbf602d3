/*
 * Shows a bottom-anchored dialog with three NumberPickers for year, month and day, and reports the
 * chosen date as a "yyyy-MM-dd" string to a BirthdaySelectListener. onCreateDialog inflates the
 * layout and binds the views through ButterKnife. It then fills and presets the pickers from the
 * optional birthday string, blocks keyboard editing and attaches listeners, all of which need the
 * bound views. Each picker's value is a zero-based index into its label array, not the number it
 * shows. Year and month changes re-run updateDayRange, so the day picker never offers a day past
 * the end of the chosen month.
 */
package com.veltenor.note.ui.mine.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.veltenor.note.R;

import java.util.Calendar;

/**
 * 日期选择对话框
 */
public class SelectBirthdayDialog extends DialogFragment {

    /**
     * Package-visible so the generated SelectBirthdayDialog_ViewBinding can assign them; null
     * until onCreateDialog binds them and again after onDestroyView unbinds them.
     */
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.numberPickerYear)
    NumberPicker numberPickerYear;
    @BindView(R.id.numberPickerMonth)
    NumberPicker numberPickerMonth;
    @BindView(R.id.numberPickerDay)
    NumberPicker numberPickerDay;
    Unbinder unbinder;

    /**
     * Year picker index i stands for minYear + i, so index 0 is this year.
     */
    private final int minYear = 1940; // 最小值年
    // 年标签
    private String[] yearLabels = new String[83];
    // 月标签
    private String[] monthLabels = new String[]{
            "01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月"
    };
    // 生日
    private String birthday;
    private BirthdaySelectListener listener;

    /**
     * 加载年标签
     */
    private void loadYearLabels() {
        // The list runs up to the current year but never has fewer than 84 labels; the floor of 83
        // keeps minYear through minYear + 83 available even if the device clock reads an earlier
        // year. A current year 90 past minYear gives 91 labels, indices 0 to 90.
        int maxYear = Calendar.getInstance().get(Calendar.YEAR);
        int maxLabelLength = maxYear - minYear;
        if (maxLabelLength < 83) {
            maxLabelLength = 83;
        }

        // 初始化显示年标签数组
        yearLabels = new String[maxLabelLength + 1];
        for (int i = 0; i < yearLabels.length; i++) {
            int year = i + minYear;
            yearLabels[i] = year + "年";
        }
    }

    /**
     * 处理选择“年”选择器的变化
     */
    private void onYearChanged(NumberPicker pickerYear, int oldYear, int newYear) {
        updateDayRange();
    }

    /**
     * 处理点击“取消”按钮的事件
     */
    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * 处理选择“月”选择器的变化
     */
    private void onMonthChanged(NumberPicker pickerMonth, int oldMonth, int newMonth) {
        updateDayRange();
    }

    /**
     * 更新“日”可选范围
     */
    private void updateDayRange() {
        // 按所选年月计算当月天数
        Calendar cal = Calendar.getInstance();
        // Labels start with a four-digit year and a two-digit zero-padded month, so their leading
        // characters parse straight to numbers: month index 1 gives label "02月" and month 2.
        int year = Integer.parseInt(yearLabels[numberPickerYear.getValue()].substring(0, 4));
        int month = Integer.parseInt(monthLabels[numberPickerMonth.getValue()].substring(0, 2));
        // clear() drops the current time fields and leaves day 1 of the chosen month, so
        // getActualMaximum reflects that month and year, e.g. February gives 29 in a leap year and
        // 28 otherwise.
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day values are zero-based, so a 30-day month sets the maximum to 29; NumberPicker pulls
        // a current value above the new maximum down to it, and the 31 day labels cover every
        // range.
        numberPickerDay.setMaxValue(maxDay - 1);
    }

    /**
     * 初始化标签数组
     */
    private void initPickers() {
        // 年标签
        loadYearLabels();
        numberPickerYear.setDisplayedValues(yearLabels);
        // 月标签
        numberPickerMonth.setDisplayedValues(monthLabels);
        // 日标签
        numberPickerDay.setDisplayedValues(new String[]{
                "01日", "02日", "03日", "04日", "05日", "06日", "07日",
                "08日", "09日", "10日", "11日", "12日", "13日", "14日",
                "15日", "16日", "17日", "18日", "19日", "20日", "21日",
                "22日", "23日", "24日", "25日", "26日", "27日", "28日",
                "29日", "30日", "31日"});
        // Ranges are index ranges into the label arrays; month covers 0 to 11 and day starts at 0
        // to 30 until updateDayRange narrows it.
        numberPickerYear.setMinValue(0);
        numberPickerYear.setMaxValue(yearLabels.length - 1);
        numberPickerMonth.setMinValue(0);
        numberPickerMonth.setMaxValue(12 - 1);
        numberPickerDay.setMinValue(0);
        numberPickerDay.setMaxValue(31 - 1);
        // Without wrapping, scrolling stops at the first and last entries instead of jumping from
        // one end to the other.
        numberPickerYear.setWrapSelectorWheel(false);
        numberPickerMonth.setWrapSelectorWheel(false);
        numberPickerDay.setWrapSelectorWheel(false);
        int year;
        int month;
        int day;
        // With no stored birthday the pickers start at today's date; otherwise birthday must be in
        // "yyyy-MM-dd" form, since year, month and day are cut from fixed character positions 0-3,
        // 5-6 and 8-9.
        if (TextUtils.isEmpty(birthday)) {
            year = Calendar.getInstance().get(Calendar.YEAR);
            month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            day = Calendar.getInstance().get(Calendar.DATE);
        } else {
            year = Integer.parseInt(birthday.substring(0, 4));
            month = Integer.parseInt(birthday.substring(5, 7));
            day = Integer.parseInt(birthday.substring(8, 10));
        }
        // The day is set before its range is narrowed, so a preset day beyond the month's end is
        // pulled back by the updateDayRange call at the end.
        numberPickerMonth.setValue(month - 1);
        numberPickerDay.setValue(day - 1);
        // The year index is found by matching label text; a year outside the label list matches
        // nothing and leaves the year picker at its current value.
        for (int i = 0; i < yearLabels.length; i++) {
            String yearLabel = String.valueOf(year + "年");
            if (TextUtils.equals(yearLabel, yearLabels[i])) {
                numberPickerYear.setValue(i);
                break;
            }
        }
        // Needed here because setValue calls made in code do not fire the value-changed listeners.
        updateDayRange();
    }

    /**
     * 处理点击“保存”按钮的事件
     */
    private void onSaveClicked(View view) {
        // Joins the three displayed labels with "-" and strips the 年, 月 and 日 suffixes; the
        // zero-padded labels produce the same "yyyy-MM-dd" form that initPickers parses from
        // birthday.
        StringBuilder builder = new StringBuilder();
        builder.append(numberPickerYear.getDisplayedValues()[numberPickerYear.getValue()])
                .append("-")
                .append(numberPickerMonth.getDisplayedValues()[numberPickerMonth.getValue()])
                .append("-")
                .append(numberPickerDay.getDisplayedValues()[numberPickerDay.getValue()]);
        String birthday = builder.toString();
        birthday = birthday.replace("年", "")
                .replace("月", "")
                .replace("日", "");
        listener.onBirthdaySelected(birthday);
        dismiss();
    }

    /**
     * 绑定各类监听事件
     */
    private void bindListeners() {
        // The day picker gets no listener; its value is read only when saving.
        tvCancel.setOnClickListener(this::onCancelClicked);
        tvSave.setOnClickListener(this::onSaveClicked);
        // 特殊：在选择器内容变化时，要更新日的选择范围
        numberPickerYear.setOnValueChangedListener(this::onYearChanged);
        numberPickerMonth.setOnValueChangedListener(this::onMonthChanged);
    }

    /**
     * 禁用三个选择器的键盘编辑
     */
    private void disableDescendantFocus() {
        // Blocking focus to the pickers' inner views keeps the soft keyboard from opening, so
        // values change only by scrolling.
        numberPickerYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPickerDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Read only by initPickers during onCreateDialog, so it has to be set before the dialog is
     * shown.
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_birthday, null);
        builder.setView(contentView)
                .setCancelable(true);
        AlertDialog dialog = builder.create();
        // Binding must come before the three setup calls below, which all use the bound views.
        unbinder = ButterKnife.bind(this, contentView);
        // 初始化标签数组
        initPickers();
        // 禁用三个选择器的编辑功能
        disableDescendantFocus();
        // 设置各类监听事件
        bindListeners();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        // Full width with bottom gravity lays the dialog along the bottom edge of the screen;
        // getDialog is null when the fragment is not shown as a dialog.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(param);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    public void setListener(BirthdaySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Removes this fragment in its own committed transaction so an instance still attached is
        // detached before super.show adds it; any exception is printed and the show is skipped.
        try {
            FragmentTransaction transaction = manager.beginTransaction().remove(this);
            transaction.commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        // Same detach-then-show step inside the caller's transaction; -1 stands for a failed show
        // in place of a commit id.
        try {
            transaction.remove(this);
            return super.show(transaction, tag);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public interface BirthdaySelectListener {
        void onBirthdaySelected(String birthday);
    }
}
