/*
 * Butter Knife binding for ReviewedContentsDetailActivity. It looks up the required recycler view
 * and back button by id, stores them in the activity's fields, and clears those fields again on
 * unbind.
 */
package com.veltenor.note.ui.train.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class ReviewedContentsDetailActivity_ViewBinding implements Unbinder {
    private ReviewedContentsDetailActivity target;

    @UiThread
    public ReviewedContentsDetailActivity_ViewBinding(ReviewedContentsDetailActivity target) {
        // With no explicit root, the views are searched from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReviewedContentsDetailActivity_ViewBinding(ReviewedContentsDetailActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv, "field 'mRecyclerView'", RecyclerView.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReviewedContentsDetailActivity target = this.target;
        // A second unbind throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.tvBack = null;
    }
}
