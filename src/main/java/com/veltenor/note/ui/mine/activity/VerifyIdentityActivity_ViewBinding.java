/*
 * Fills VerifyIdentityActivity's five view fields from the layout and clears them again on unbind;
 * it attaches no listeners, since the activity wires its own.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class VerifyIdentityActivity_ViewBinding implements Unbinder {
    private VerifyIdentityActivity target;

    @UiThread
    public VerifyIdentityActivity_ViewBinding(VerifyIdentityActivity target) {
        // Searches from the decor view, which covers the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerifyIdentityActivity_ViewBinding(VerifyIdentityActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so a layout
        // mismatch fails at bind time.
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifyIdentityActivity target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTip = null;
        target.etPwd = null;
        target.ivClear = null;
        target.btnNext = null;
    }
}
