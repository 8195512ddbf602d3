/*
 * Butter Knife binding for ReviewedContentsListActivity. It looks up the eleven required views by
 * id, covering the refresh layout, the list, four counters, the back button and four tip areas.
 * Each is assigned to the matching activity field. unbind sets all eleven back to null and drops
 * its own reference to the activity.
 */
package com.veltenor.note.ui.train.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class ReviewedContentsListActivity_ViewBinding implements Unbinder {
    private ReviewedContentsListActivity target;

    @UiThread
    public ReviewedContentsListActivity_ViewBinding(ReviewedContentsListActivity target) {
        // Without an explicit root, the lookup starts from the activity window's decor view. Every
        // id below must therefore exist in the layout the activity has set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReviewedContentsListActivity_ViewBinding(ReviewedContentsListActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up each id in source and casts it to the given class. The
        // quoted field name labels the field being bound.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'mRecyclerView'", RecyclerView.class);
        target.tvChecked = Utils.findRequiredViewAsType(source, R.id.tv_checked, "field 'tvChecked'", TextView.class);
        target.tvPassed = Utils.findRequiredViewAsType(source, R.id.tv_passed, "field 'tvPassed'", TextView.class);
        target.tvRefuse = Utils.findRequiredViewAsType(source, R.id.tv_refuse, "field 'tvRefuse'", TextView.class);
        target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
        target.llCheckedTip = Utils.findRequiredViewAsType(source, R.id.ll_checked_tip, "field 'llCheckedTip'", LinearLayout.class);
        target.llRefuseTip = Utils.findRequiredViewAsType(source, R.id.ll_refuse_tip, "field 'llRefuseTip'", LinearLayout.class);
        target.llPassedTip = Utils.findRequiredViewAsType(source, R.id.ll_passed_tip, "field 'llPassedTip'", LinearLayout.class);
        target.llSamePercent = Utils.findRequiredViewAsType(source, R.id.ll_same_percent, "field 'llSamePercent'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReviewedContentsListActivity target = this.target;
        // The binding can be cleared only once. Its target reference is nulled first, so a second
        // call throws IllegalStateException instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to the views. Any code that touches
        // these fields after unbind must expect null.
        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.tvChecked = null;
        target.tvPassed = null;
        target.tvRefuse = null;
        target.tvPercent = null;
        target.tvBack = null;
        target.llCheckedTip = null;
        target.llRefuseTip = null;
        target.llPassedTip = null;
        target.llSamePercent = null;
    }
}
