/*
 * Connects the four @BindView fields of EditStarInfoNewActivity to their views by id, and clears
 * them on unbind. The one-argument constructor searches the window's decor view. Each lookup fails
 * with an error that names the field when the id is missing or has the wrong type.
 */
package com.veltenor.note.ui.role.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.widget.SetStarInfoView;

public class EditStarInfoNewActivity_ViewBinding implements Unbinder {
    private EditStarInfoNewActivity target;

    @UiThread
    public EditStarInfoNewActivity_ViewBinding(EditStarInfoNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EditStarInfoNewActivity_ViewBinding(EditStarInfoNewActivity target, View source) {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tv_save'", TextView.class);
        target.tv_back = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tv_back'", TextView.class);
        target.setStarInfoView = Utils.findRequiredViewAsType(source, R.id.view_set_star_info, "field 'setStarInfoView'", SetStarInfoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EditStarInfoNewActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_save = null;
        target.tv_back = null;
        target.setStarInfoView = null;
    }
}
