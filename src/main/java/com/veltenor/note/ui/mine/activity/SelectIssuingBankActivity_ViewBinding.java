/*
 * Connects SelectIssuingBankActivity's annotated fields to views in its layout, and sends taps on
 * tv_back and tv_save to the activity's onClick through debouncing listeners. unbind reverses this
 * by clearing the fields and detaching both listeners.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.widget.recyclerview.IndexBar.widget.IndexBar;

public class SelectIssuingBankActivity_ViewBinding implements Unbinder {
    private SelectIssuingBankActivity target;

    /**
     * Keeps the tv_back and tv_save views so unbind can remove their click listeners after the
     * activity fields are cleared.
     */
    private View view2131298543;
    private View view2131298901;

    @UiThread
    public SelectIssuingBankActivity_ViewBinding(SelectIssuingBankActivity target) {
        // Uses the activity window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectIssuingBankActivity_ViewBinding(final SelectIssuingBankActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout. The description string
        // names the field and method for that error.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        view2131298543 = view;
        // The debouncing listener forwards the tap to the same onClick method that tv_save uses,
        // and that method tells the two apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        view2131298901 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRvBank = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRvBank'", RecyclerView.class);
        target.indexBar = Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'indexBar'", IndexBar.class);
        target.tvSideBarHint = Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'tvSideBarHint'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectIssuingBankActivity target = this.target;
        // A second unbind call fails here, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.mRvBank = null;
        target.indexBar = null;
        target.tvSideBarHint = null;

        view2131298543.setOnClickListener(null);
        view2131298543 = null;
        view2131298901.setOnClickListener(null);
        view2131298901 = null;
    }
}
