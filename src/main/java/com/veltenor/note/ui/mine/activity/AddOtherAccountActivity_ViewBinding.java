/*
 * Binds AddOtherAccountActivity's view fields to the views in its layout, and routes clicks on the
 * delete, back, save, currency row and amount row views to the activity's single onClick, which
 * switches on the view id. The one-argument constructor binds against the window's decor view.
 * unbind clears the activity's fields and the five click listeners, and can run only once.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class AddOtherAccountActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private AddOtherAccountActivity target;

  /**
   * Views with click listeners are kept here so unbind can detach them; rlAccountMoneyView has no
   * matching field in the activity.
   */
  private View tvDeleteView;

  private View tvBackView;

  private View tvSaveView;

  private View rlCurrencyView;

  private View rlAccountMoneyView;

  @UiThread
  public AddOtherAccountActivity_ViewBinding(AddOtherAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddOtherAccountActivity_ViewBinding(final AddOtherAccountActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Title, name, amount and type views are bound as fields only and get no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    tvSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.etAccountName = Utils.findRequiredViewAsType(source, R.id.et_account_name, "field 'etAccountName'", EditText.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.tv_account_type = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tv_account_type'", TextView.class);
    target.tv_currency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tv_currency'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_currency, "field 'rl_currency' and method 'onClick'");
    target.rl_currency = Utils.castView(view, R.id.rl_currency, "field 'rl_currency'", RelativeLayout.class);
    rlCurrencyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rl_account_type = Utils.findRequiredViewAsType(source, R.id.rl_account_type, "field 'rl_account_type'", RelativeLayout.class);
    // The amount row is bound only for clicks; no activity field receives it.
    view = Utils.findRequiredView(source, R.id.rl_account_money, "method 'onClick'");
    rlAccountMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call because target is cleared first. Setting the
   * listeners to null removes their references to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    AddOtherAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDelete = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.tvSave = null;
    target.etAccountName = null;
    target.tvMoney = null;
    target.tv_account_type = null;
    target.tv_currency = null;
    target.rl_currency = null;
    target.rl_account_type = null;

    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    rlCurrencyView.setOnClickListener(null);
    rlCurrencyView = null;
    rlAccountMoneyView.setOnClickListener(null);
    rlAccountMoneyView = null;
  }
}
