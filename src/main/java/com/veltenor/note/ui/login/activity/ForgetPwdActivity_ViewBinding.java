/*
 * ButterKnife view binding for ForgetPwdActivity. The constructor finds each view by id, stores
 * the needed ones in the activity's fields, and gives seven views a debouncing click listener that
 * forwards to onViewClicked. unbind clears those fields, removes the listeners and drops the
 * activity, and can run once only.
 */
package com.veltenor.note.ui.login.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;

/**
 * Binds the views of ForgetPwdActivity, with the close button and the clear, send, reset and area
 * clicks routed to onViewClicked.
 */
public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses it to tell whether the bindings were already cleared.
   */
  private ForgetPwdActivity target;

  /**
   * tv_back has no field in the activity, so this reference is kept only so unbind can remove its
   * listener.
   */
  private View closeView;

  private View ivMobileClearView;

  private View ivPwdClearView;

  private View ivPwdAgainClearView;

  private View btnResetPwdView;

  private View tvSendCodeView;

  private View tvAreaNumberView;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    // Reused for each clickable view in turn, before it is stored in that view's own field.
    View view;
    // Fails if the layout has no view with this id or it is not an EditText; the quoted text names
    // the field in the error.
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    target.etMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'etMobile'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.etPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_pwd_again, "field 'etPwdAgain'", EditText.class);
    // Only a listener is bound here, since the activity keeps no field for tv_back.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    closeView = view;
    // Drops a repeat click that lands before the first one's main-loop pass ends, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All seven views share onViewClicked, which must tell them apart by the id of the clicked
        // view.
        target.onViewClicked(p0);
      }
    });
    // The view is found untyped first because it serves both as the typed field and as the holder
    // of the listener kept in ivMobileClearView.
    view = Utils.findRequiredView(source, R.id.iv_mobile_clear, "field 'ivMobileClear' and method 'onViewClicked'");
    target.ivMobileClear = Utils.castView(view, R.id.iv_mobile_clear, "field 'ivMobileClear'", ImageView.class);
    ivMobileClearView = view;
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
    view = Utils.findRequiredView(source, R.id.iv_pwd_again_clear, "field 'ivPwdAgainClear' and method 'onViewClicked'");
    target.ivPwdAgainClear = Utils.castView(view, R.id.iv_pwd_again_clear, "field 'ivPwdAgainClear'", ImageView.class);
    ivPwdAgainClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset_pwd, "field 'btnResetPwd' and method 'onViewClicked'");
    target.btnResetPwd = Utils.castView(view, R.id.btn_reset_pwd, "field 'btnResetPwd'", Button.class);
    btnResetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvSendCode is both stored and clickable, so the activity can change the send-code view it is
    // notified about.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    tvSendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_area_number, "field 'tvAreaNumber' and method 'onViewClicked'");
    target.tvAreaNumber = Utils.castView(view, R.id.tv_area_number, "field 'tvAreaNumber'", TextView.class);
    tvAreaNumberView = view;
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
    ForgetPwdActivity target = this.target;
    // A second unbind throws instead of failing on the already-cleared listener fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding counts as unbound even if a later step fails.
    this.target = null;

    target.ivMobileClear = null;
    target.ivPwdClear = null;
    target.ivPwdAgainClear = null;
    target.btnResetPwd = null;
    target.etCode = null;
    target.tvSendCode = null;
    target.tvAreaNumber = null;
    target.etMobile = null;
    target.etPwd = null;
    target.etPwdAgain = null;

    // Removing each listener drops its reference to the activity, so the views no longer reach it
    // after unbind.
    closeView.setOnClickListener(null);
    closeView = null;
    ivMobileClearView.setOnClickListener(null);
    ivMobileClearView = null;
    ivPwdClearView.setOnClickListener(null);
    ivPwdClearView = null;
    ivPwdAgainClearView.setOnClickListener(null);
    ivPwdAgainClearView = null;
    btnResetPwdView.setOnClickListener(null);
    btnResetPwdView = null;
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
    tvAreaNumberView.setOnClickListener(null);
    tvAreaNumberView = null;
  }
}
