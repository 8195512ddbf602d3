/*
 * Binds the fragment's three view fields from the inflated root by id. findRequiredViewAsType
 * fails if a view is missing or has the wrong type. unbind nulls the fields and clears the target,
 * so it can succeed only once.
 */
package com.veltenor.note.ui.mine.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class DDPostOfficeFragment_ViewBinding implements Unbinder {
    private DDPostOfficeFragment target;

    @UiThread
    public DDPostOfficeFragment_ViewBinding(DDPostOfficeFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.tvMyStampCount = Utils.findRequiredViewAsType(source, R.id.tv_my_stamp, "field 'tvMyStampCount'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DDPostOfficeFragment target = this.target;
        // A second unbind throws, because the target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.tvMyStampCount = null;
        target.tvTips = null;
    }
}
