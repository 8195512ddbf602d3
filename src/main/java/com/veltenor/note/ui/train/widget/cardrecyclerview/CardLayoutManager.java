package com.veltenor.note.ui.train.widget.cardrecyclerview;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the first cards of the list on top of each other, the head (position 0) on top and each card
 * under it a little smaller and lower, so the stack shows.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    static final int SHOW_COUNT = 3;
    private static final float SCALE_GAP = 0.05f;
    private static final float TRANSLATE_GAP_DP = 10f;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(getItemCount(), SHOW_COUNT);
        float gap = TRANSLATE_GAP_DP * Resources.getSystem().getDisplayMetrics().density;
        // The lowest card first, so the head is drawn last and lies on top.
        for (int position = count - 1; position >= 0; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            int width = getDecoratedMeasuredWidth(card);
            int height = getDecoratedMeasuredHeight(card);
            int left = (getWidth() - width) / 2;
            layoutDecoratedWithMargins(card, left, 0, left + width, height);
            card.setTranslationX(0);
            card.setRotation(0);
            card.setScaleX(1 - SCALE_GAP * position);
            card.setScaleY(1 - SCALE_GAP * position);
            card.setTranslationY(gap * position);
        }
    }
}
