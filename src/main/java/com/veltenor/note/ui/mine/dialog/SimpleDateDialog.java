/*
 * A bottom sheet with a wheel for picking a day of the month. It is titled as either the bill day
 * or the repayment day, and reports the choice to its host Activity. The host must implement
 * OnDateSelectListener, because onAttach casts the context to it. setType and setDay must be
 * called before the view is created, since onCreateView reads both to choose the title and the
 * wheel's starting item. selectedDay follows the wheel as it scrolls, and the save control sends
 * it with the type and then dismisses.
 */
package com.veltenor.note.ui.mine.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.utils.ScreenUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SimpleDateDialog extends DialogFragment {

    /**
     * Only TYPE_BILL picks the first title; every other value, including TYPE_REPAY, gets the
     * second.
     */
    public static final int TYPE_BILL = 0;
    public static final int TYPE_REPAY = 1;


    /**
     * A source-only annotation, so lint can check setType arguments against the two constants.
     */
    @IntDef(value = {TYPE_BILL, TYPE_REPAY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DateType {

    }

    private Unbinder unbinder;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.wheel_view)
    WheelView wheelView;

    private int type;
    private OnDateSelectListener listener;
    /**
     * After setDay this holds a bare number string such as "15". After a scroll it holds a wheel
     * label such as "15日" or "月末". The default is the last wheel entry.
     */
    private String selectedDay = "月末";

    /**
     * Builds 29 labels: "1日" through "28日", then "月末" at index 28. Days 29 to 31 have no entry of
     * their own.
     */
    private List<String> buildDayList() {
        List<String> dayList = new ArrayList<>();
        for (int i = 1; i < 29; i++) {
            dayList.add(i + "日");
        }
        dayList.add("月末");
        return dayList;
    }

    public SimpleDateDialog() {
    }

    public static SimpleDateDialog newInstance() {
        SimpleDateDialog fragment = new SimpleDateDialog();
        return fragment;
    }

    public void setType(@DateType int type) {
        this.type = type;
    }

    /**
     * Strips "每月" and "日" so that "每月15日" becomes "15", which onCreateView turns into wheel index
     * 14. Empty or null input keeps the previous value.
     */
    public void setDay(String day) {
        if (!TextUtils.isEmpty(day)) {
            this.selectedDay = day.replace("每月", "").replace("日", "").trim();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            //通過一個接口來實現dialog按鈕的回調方法
            listener = (OnDateSelectListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
        }
    }

    /**
     * v_man only dismisses. tv_save reports and dismisses only when a listener is present, so
     * without one the dialog stays open.
     */
    @OnClick({R.id.v_man, R.id.tv_save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_man:
                dismiss();
                break;
            case R.id.tv_save:
                if (null != listener) {
                    listener.onDaySelected(this, selectedDay, type);
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a frameless style with the bottom-sheet theme; it is set in onCreate so it applies
        // before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_simple_date_select, container, false);
        // Binding fills tvTitle and wheelView and wires both clicks; the Unbinder is kept so
        // onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        if (type == TYPE_BILL) {
            tvTitle.setText("账单日");
        } else {
            tvTitle.setText("还款日");
        }
        wheelView.setTextColorOut(ContextCompat.getColor(getActivity(), R.color.desc));
        wheelView.setDividerColor(ContextCompat.getColor(getActivity(), R.color.divider_common_color));
        wheelView.setTextColorCenter(ContextCompat.getColor(getActivity(), R.color.first_title));
        wheelView.setGravity(Gravity.CENTER);
        wheelView.setCyclic(false);
        final List<String> dayList = buildDayList();
        // Example: "15" selects index 14, and "月末" or an empty value selects index 28. A value
        // Integer.valueOf cannot parse, such as "15日" left over from a scroll, throws
        // NumberFormatException, and the wheel keeps its default item.
        try {
            if (TextUtils.isEmpty(selectedDay) || TextUtils.equals("月末", selectedDay)) {
                wheelView.setCurrentItem(dayList.size() - 1);
            } else {
                wheelView.setCurrentItem(Integer.valueOf(selectedDay) - 1);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(dayList);
        wheelView.setAdapter(adapter);
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The bounds check stops an index outside the 29 labels from changing the
                // selection.
                if (index > -1 && index < dayList.size()) {
                    selectedDay = dayList.get(index);
                }
            }
        });
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fixes the sheet at screen width and 240dp converted to pixels, anchored at the bottom;
        // onStart is used because the dialog's window exists by then.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = DensityUtils.dp2px(getActivity(), 240f);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
    }

    public interface OnDateSelectListener {
        /**
         * day is the raw selectedDay string, so it can be a bare number or a wheel label; type is
         * the value passed to setType.
         */
        void onDaySelected(DialogFragment dialog, String day, int type);
    }
}
