/*
 * ButterKnife view binding for LoginActivity. The constructor finds twenty views by id and stores
 * each in the activity's field of the same name. unbind sets all twenty fields back to null and
 * drops the activity. Since no listener is set here, unbind only clears fields and can run once
 * only.
 */
package com.veltenor.note.ui.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

/**
 * Binds the views of LoginActivity. Its clicks are set in code, so no listener is bound here.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks this to refuse a second call.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so the whole activity layout is in reach.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // Set before any lookup, so unbind has a target once construction succeeds.
    this.target = target;

    // Each lookup fails if the id is missing from the layout or the view is not of the given type,
    // and the quoted text names the field in the message.
    target.ivWx = Utils.findRequiredViewAsType(source, R.id.iv_wx, "field 'ivWx'", ImageView.class);
    target.ivQQ = Utils.findRequiredViewAsType(source, R.id.iv_qq, "field 'ivQQ'", ImageView.class);
    target.ivSina = Utils.findRequiredViewAsType(source, R.id.iv_sina, "field 'ivSina'", ImageView.class);
    target.ivWxLastUse = Utils.findRequiredViewAsType(source, R.id.iv_wx_last_use, "field 'ivWxLastUse'", ImageView.class);
    target.ivQQLastUse = Utils.findRequiredViewAsType(source, R.id.iv_qq_last_use, "field 'ivQQLastUse'", ImageView.class);
    target.ivSinaLastUse = Utils.findRequiredViewAsType(source, R.id.iv_sina_last_use, "field 'ivSinaLastUse'", ImageView.class);
    target.tvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'tvForgetPwd'", TextView.class);
    target.tvRegister = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tvRegister'", TextView.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    // The layout must hold LinearLayouts at ll_qq and ll_sina, or the lookup fails.
    target.llQQ = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'llQQ'", LinearLayout.class);
    target.llSina = Utils.findRequiredViewAsType(source, R.id.ll_sina, "field 'llSina'", LinearLayout.class);
    target.ivMobileClear = Utils.findRequiredViewAsType(source, R.id.iv_mobile_clear, "field 'ivMobileClear'", ImageView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.ivPwdClear = Utils.findRequiredViewAsType(source, R.id.iv_pwd_clear, "field 'ivPwdClear'", ImageView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.ivAgreement = Utils.findRequiredViewAsType(source, R.id.iv_agreement, "field 'ivAgreement'", ImageView.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.tvAreaNumber = Utils.findRequiredViewAsType(source, R.id.tv_area_number, "field 'tvAreaNumber'", TextView.class);
    // findRequiredView without a type stores a plain View, so any view class at ll_agreement and
    // rootView is accepted.
    target.agreementParentView = Utils.findRequiredView(source, R.id.ll_agreement, "field 'agreementParentView'");
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field keeps the activity from holding views after unbind; any later use of
    // these fields will see null.
    target.ivWx = null;
    target.ivQQ = null;
    target.ivSina = null;
    target.ivWxLastUse = null;
    target.ivQQLastUse = null;
    target.ivSinaLastUse = null;
    target.tvForgetPwd = null;
    target.tvRegister = null;
    target.etMobile = null;
    target.llQQ = null;
    target.llSina = null;
    target.ivMobileClear = null;
    target.etPwd = null;
    target.ivPwdClear = null;
    target.btnLogin = null;
    target.ivAgreement = null;
    target.tvAgreement = null;
    target.tvAreaNumber = null;
    target.agreementParentView = null;
    target.rootView = null;
  }
}
