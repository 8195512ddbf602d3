/*
 * An abstract text tab. Subclasses pass in a label, and the host attaches a fragment. setChecked
 * updates the selected state and label colour. When a tab is checked and its fragment is already
 * added, it finds the SupportActivity behind the view's context and asks it to show that fragment.
 * getViewId reports the view's id for TabItem.
 */
package com.veltenor.note.ui.home.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * A bottom-bar tab: its label, and the page (fragment) it holds. Checking it shows its page in
 * the host and hides the host's other pages; the label turns dark when checked.
 */
public abstract class BottomTab extends AppCompatTextView implements TabItem {

    private static final int COLOR_CHECKED = Color.parseColor("#262A33");
    private static final int COLOR_UNCHECKED = Color.parseColor("#9A9EA6");

    private SupportFragment fragment;

    public BottomTab(Context context, AttributeSet attrs, String label) {
        super(context, attrs);
        setText(label);
        setGravity(Gravity.CENTER);
        setTextColor(COLOR_UNCHECKED);
    }

    @Override
    public void setFragment(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setChecked(boolean isChecked) {
        setSelected(isChecked);
        setTextColor(isChecked ? COLOR_CHECKED : COLOR_UNCHECKED);
        // Unchecking only restyles the tab, and checking does no more than that when no fragment
        // is set or it is not added yet.
        if (!isChecked || fragment == null || !fragment.isAdded()) {
            return;
        }
        Context context = getContext();
        // The view's context can be a wrapper, such as a themed one, around the activity, so base
        // contexts are unwrapped until the activity or a non-wrapper is reached.
        while (context instanceof ContextWrapper && !(context instanceof SupportActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no SupportActivity sits behind the context, checking shows nothing.
        if (context instanceof SupportActivity) {
            ((SupportActivity) context).showHideFragment(fragment);
        }
    }

    @Override
    public int getViewId() {
        return getId();
    }
}
