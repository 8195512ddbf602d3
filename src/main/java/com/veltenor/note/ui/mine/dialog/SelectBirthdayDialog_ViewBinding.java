/*
 * Generated ButterKnife binding that connects SelectBirthdayDialog's view fields to the inflated
 * layout. The constructor looks up each id in source and casts the view to the field's type;
 * Utils.findRequiredViewAsType fails when a view is missing or of another type, naming the field
 * from the given description. unbind clears those fields and the target reference, so a second
 * call throws IllegalStateException.
 */
package com.veltenor.note.ui.mine.dialog;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class SelectBirthdayDialog_ViewBinding implements Unbinder {
  private SelectBirthdayDialog target;

  @UiThread
  public SelectBirthdayDialog_ViewBinding(SelectBirthdayDialog target, View source) {
    this.target = target;

    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.numberPickerYear = Utils.findRequiredViewAsType(source, R.id.numberPickerYear, "field 'numberPickerYear'", NumberPicker.class);
    target.numberPickerMonth = Utils.findRequiredViewAsType(source, R.id.numberPickerMonth, "field 'numberPickerMonth'", NumberPicker.class);
    target.numberPickerDay = Utils.findRequiredViewAsType(source, R.id.numberPickerDay, "field 'numberPickerDay'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectBirthdayDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvSave = null;
    target.numberPickerYear = null;
    target.numberPickerMonth = null;
    target.numberPickerDay = null;
  }
}
