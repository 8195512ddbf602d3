package com.veltenor.note.ui.train.widget.cardrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the head card of a stack starts to leave, moves, and has left (or a card was put back).
 * direction: ItemTouchHelper.LEFT (4) or RIGHT (8).
 */
public interface CardSwipeListener<T> {

    void onSwipeStart();

    void onCardMoved(RecyclerView.ViewHolder viewHolder, float distance, int direction);

    void onCardSwiped(RecyclerView.ViewHolder viewHolder, T object, int direction);
}
