package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.veltenor.note.R;

/**
 * First-visit hint over the bill calendar: tap a day to see its bills, tap the budget to set it.
 * A tap anywhere closes it.
 */
public class CalendarRecordGuideDialog extends Dialog {

    public CalendarRecordGuideDialog(Context context) {
        super(context, R.style.CustomDialog);
        TextView hint = new TextView(context);
        hint.setText("点日期看当天的账单，点预算可以设置每月预算");
        hint.setTextColor(Color.WHITE);
        hint.setGravity(Gravity.CENTER);
        hint.setPadding(48, 48, 48, 48);
        hint.setOnClickListener(v -> dismiss());
        setContentView(hint);
    }
}
