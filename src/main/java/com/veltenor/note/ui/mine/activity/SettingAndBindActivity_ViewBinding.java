/*
 * Connects SettingAndBindActivity's annotated view fields to the views in its layout and later
 * releases them. The one-argument constructor uses the activity window's decor view as the search
 * root and delegates to the two-argument one. That constructor does a required, type-checked
 * lookup for each field by resource id. unbind nulls the same fields and can only be called once
 * per instance.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class SettingAndBindActivity_ViewBinding implements Unbinder {
  private SettingAndBindActivity target;

  @UiThread
  public SettingAndBindActivity_ViewBinding(SettingAndBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingAndBindActivity_ViewBinding(SettingAndBindActivity target, View source) {
    this.target = target;

    // The label string names the field that the lookup helper reports when a view is missing or
    // has another type.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.llBindMobile = Utils.findRequiredViewAsType(source, R.id.ll_bind_mobile, "field 'llBindMobile'", LinearLayout.class);
    target.tvUpdatePwd = Utils.findRequiredViewAsType(source, R.id.tv_update_pwd, "field 'tvUpdatePwd'", TextView.class);
    target.llBindWx = Utils.findRequiredViewAsType(source, R.id.ll_bind_wx, "field 'llBindWx'", LinearLayout.class);
    target.ivWx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'ivWx'", ImageView.class);
    target.tvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWx'", TextView.class);
    target.llBindQQ = Utils.findRequiredViewAsType(source, R.id.ll_bind_qq, "field 'llBindQQ'", LinearLayout.class);
    target.ivQQ = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQQ'", ImageView.class);
    target.tvQQ = Utils.findRequiredViewAsType(source, R.id.tv_qq, "field 'tvQQ'", TextView.class);
    target.llBindSina = Utils.findRequiredViewAsType(source, R.id.ll_bind_sina, "field 'llBindSina'", LinearLayout.class);
    target.ivSina = Utils.findRequiredViewAsType(source, R.id.iv_sina, "field 'ivSina'", ImageView.class);
    target.tvSina = Utils.findRequiredViewAsType(source, R.id.tv_sina, "field 'tvSina'", TextView.class);
    target.btnDestroy = Utils.findRequiredViewAsType(source, R.id.btn_destroy, "field 'btnDestroy'", Button.class);
  }

  /**
   * target is cleared before the fields, so a second call throws instead of touching an activity
   * that is already released.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingAndBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvMobile = null;
    target.llBindMobile = null;
    target.tvUpdatePwd = null;
    target.llBindWx = null;
    target.ivWx = null;
    target.tvWx = null;
    target.llBindQQ = null;
    target.ivQQ = null;
    target.tvQQ = null;
    target.llBindSina = null;
    target.ivSina = null;
    target.tvSina = null;
    target.btnDestroy = null;
  }
}
