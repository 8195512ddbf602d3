/*
 * Assigns AddFriendNewActivity's view fields from views found under a root view, and nulls them
 * again on unbind. The one-argument constructor searches the window's decor view, so it only works
 * after the content layout is set. Each lookup fails if its id is missing or the view has another
 * type.
 */
package com.veltenor.note.ui.role.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class AddFriendNewActivity_ViewBinding implements Unbinder {
    private AddFriendNewActivity target;

    @UiThread
    public AddFriendNewActivity_ViewBinding(AddFriendNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddFriendNewActivity_ViewBinding(AddFriendNewActivity target, View source) {
        this.target = target;

        // Uses the same raw numeric id as the @BindView on etSearch; changing one without the
        // other breaks this lookup.
        target.etSearch = Utils.findRequiredViewAsType(source, 2131296720, "field 'etSearch'", EditText.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
        target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddFriendNewActivity target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etSearch = null;
        target.recyclerView = null;
        target.tv_title = null;
        target.tv_save = null;
        target.tv_back = null;
    }
}
