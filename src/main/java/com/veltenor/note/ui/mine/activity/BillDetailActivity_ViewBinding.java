/*
 * Binds BillDetailActivity's view fields to the views in its layout, and routes clicks on ten
 * views to the activity's single onClick, which tells them apart by view id. The one-argument
 * constructor binds against the window's decor view. Eight of the clickable views are also stored
 * in activity fields, while the remarks container and the empty record type placeholder are bound
 * for clicks only. unbind nulls all nineteen activity fields and the ten listeners, and it can run
 * only once.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.ui.record.widget.recordtype.QnRecordTypeView;

public class BillDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private BillDetailActivity target;

  /**
   * Every view that gets a click listener is kept in its own field here so unbind can detach it
   * later, even when the activity has no field for that view.
   */
  private View tvBackView;

  private View tvDeleteView;

  private View tvNameView;

  private View tvMoneyView;

  private View tvTimeView;

  private View tvAccountView;

  private View tvStandardCurrencyMoneyView;

  private View tvAccountCurrencyMoneyView;

  private View llRemarksView;

  private View recordTypeEmptyView;

  @UiThread
  public BillDetailActivity_ViewBinding(BillDetailActivity target) {
    // Uses the whole window as the lookup root, so every id below must be somewhere in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillDetailActivity_ViewBinding(final BillDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Name, money, time and account are clickable as well as stored, so tapping them reaches the
    // same onClick as back and delete.
    view = Utils.findRequiredView(source, R.id.tv_name, "field 'tvName' and method 'onClick'");
    target.tvName = Utils.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    tvNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_money, "field 'tvMoney' and method 'onClick'");
    target.tvMoney = Utils.castView(view, R.id.tv_money, "field 'tvMoney'", TextView.class);
    tvMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onClick'");
    target.tvTime = Utils.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    tvTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account, "field 'tvAccount' and method 'onClick'");
    target.tvAccount = Utils.castView(view, R.id.tv_account, "field 'tvAccount'", TextView.class);
    tvAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The rate view is display-only; it is bound without a listener, between the two clickable
    // money rows.
    target.tvStandardRate = Utils.findRequiredViewAsType(source, R.id.tv_standard_rate, "field 'tvStandardRate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_standard_currency_money, "field 'tvStandardCurrencyMoney' and method 'onClick'");
    target.tvStandardCurrencyMoney = Utils.castView(view, R.id.tv_standard_currency_money, "field 'tvStandardCurrencyMoney'", TextView.class);
    tvStandardCurrencyMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_currency_money, "field 'tvAccountCurrencyMoney' and method 'onClick'");
    target.tvAccountCurrencyMoney = Utils.castView(view, R.id.tv_account_currency_money, "field 'tvAccountCurrencyMoney'", TextView.class);
    tvAccountCurrencyMoneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This and the views that follow are only assigned to fields: the account rate, the remark,
    // both images, the record type view and its container, and the four money and rate rows.
    target.tvAccountRate = Utils.findRequiredViewAsType(source, R.id.tv_account_rate, "field 'tvAccountRate'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.iv_image_remarks = Utils.findRequiredViewAsType(source, R.id.iv_image_remarks, "field 'iv_image_remarks'", ImageView.class);
    // The record type view must be a QnRecordTypeView in the layout, or castView throws.
    target.record_type_view = Utils.findRequiredViewAsType(source, R.id.record_type_view, "field 'record_type_view'", QnRecordTypeView.class);
    target.rl_record_type_view = Utils.findRequiredViewAsType(source, R.id.rl_record_type_view, "field 'rl_record_type_view'", RelativeLayout.class);
    target.standardMoneyView = Utils.findRequiredViewAsType(source, R.id.standardMoneyView, "field 'standardMoneyView'", RelativeLayout.class);
    target.standardRateView = Utils.findRequiredViewAsType(source, R.id.standardRateView, "field 'standardRateView'", RelativeLayout.class);
    target.accountMoneyView = Utils.findRequiredViewAsType(source, R.id.accountMoneyView, "field 'accountMoneyView'", RelativeLayout.class);
    target.accountRateView = Utils.findRequiredViewAsType(source, R.id.accountRateView, "field 'accountRateView'", RelativeLayout.class);
    // The remarks container and the empty record type placeholder are bound only for clicks, so
    // the activity has no fields for them.
    view = Utils.findRequiredView(source, R.id.ll_remarks, "method 'onClick'");
    llRemarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_type_empty_view, "method 'onClick'");
    recordTypeEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Throws IllegalStateException on a second call because target is cleared first. It nulls every
   * activity field this binding set, then removes each of the ten listeners so none of them keeps
   * a reference to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    BillDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvDelete = null;
    target.tvName = null;
    target.tvMoney = null;
    target.tvTime = null;
    target.tvAccount = null;
    target.tvStandardRate = null;
    target.tvStandardCurrencyMoney = null;
    target.tvAccountCurrencyMoney = null;
    target.tvAccountRate = null;
    target.tvRemark = null;
    target.ivImage = null;
    target.iv_image_remarks = null;
    target.record_type_view = null;
    target.rl_record_type_view = null;
    target.standardMoneyView = null;
    target.standardRateView = null;
    target.accountMoneyView = null;
    target.accountRateView = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
    tvNameView.setOnClickListener(null);
    tvNameView = null;
    tvMoneyView.setOnClickListener(null);
    tvMoneyView = null;
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
    tvAccountView.setOnClickListener(null);
    tvAccountView = null;
    tvStandardCurrencyMoneyView.setOnClickListener(null);
    tvStandardCurrencyMoneyView = null;
    tvAccountCurrencyMoneyView.setOnClickListener(null);
    tvAccountCurrencyMoneyView = null;
    llRemarksView.setOnClickListener(null);
    llRemarksView = null;
    recordTypeEmptyView.setOnClickListener(null);
    recordTypeEmptyView = null;
  }
}
