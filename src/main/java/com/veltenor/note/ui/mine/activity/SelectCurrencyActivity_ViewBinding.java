/*
 * Binds the activity's six annotated view fields: each one is looked up by id in a source view and
 * cast to its declared type. unbind clears them again.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.widget.recyclerview.IndexBar.widget.IndexBar;

public class SelectCurrencyActivity_ViewBinding implements Unbinder {
    private SelectCurrencyActivity target;

    @UiThread
    public SelectCurrencyActivity_ViewBinding(SelectCurrencyActivity target) {
        // The one-argument form searches the activity's whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectCurrencyActivity_ViewBinding(SelectCurrencyActivity target, View source) {
        this.target = target;

        // Each lookup fails the bind if the view is missing or has another type, and the quoted
        // field name labels that error.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
        target.indexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'indexBar'", IndexBar.class);
        target.tvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'tvSideBarHint'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SelectCurrencyActivity target = this.target;
        // target is cleared first, so a second unbind throws instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.recyclerView = null;
        target.indexBar = null;
        target.tvSideBarHint = null;
    }
}
