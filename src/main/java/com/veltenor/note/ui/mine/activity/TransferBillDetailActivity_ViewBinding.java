/*
 * Connects the activity's layout views to its fields and routes clicks to its onClick, following
 * the ButterKnife binding pattern. The constructor finds each view by id, casts it and assigns it
 * into the target, and it attaches debouncing listeners to the seven clickable views. The activity
 * keeps the returned Unbinder and calls unbind from onDestroy. unbind nulls every field, detaches
 * each listener and refuses a second call.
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

public class TransferBillDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private TransferBillDetailActivity target;

  /**
   * Clickable views are kept here so that unbind can detach their listeners, including rl_remarks,
   * which has no field on the target.
   */
  private View viewBack;

  private View viewDelete;

  private View viewMoney;

  private View viewTime;

  private View viewTransferOutAccount;

  private View viewTransferInAccount;

  private View viewRemarks;

  @UiThread
  public TransferBillDetailActivity_ViewBinding(TransferBillDetailActivity target) {
    // Without an explicit root view, the lookup searches the whole window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferBillDetailActivity_ViewBinding(final TransferBillDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, with this description naming the field and
    // method in the message. castView throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    viewBack = view;
    // The debouncing listener ignores further clicks until the next frame, so a quick double tap
    // opens only one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_money, "field 'tvMoney' and method 'onClick'");
    target.tvMoney = Utils.castView(view, R.id.tv_money, "field 'tvMoney'", TextView.class);
    viewMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onClick'");
    target.tvTime = Utils.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    viewTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_transfer_out_account, "field 'tvTransferOutAccount' and method 'onClick'");
    target.tvTransferOutAccount = Utils.castView(view, R.id.tv_transfer_out_account, "field 'tvTransferOutAccount'", TextView.class);
    viewTransferOutAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_transfer_in_account, "field 'tvTransferInAccount' and method 'onClick'");
    target.tvTransferInAccount = Utils.castView(view, R.id.tv_transfer_in_account, "field 'tvTransferInAccount'", TextView.class);
    viewTransferInAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that only display data are found and cast in one step and get no listener.
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.iv_image_remarks = Utils.findRequiredViewAsType(source, R.id.iv_image_remarks, "field 'iv_image_remarks'", ImageView.class);
    target.tvAccountCurrencyMoney = Utils.findRequiredViewAsType(source, R.id.tv_account_currency_money, "field 'tvAccountCurrencyMoney'", TextView.class);
    target.tvAccountRate = Utils.findRequiredViewAsType(source, R.id.tv_account_rate, "field 'tvAccountRate'", TextView.class);
    target.accountMoneyView = Utils.findRequiredViewAsType(source, R.id.accountMoneyView, "field 'accountMoneyView'", RelativeLayout.class);
    target.accountRateView = Utils.findRequiredViewAsType(source, R.id.accountRateView, "field 'accountRateView'", RelativeLayout.class);
    // rl_remarks is bound only for its click; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.rl_remarks, "method 'onClick'");
    viewRemarks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferBillDetailActivity target = this.target;
    // A second unbind fails here instead of detaching listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a failure later in this method still leaves the binding
    // unusable.
    this.target = null;

    target.tvBack = null;
    target.tvDelete = null;
    target.tvMoney = null;
    target.tvTime = null;
    target.tvTransferOutAccount = null;
    target.tvTransferInAccount = null;
    target.tvRemark = null;
    target.ivImage = null;
    target.iv_image_remarks = null;
    target.tvAccountCurrencyMoney = null;
    target.tvAccountRate = null;
    target.accountMoneyView = null;
    target.accountRateView = null;

    // Detaching each listener releases the reference from the view back to the activity through
    // target.onClick.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewMoney.setOnClickListener(null);
    viewMoney = null;
    viewTime.setOnClickListener(null);
    viewTime = null;
    viewTransferOutAccount.setOnClickListener(null);
    viewTransferOutAccount = null;
    viewTransferInAccount.setOnClickListener(null);
    viewTransferInAccount = null;
    viewRemarks.setOnClickListener(null);
    viewRemarks = null;
  }
}
