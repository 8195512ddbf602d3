/*
 * GridView that measures its height for all rows instead of a scrollable window, so that it can
 * sit inside a scrolling parent.
 */
package com.veltenor.note.ui.flower.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewOfScrollView extends GridView {
    public GridViewOfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewOfScrollView(Context context) {
        super(context);
    }

    public GridViewOfScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 设置不滚动 */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits,
        // because the mode takes the top two bits. Combined with AT_MOST, this lets the grid grow
        // to the height of its full content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
