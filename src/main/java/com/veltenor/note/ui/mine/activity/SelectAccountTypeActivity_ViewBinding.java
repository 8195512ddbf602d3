/*
 * Binds SelectAccountTypeActivity's title and list views, wires the ll_back view to its onClick,
 * and undoes all of that in unbind. Clicks pass through ButterKnife's DebouncingOnClickListener,
 * which filters rapid repeats, and doClick forwards the view to target.onClick. That way the id
 * switch there sees R.id.ll_back.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class SelectAccountTypeActivity_ViewBinding implements Unbinder {
  private SelectAccountTypeActivity target;

  /**
   * Kept so unbind can remove the click listener, which holds a reference to the activity.
   */
  private View viewBack;

  @UiThread
  public SelectAccountTypeActivity_ViewBinding(SelectAccountTypeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectAccountTypeActivity_ViewBinding(final SelectAccountTypeActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rvAccount = Utils.findRequiredViewAsType(source, R.id.rv_account, "field 'rvAccount'", RecyclerView.class);
    // The "method 'onClick'" text names the method in the failure message if ll_back is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewBack = view;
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
    SelectAccountTypeActivity target = this.target;
    // Clearing target first makes a repeated unbind throw rather than touch the fields and
    // viewBack again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.rvAccount = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
