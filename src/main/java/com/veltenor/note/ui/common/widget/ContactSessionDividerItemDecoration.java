/*
 * Draws a horizontal divider under items in a vertical RecyclerView, using the theme's listDivider
 * unless setDrawable supplies another drawable. getItemOffsets reserves the divider's height below
 * each item, and onDraw paints the divider into that reserved strip. The divider is inset from the
 * left and right by the list padding plus the extra paddings given to the constructor. With no
 * divider, no space is reserved and nothing is drawn.
 */
package com.veltenor.note.ui.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.library.utils.LogUtils;

public class ContactSessionDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final String TAG = "ContactSessionDividerItemDecoration";
    private static final int[] DIVIDER_ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private final Rect dividerBounds = new Rect();
    private int leftPadding;
    private int rightPadding;
    private boolean showFirstDivider;

    public ContactSessionDividerItemDecoration(Context context, int leftPadding, int rightPadding) {

        // Reads only android:attr/listDivider from the context's theme, and the TypedArray is
        // recycled once the drawable has been taken.
        TypedArray typedArray = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = typedArray.getDrawable(0);
        if (divider == null) {
            LogUtils.warn(TAG, "@android:attr/listDivider was not set in the theme used for this DividerItemDecoration. Please set that attribute all call setDrawable()");
        }
        typedArray.recycle();
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }


    private void drawVertical(Canvas canvas, RecyclerView parent) {
        canvas.save();
        final int childCount = parent.getChildCount();
        // Stops one short of the last visible child, so the bottom visible item gets its reserved
        // space but no divider; with a single child nothing is drawn. The skip below applies only
        // when the first visible child sits at adapter position 0, which happens when the list is
        // scrolled to the top.
        for (int i = 0; i < (childCount - 1); ++i) {
            final View child = parent.getChildAt(i);
            int adapterPosition = parent.getChildAdapterPosition(child);
            if (!showFirstDivider && i == 0 && adapterPosition == 0) {// 第一个的直接跳过
                continue;
            }
            final int left = parent.getPaddingLeft() + leftPadding;
            final int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;

            parent.getDecoratedBoundsWithMargins(child, dividerBounds);
            // Adding translationY keeps the divider with an item while it is animated. The divider
            // ends at the item's decorated bottom, so with height 2 and decorated bottom 100 it
            // spans 98 to 100, inside the offset from getItemOffsets.
            final int bottom = dividerBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
        canvas.restore();
    }

    public void setShowFirstDivider(boolean showFirstDivider) {
        this.showFirstDivider = showFirstDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        drawVertical(c, parent);
    }

    public void setDrawable(@NonNull Drawable drawable) {
        divider = drawable;
    }
}
