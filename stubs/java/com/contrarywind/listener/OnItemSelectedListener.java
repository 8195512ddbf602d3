/*
 * Stand-in for Android-PickerView (com.contrarywind / com.bigkoo.pickerview; no registry serves
 * it), written for this project from its callers: told the index a WheelView settled on.
 */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
