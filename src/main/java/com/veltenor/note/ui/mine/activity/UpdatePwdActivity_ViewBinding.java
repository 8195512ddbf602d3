/*
 * Connects UpdatePwdActivity to its layout. The constructor looks up each annotated view under the
 * given root and stores it in the activity's package-private fields. It also attaches click
 * listeners that all forward to onViewClicked. The clickable views are kept here as well, so
 * unbind can detach their listeners. A missing id or wrong view type makes the lookup throw at
 * bind time.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class UpdatePwdActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and uses that to refuse a second call.
     */
    private UpdatePwdActivity target;

    /**
     * Kept only so unbind can remove the listener; the back view has no field on the activity.
     */
    private View viewBack;
    private View viewOrgPwdClear;
    private View viewPwdClear;
    private View viewPwdAgainClear;
    private View viewUpdatePwd;

    @UiThread
    public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
        // Searches from the window's decor view, so views anywhere in the activity's content are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UpdatePwdActivity_ViewBinding(final UpdatePwdActivity target, View source) {
        this.target = target;

        View view;
        target.etOrgPwd = Utils.findRequiredViewAsType(source, R.id.et_org_pwd, "field 'etOrgPwd'", EditText.class);
        // One lookup serves both the field and the click handler; the description string is what
        // the thrown error shows if the view is absent.
        view = Utils.findRequiredView(source, R.id.iv_org_pwd_clear, "field 'ivOrgPwdClear' and method 'onViewClicked'");
        target.ivOrgPwdClear = Utils.castView(view, R.id.iv_org_pwd_clear, "field 'ivOrgPwdClear'", ImageView.class);
        viewOrgPwdClear = view;
        // DebouncingOnClickListener drops further debounced clicks until the main thread runs its
        // next posted task, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_pwd_clear, "field 'ivPwdClear' and method 'onViewClicked'");
        target.ivPwdClear = Utils.castView(view, R.id.iv_pwd_clear, "field 'ivPwdClear'", ImageView.class);
        viewPwdClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_pwd_again, "field 'etPwdAgain'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_pwd_again_clear, "field 'ivPwdAgainClear' and method 'onViewClicked'");
        target.ivPwdAgainClear = Utils.castView(view, R.id.iv_pwd_again_clear, "field 'ivPwdAgainClear'", ImageView.class);
        viewPwdAgainClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_update_pwd, "field 'btnUpdatePwd' and method 'onViewClicked'");
        target.btnUpdatePwd = Utils.castView(view, R.id.btn_update_pwd, "field 'btnUpdatePwd'", Button.class);
        viewUpdatePwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_back has a click handler but no activity field, so it is only looked up, not cast.
        view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdatePwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's view fields lets the views be collected even while the activity
        // object is still referenced.
        target.etOrgPwd = null;
        target.ivOrgPwdClear = null;
        target.etPwd = null;
        target.ivPwdClear = null;
        target.etPwdAgain = null;
        target.ivPwdAgainClear = null;
        target.btnUpdatePwd = null;

        // Each listener captures the target, so removing them also drops those references.
        viewOrgPwdClear.setOnClickListener(null);
        viewOrgPwdClear = null;
        viewPwdClear.setOnClickListener(null);
        viewPwdClear = null;
        viewPwdAgainClear.setOnClickListener(null);
        viewPwdAgainClear = null;
        viewUpdatePwd.setOnClickListener(null);
        viewUpdatePwd = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
