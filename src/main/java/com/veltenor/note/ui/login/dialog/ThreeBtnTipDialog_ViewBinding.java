/*
 * Fills ThreeBtnTipDialog's five TextView fields from the inflated view and nulls them again on
 * unbind. ButterKnife.bind creates this class from onCreateDialog. Each lookup requires that view
 * id to exist with the TextView type, otherwise the lookup fails instead of leaving the field
 * null.
 */
package com.veltenor.note.ui.login.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class ThreeBtnTipDialog_ViewBinding implements Unbinder {
  private ThreeBtnTipDialog target;

  @UiThread
  public ThreeBtnTipDialog_ViewBinding(ThreeBtnTipDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'btnNegative'", TextView.class);
    target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'btnPositive'", TextView.class);
    target.btnMiddle = Utils.findRequiredViewAsType(source, R.id.btn_middle, "field 'btnMiddle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ThreeBtnTipDialog target = this.target;
    // Unbinding a second time throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;
    target.btnNegative = null;
    target.btnPositive = null;
    target.btnMiddle = null;
  }
}
