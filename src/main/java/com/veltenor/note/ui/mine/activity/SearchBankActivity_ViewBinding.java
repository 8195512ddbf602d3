/*
 * Connects SearchBankActivity's etContent, tvCancel and rvBank fields to the views with the
 * matching ids under a root view, failing with a message that names the field if a view is missing
 * or has the wrong type. Clicks on the cancel view go to the activity's onClick through a
 * debouncing listener, and unbind undoes all of this.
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
import com.veltenor.note.widget.textview.DrawableEditText;

public class SearchBankActivity_ViewBinding implements Unbinder {
  private SearchBankActivity target;

  private View tvCancelView;

  @UiThread
  public SearchBankActivity_ViewBinding(SearchBankActivity target) {
    // With no explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchBankActivity_ViewBinding(final SearchBankActivity target, View source) {
    this.target = target;

    View view;
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", DrawableEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.rvBank = Utils.findRequiredViewAsType(source, R.id.rv_bank, "field 'rvBank'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchBankActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etContent = null;
    target.tvCancel = null;
    target.rvBank = null;

    // The listener is removed so the cancel view no longer holds the activity.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
