package com.veltenor.note.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The 我的 tab of the bottom bar. */
public class MineTab extends BottomTab {

    public MineTab(Context context, AttributeSet attrs) {
        super(context, attrs, "我的");
    }
}
