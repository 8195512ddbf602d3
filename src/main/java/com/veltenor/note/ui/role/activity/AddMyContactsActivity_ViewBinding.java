/*
 * Assigns AddMyContactsActivity's title, back, save and list views from a root view, and nulls
 * them on unbind. The one-argument constructor searches the window's decor view, so the layout
 * must already be set. A missing id or a wrong view type fails the lookup.
 */
package com.veltenor.note.ui.role.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class AddMyContactsActivity_ViewBinding implements Unbinder {
    private AddMyContactsActivity target;

    @UiThread
    public AddMyContactsActivity_ViewBinding(AddMyContactsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddMyContactsActivity_ViewBinding(AddMyContactsActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddMyContactsActivity target = this.target;
        // target is nulled before the fields are cleared, so a repeated unbind throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvBack = null;
        target.tvSave = null;
        target.recyclerView = null;
    }
}
