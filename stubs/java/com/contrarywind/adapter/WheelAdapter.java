/*
 * Stand-in for Android-PickerView (com.contrarywind / com.bigkoo.pickerview; no registry serves
 * it), written for this project from its callers: the items a WheelView scrolls through.
 */
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
