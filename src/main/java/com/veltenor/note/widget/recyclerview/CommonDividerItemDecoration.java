/*
 * Keeps DividerItemDecoration's behaviour except for the adapter's last item, which gets an empty
 * offset and no divider. getItemOffsets leaves no space for it, and onDraw repeats the drawing for
 * both orientations with that item skipped. The orientation is kept in a field to choose between
 * the two layouts.
 */
package com.veltenor.note.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list divider (set its drawable with setDrawable) between items only: the last item has none.
 */
public class CommonDividerItemDecoration extends DividerItemDecoration {

    private final int orientation;
    /**
     * Reused for every child on every frame to avoid allocating during drawing.
     */
    private final Rect bounds = new Rect();

    public CommonDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        this.orientation = orientation;
    }

    /** Draws as the superclass does, but skips the last item. */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        Drawable divider = getDrawable();
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }
        // save and restore pair with clipRect, so clipping to the padding does not carry over to
        // later drawing on the canvas.
        c.save();
        boolean clip = parent.getClipToPadding();
        // With clipToPadding off, dividers run the full width or height of the list.
        int left = clip ? parent.getPaddingLeft() : 0;
        int top = clip ? parent.getPaddingTop() : 0;
        int right = parent.getWidth() - (clip ? parent.getPaddingRight() : 0);
        int bottom = parent.getHeight() - (clip ? parent.getPaddingBottom() : 0);
        if (clip) {
            c.clipRect(left, top, right, bottom);
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Decorated bounds include the offset reserved below or beside the item, so the
            // divider is drawn ending at that outer edge. Adding the translation makes dividers
            // follow animated items.
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == VERTICAL) {
                // A decorated bottom of 200, no translation and a 2 px drawable put the divider
                // from 198 to 200.
                int edge = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(left, edge - divider.getIntrinsicHeight(), right, edge);
            } else {
                int edge = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(edge - divider.getIntrinsicWidth(), top, edge, bottom);
            }
            divider.draw(c);
        }
        c.restore();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last item reserves no divider space, matching onDraw's skip.
        if (isLast(view, parent)) {
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    private static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter != null && parent.getChildAdapterPosition(view) == adapter.getItemCount() - 1;
    }
}
