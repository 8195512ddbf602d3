package com.veltenor.note.ui.home.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The record (chat feed) tab. Besides being checked it can be highlighted: checked, and marked
 * as the page to come back to.
 */
public class RecordTab extends BottomTab {

    public RecordTab(Context context, AttributeSet attrs) {
        super(context, attrs, "记账");
    }

    public void setHighlighted(boolean highlighted) {
        setChecked(highlighted);
        setActivated(highlighted);
    }
}
