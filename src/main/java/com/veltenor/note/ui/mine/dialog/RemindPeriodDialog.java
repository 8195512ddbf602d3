/*
 * Builds one RemindPeriodBean per weekday each time the views are created, ticking each from
 * selectedPeriod, and lets taps toggle them in place. Save gathers the ticked names in weekday
 * order, passes their List.toString text to the listener and closes; cancel closes with no
 * callback. setSelectedPeriod must run before the views are built.
 */
package com.veltenor.note.ui.mine.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.ui.common.dialog.BaseDialogFragment;
import com.veltenor.note.ui.mine.adapter.RemindPeriodAdapter;
import com.veltenor.note.ui.mine.bean.RemindPeriodBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the seven weekdays for the bookkeeping reminder. The days are ticked from the
 * current period label ("每天", "工作日" or days such as "周一 周三 "); saving hands the ticked names as
 * a list text, e.g. "[周一, 周三]".
 */
public class RemindPeriodDialog extends BaseDialogFragment {
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private final List<RemindPeriodBean> periods = new ArrayList<>();
    private String selectedPeriod = "";
    private OnPeriodSelectedListener listener;

    public void setSelectedPeriod(String selectedPeriod) {
        // Null becomes empty so the contains checks below never fail; an empty period ticks no
        // day.
        this.selectedPeriod = selectedPeriod == null ? "" : selectedPeriod;
    }

    public void setOnPeriodSelectedListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_remind_period;
    }

    @Override
    public void initViews(View view) {
        // Cleared so a rebuilt view does not add a second week to the list the adapter shares.
        periods.clear();
        for (int i = 0; i < DAYS.length; i++) {
            // For example "工作日" ticks indexes 0 to 4 (周一 to 周五), while "周二 周日 " ticks indexes 1
            // and 6 by substring match.
            boolean select = TextUtils.equals("每天", selectedPeriod)
                    || (TextUtils.equals("工作日", selectedPeriod) && i < 5)
                    || selectedPeriod.contains(DAYS[i]);
            periods.add(new RemindPeriodBean(DAYS[i], select));
        }
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        RemindPeriodAdapter adapter = new RemindPeriodAdapter(periods);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> {
            RemindPeriodBean bean = periods.get(position);
            bean.setSelect(!bean.isSelect());
            // Only the tapped row changes, so only that row is redrawn.
            a.notifyItemChanged(position);
        });
        TextView cancel = view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(v -> dismiss());
        TextView save = view.findViewById(R.id.tv_save);
        save.setOnClickListener(v -> {
            // With nothing ticked the listener still gets "[]".
            List<String> names = new ArrayList<>();
            for (RemindPeriodBean bean : periods) {
                if (bean.isSelect()) {
                    names.add(bean.getName());
                }
            }
            if (listener != null) {
                // Names follow the order of DAYS, not the order of taps: ticking 周三 then 周一 gives
                // "[周一, 周三]".
                listener.onPeriodSelected(names.toString());
            }
            dismiss();
        });
    }

    public interface OnPeriodSelectedListener {
        void onPeriodSelected(String period);
    }
}
