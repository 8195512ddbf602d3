/*
 * Connects MySettingActivity to its layout: the constructor looks up each view by id under a root
 * view and stores it in the activity's matching field, and unbind sets every one of those fields
 * back to null. One binding is meant to be created after the layout is set and unbound exactly
 * once.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.widget.switcher.SwitchButton;

public class MySettingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which marks the binding as cleared.
   */
  private MySettingActivity target;

  @UiThread
  public MySettingActivity_ViewBinding(MySettingActivity target) {
    // Uses the window's decor view as root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySettingActivity_ViewBinding(MySettingActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the id is missing or the
    // view has another class, so the layout must contain all of these views.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvAccountSetting = Utils.findRequiredViewAsType(source, R.id.tv_account_setting, "field 'tvAccountSetting'", TextView.class);
    target.tvPwdLock = Utils.findRequiredViewAsType(source, R.id.tv_pwd_lock, "field 'tvPwdLock'", TextView.class);
    target.clCurrency = Utils.findRequiredViewAsType(source, R.id.cl_currency, "field 'clCurrency'", ConstraintLayout.class);
    target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tvCurrency'", TextView.class);
    target.tvCacheLength = Utils.findRequiredViewAsType(source, R.id.tv_cache_length, "field 'tvCacheLength'", TextView.class);
    target.clClearCache = Utils.findRequiredViewAsType(source, R.id.cl_clear_cache, "field 'clClearCache'", ConstraintLayout.class);
    target.tvGoodEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_good_evaluate, "field 'tvGoodEvaluate'", TextView.class);
    target.tvAboutUs = Utils.findRequiredViewAsType(source, R.id.tv_about_us, "field 'tvAboutUs'", TextView.class);
    target.tvHelpAndFeedback = Utils.findRequiredViewAsType(source, R.id.tv_help_and_feedback, "field 'tvHelpAndFeedback'", TextView.class);
    target.tvLogout = Utils.findRequiredViewAsType(source, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    target.clCheckUpdate = Utils.findRequiredViewAsType(source, R.id.cl_check_update, "field 'clCheckUpdate'", ConstraintLayout.class);
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    target.clLikePush = Utils.findRequiredViewAsType(source, R.id.cl_like_push, "field 'clLikePush'", ConstraintLayout.class);
    target.tvEmojiOriginal = Utils.findRequiredViewAsType(source, R.id.tv_emoji_original, "field 'tvEmojiOriginal'", TextView.class);
    target.tvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    target.tvPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    target.tvPersonalInfo = Utils.findRequiredViewAsType(source, R.id.tv_personal_info, "field 'tvPersonalInfo'", TextView.class);
    target.tvThirdShareInfo = Utils.findRequiredViewAsType(source, R.id.tv_third_share_info, "field 'tvThirdShareInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySettingActivity target = this.target;
    // Repeat calls throw here, so unbind runs once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so the check above catches any later call.
    this.target = null;

    // Dropping the view references lets the view tree be freed; afterwards these activity fields
    // are null and any use of them fails.
    target.tvBack = null;
    target.tvAccountSetting = null;
    target.tvPwdLock = null;
    target.clCurrency = null;
    target.tvCurrency = null;
    target.tvCacheLength = null;
    target.clClearCache = null;
    target.tvGoodEvaluate = null;
    target.tvAboutUs = null;
    target.tvHelpAndFeedback = null;
    target.tvLogout = null;
    target.clCheckUpdate = null;
    target.tvCurrentVersion = null;
    target.switchButton = null;
    target.clLikePush = null;
    target.tvEmojiOriginal = null;
    target.tvProtocol = null;
    target.tvPrivacy = null;
    target.tvPersonalInfo = null;
    target.tvThirdShareInfo = null;
  }
}
