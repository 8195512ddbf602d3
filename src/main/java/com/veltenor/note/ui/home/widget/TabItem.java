/*
 * Contract for a tab: binds a SupportFragment, takes a click listener, toggles its checked state
 * and reports its view id.
 */
package com.veltenor.note.ui.home.widget;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;

public interface TabItem {

    void setFragment(SupportFragment fragment);

    void setOnClickListener(View.OnClickListener onClickListener);

    void setChecked(boolean isChecked);

    int getViewId();

}
