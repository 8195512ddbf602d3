/*
 * Binds the views of an AccountSettingActivity into its fields and sends clicks on five of them to
 * the activity's single onClick, following ButterKnife's Unbinder contract. The constructor looks
 * up each view by id under the source view and casts it to the field's type. For each clickable
 * view it also keeps the View in a private field, so that unbind can detach the listener later.
 * unbind may run only once after construction: it clears the activity fields and the listeners,
 * and drops the activity reference.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class AccountSettingActivity_ViewBinding implements Unbinder {
  /**
   * Target activity. unbind sets it to null, which is how a second unbind call is detected.
   */
  private AccountSettingActivity activity;

  /**
   * The clickable views are held here, apart from the activity's fields, so unbind can still
   * remove their listeners after it has nulled those fields.
   */
  private View backView;

  private View saveView;

  private View bankNameView;

  private View moneyView;

  private View deleteAccountView;

  @UiThread
  public AccountSettingActivity_ViewBinding(AccountSettingActivity activity) {
    // Uses the window's decor view as the root, so every id is searched for across the activity's
    // whole view hierarchy.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettingActivity_ViewBinding(final AccountSettingActivity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in the error. The view is cast and stored before its listener is attached.
    view = Utils.findRequiredView(source, 2131298543, "field 'tvBack' and method 'onClick'");
    activity.tvBack = Utils.castView(view, 2131298543, "field 'tvBack'", TextView.class);
    backView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession. All five clickable
    // views share one onClick, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.tvTitle = Utils.findRequiredViewAsType(source, 2131298986, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    activity.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bank_name, "field 'tvBankName' and method 'onClick'");
    activity.tvBankName = Utils.castView(view, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
    bankNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    // tvAccountName is cast to EditText while the other fields are TextView, so if the layout
    // changes the widget type, this lookup throws.
    activity.tvAccountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'tvAccountName'", EditText.class);
    activity.tvAccountType = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tvAccountType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_money, "field 'tvMoney' and method 'onClick'");
    activity.tvMoney = Utils.castView(view, R.id.tv_money, "field 'tvMoney'", TextView.class);
    moneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_account, "field 'tvDeleteAccount' and method 'onClick'");
    activity.tvDeleteAccount = Utils.castView(view, R.id.tv_delete_account, "field 'tvDeleteAccount'", TextView.class);
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettingActivity target = activity;
    // A second unbind call throws here instead of failing on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvSave = null;
    target.tvBankName = null;
    target.tvAccountName = null;
    target.tvAccountType = null;
    target.tvMoney = null;
    target.tvDeleteAccount = null;

    // Listeners are removed through the stored views, because the activity fields were nulled just
    // above.
    backView.setOnClickListener(null);
    backView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    bankNameView.setOnClickListener(null);
    bankNameView = null;
    moneyView.setOnClickListener(null);
    moneyView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
  }
}
