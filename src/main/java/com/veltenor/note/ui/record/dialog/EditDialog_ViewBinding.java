/*
 * Connects the four EditDialog view fields to views found by id in the inflated layout, and clears
 * them again on unbind. The constructor throws if a view is missing or has the wrong type. A
 * second unbind throws IllegalStateException because the target is already cleared.
 */
package com.veltenor.note.ui.record.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class EditDialog_ViewBinding implements Unbinder {
  private EditDialog target;

  @UiThread
  public EditDialog_ViewBinding(EditDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_scan_dialog_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_scan_dialog_msg, "field 'tvMessage'", EditText.class);
    target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btn_scan_dialog_cancel, "field 'btnNegative'", TextView.class);
    target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btn_scan_dialog_enable, "field 'btnPositive'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets the check above detect repeated calls.
    this.target = null;

    target.tvTitle = null;
    target.tvMessage = null;
    target.btnNegative = null;
    target.btnPositive = null;
  }
}
