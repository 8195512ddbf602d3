package com.veltenor.note.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The 钱包 tab of the bottom bar. */
public class WalletTab extends BottomTab {

    public WalletTab(Context context, AttributeSet attrs) {
        super(context, attrs, "钱包");
    }
}
