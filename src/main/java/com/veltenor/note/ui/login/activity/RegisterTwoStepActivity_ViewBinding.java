/*
 * Connects RegisterTwoStepActivity to its layout. It finds the back icon, the verify-code view and
 * the send-code text, assigns them to the activity's fields, and sends clicks on the back icon and
 * send-code text to onViewClicked through debouncing listeners. unbind detaches those listeners
 * and nulls every field; calling it a second time throws.
 */
package com.veltenor.note.ui.login.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.widget.CustomerVerifyCodeView;

public class RegisterTwoStepActivity_ViewBinding implements Unbinder {
  private RegisterTwoStepActivity target;

  private View ivBackView;

  private View tvSendCodeView;

  @UiThread
  public RegisterTwoStepActivity_ViewBinding(RegisterTwoStepActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterTwoStepActivity_ViewBinding(final RegisterTwoStepActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The code view only gets a field here; its input is handled by the listener set in initView,
    // not by a click listener.
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", CustomerVerifyCodeView.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'tvSendCode' and method 'onViewClicked'");
    target.tvSendCode = Utils.castView(view, R.id.tv_send_code, "field 'tvSendCode'", TextView.class);
    tvSendCodeView = view;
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
    RegisterTwoStepActivity target = this.target;
    // Clearing target before the fields makes any later unbind fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.etCode = null;
    target.tvSendCode = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSendCodeView.setOnClickListener(null);
    tvSendCodeView = null;
  }
}
