package com.veltenor.note.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The 报表 tab of the bottom bar. */
public class ReportTab extends BottomTab {

    public ReportTab(Context context, AttributeSet attrs) {
        super(context, attrs, "报表");
    }
}
