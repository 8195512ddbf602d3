package com.veltenor.note.ui.train.widget.cardrecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Moves the cards of a stack. Swiping RIGHT (8) sends the head card off to the right and takes it out of
 * the list; swiping LEFT (4) with a card puts that card back on top of the stack (the previous card).
 * The cards are moved only through swipeWithAnimation: the review screen keeps its place in step with it.
 */
public class CardItemTouchHelperCallback<T> {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> adapter;
    private final List<T> dataList;
    private CardSwipeListener<T> swipeListener;
    private boolean animating;

    public CardItemTouchHelperCallback(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter, List<T> dataList) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.dataList = dataList;
    }

    public void setSwipeListener(CardSwipeListener<T> swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void swipeWithAnimation(final int direction, long duration, final T restored) {
        if (animating) {
            return;
        }
        if (swipeListener != null) {
            swipeListener.onSwipeStart();
        }
        if (direction == ItemTouchHelper.LEFT) {
            if (restored == null) {
                return;
            }
            dataList.add(0, restored);
            finish(null, restored, direction);
            return;
        }
        if (dataList.isEmpty()) {
            return;
        }
        final RecyclerView.ViewHolder head = recyclerView.findViewHolderForAdapterPosition(0);
        final View card = head == null ? null : head.itemView;
        if (card == null || duration <= 0) {
            finish(head, dataList.remove(0), direction);
            return;
        }
        animating = true;
        final float distance = recyclerView.getWidth();
        card.animate().translationX(distance).rotation(15).setDuration(duration)
                .setUpdateListener(animation -> {
                    if (swipeListener != null) {
                        swipeListener.onCardMoved(head, card.getTranslationX(), direction);
                    }
                })
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        card.animate().setListener(null).setUpdateListener(null);
                        animating = false;
                        if (dataList.isEmpty()) {
                            return;
                        }
                        finish(head, dataList.remove(0), direction);
                    }
                }).start();
    }

    /** The listener runs before the cards are drawn again, so what it changes (the counter) shows. */
    private void finish(RecyclerView.ViewHolder holder, T object, int direction) {
        if (swipeListener != null) {
            swipeListener.onCardSwiped(holder, object, direction);
        }
        adapter.notifyDataSetChanged();
    }
}
