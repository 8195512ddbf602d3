package com.veltenor.note.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The 花钱 tab of the bottom bar. */
public class ShoppingTab extends BottomTab {

    public ShoppingTab(Context context, AttributeSet attrs) {
        super(context, attrs, "花钱");
    }
}
