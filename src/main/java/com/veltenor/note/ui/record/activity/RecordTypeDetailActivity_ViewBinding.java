/*
 * Binds the activity's back, title and save text views and its list to views under a given root,
 * which the one-argument constructor takes as the window's decor view. Each lookup fails when its
 * view is missing or of the wrong type. unbind clears those fields and refuses a second call.
 */
package com.veltenor.note.ui.record.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class RecordTypeDetailActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private RecordTypeDetailActivity activity;

    @UiThread
    public RecordTypeDetailActivity_ViewBinding(RecordTypeDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RecordTypeDetailActivity_ViewBinding(RecordTypeDetailActivity activity, View source) {
        this.activity = activity;
        activity.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
        activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        activity.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordTypeDetailActivity activity = this.activity;
        if (activity == null) {
            // A second unbind reaches here because the first one set the stored activity to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        activity.tvBack = null;
        activity.tvTitle = null;
        activity.tvSave = null;
        activity.recyclerView = null;
    }
}
