/*
 * Connects RegisterThreeStepActivity to its layout. It looks up the back icon, password field,
 * register button and clear icon, writes them into the activity's fields, and routes clicks on the
 * three clickable views to onViewClicked through debouncing listeners. The views that carry
 * listeners are kept here so that unbind can detach them and null every field, after which the
 * binding cannot be used again.
 */
package com.veltenor.note.ui.login.activity;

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

public class RegisterThreeStepActivity_ViewBinding implements Unbinder {
  private RegisterThreeStepActivity target;

  private View ivBackView;

  private View btnRegisterView;

  private View ivPwdClearView;

  @UiThread
  public RegisterThreeStepActivity_ViewBinding(RegisterThreeStepActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterThreeStepActivity_ViewBinding(final RegisterThreeStepActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The password field has no click handler, so only its field is set and no view reference is
    // kept for unbind.
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pwd_clear, "field 'ivPwdClear' and method 'onViewClicked'");
    target.ivPwdClear = Utils.castView(view, R.id.iv_pwd_clear, "field 'ivPwdClear'", ImageView.class);
    ivPwdClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterThreeStepActivity target = this.target;
    // Clearing target before anything else makes a second unbind fail fast instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etPwd = null;
    target.btnRegister = null;
    target.ivPwdClear = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    ivPwdClearView.setOnClickListener(null);
    ivPwdClearView = null;
  }
}
