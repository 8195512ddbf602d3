/*
 * Fills each view field of ReportSelectTimeDialog from its inflated layout and later clears them;
 * this is the Unbinder the dialog keeps and calls in onDestroyView. The constructor looks the
 * views up by id, and unbind nulls them and can run only once.
 */
package com.veltenor.note.ui.record.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class ReportSelectTimeDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private ReportSelectTimeDialog target;

  @UiThread
  public ReportSelectTimeDialog_ViewBinding(ReportSelectTimeDialog target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.ivCurrentWeek = Utils.findRequiredViewAsType(source, R.id.iv_current_week, "field 'ivCurrentWeek'", ImageView.class);
    target.rlCurrentWeek = Utils.findRequiredViewAsType(source, R.id.rl_current_week, "field 'rlCurrentWeek'", RelativeLayout.class);
    target.ivCurrentMonth = Utils.findRequiredViewAsType(source, R.id.iv_current_month, "field 'ivCurrentMonth'", ImageView.class);
    target.rlCurrentMonth = Utils.findRequiredViewAsType(source, R.id.rl_current_month, "field 'rlCurrentMonth'", RelativeLayout.class);
    target.ivCurrentYear = Utils.findRequiredViewAsType(source, R.id.iv_current_year, "field 'ivCurrentYear'", ImageView.class);
    target.rlCurrentYear = Utils.findRequiredViewAsType(source, R.id.rl_current_year, "field 'rlCurrentYear'", RelativeLayout.class);
    target.ivDefine = Utils.findRequiredViewAsType(source, R.id.iv_define, "field 'ivDefine'", ImageView.class);
    target.rlDefine = Utils.findRequiredViewAsType(source, R.id.rl_define, "field 'rlDefine'", RelativeLayout.class);
    target.rlAll = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'rlAll'", RelativeLayout.class);
    target.ivAll = Utils.findRequiredViewAsType(source, R.id.iv_all, "field 'ivAll'", ImageView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.numberPickerYear = Utils.findRequiredViewAsType(source, R.id.numberPickerYear, "field 'numberPickerYear'", NumberPicker.class);
    target.numberPickerMonth = Utils.findRequiredViewAsType(source, R.id.numberPickerMonth, "field 'numberPickerMonth'", NumberPicker.class);
    target.numberPickerDay = Utils.findRequiredViewAsType(source, R.id.numberPickerDay, "field 'numberPickerDay'", NumberPicker.class);
  }

  /**
   * Clears the target reference first and then every field, so the dialog keeps no views after its
   * view is destroyed.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReportSelectTimeDialog target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvCancel = null;
    target.tvSave = null;
    target.ivCurrentWeek = null;
    target.rlCurrentWeek = null;
    target.ivCurrentMonth = null;
    target.rlCurrentMonth = null;
    target.ivCurrentYear = null;
    target.rlCurrentYear = null;
    target.ivDefine = null;
    target.rlDefine = null;
    target.rlAll = null;
    target.ivAll = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.numberPickerYear = null;
    target.numberPickerMonth = null;
    target.numberPickerDay = null;
  }
}
