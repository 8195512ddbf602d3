/*
 * Callback for item taps and long presses, each given the parent, the tapped view, the item and
 * its position.
 */
package com.veltenor.note.adapter.callback;

import android.view.View;
import android.view.ViewGroup;

public interface ItemActionListener<T> {
    void onItemClick(ViewGroup parent, View view, T t, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
