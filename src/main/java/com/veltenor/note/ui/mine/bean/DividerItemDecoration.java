/*
 * Draws the theme's listDivider drawable after each visible RecyclerView child: below it in a
 * vertical list, or to its right in a horizontal one. getItemOffsets reserves exactly the
 * drawable's height or width in that position, so the line fills the gap instead of covering the
 * item. The overloads overridden here are the older ones that RecyclerView's default onDraw and
 * getItemOffsets still call. Orientation is checked once in setOrientation and then read by both
 * the drawing and offset methods.
 */
package com.veltenor.note.ui.mine.bean;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.widget.recyclerview.suspension.SuspensionItem;

import java.util.List;

/**
 * 分割线
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Uses LinearLayout's values, which match LinearLayoutManager's orientation constants, so a
     * layout manager's orientation can be passed in directly.
     */
    public static final int HORIZONTAL_LIST = LinearLayout.HORIZONTAL;
    public static final int VERTICAL_LIST = LinearLayout.VERTICAL;
    /**
     * Holds a single attribute, read back at index 0 of the TypedArray.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private List<? extends SuspensionItem> mDatas;
    protected Drawable mDivider;//作为分割线的图片
    private int mOrientation;//方向

    public DividerItemDecoration(Context context, int orientation) {
        // The theme must define android:listDivider, because the drawing and offset methods use
        // mDivider without a null check.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);//获取设定的分割线
        mDivider = a.getDrawable(0);//获取分割线
        // A TypedArray must be recycled after use, and the drawable has already been read out of
        // it.
        a.recycle();//回收相应资源
        setOrientation(orientation);//设置方向
    }


    //设置方向
    public void setOrientation(int orientation) {
        // Any other value, for example 2, throws, so onDraw's else branch only ever means
        // horizontal.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    //重写分割线的onDraw方法，以绘制你想要的控制
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }


    //绘制竖直方向列表的分割线
    public void drawVertical(Canvas c, RecyclerView parent) {
        // The divider spans the parent's padded width, not the child's.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        //获取子项的个数
        final int childCount = parent.getChildCount();
        // Loops only over attached child views, so the index is a view index, not an adapter
        // position.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, inside the inset getItemOffsets
            // adds. For example, bottom 200, margin 8 and intrinsic height 2 give bounds from 208
            // to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            //画一条线
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    //绘制水平分割线
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts right of the child's right margin, so a right edge of 300, margin 4
            // and intrinsic width 2 give bounds from 304 to 306.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Applies the offset to every position, the last one included, since itemPosition is not
     * checked.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
