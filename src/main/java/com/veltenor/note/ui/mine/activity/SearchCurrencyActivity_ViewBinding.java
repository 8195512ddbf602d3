/*
 * Binds SearchCurrencyActivity's three view fields by id and clears them again. The one-argument
 * constructor searches the window's decor view. findRequiredViewAsType fails when an id is missing
 * or has the wrong type, naming the field in its message.
 */
package com.veltenor.note.ui.mine.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.widget.textview.DrawableEditText;

public class SearchCurrencyActivity_ViewBinding implements Unbinder {
  private SearchCurrencyActivity target;

  @UiThread
  public SearchCurrencyActivity_ViewBinding(SearchCurrencyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchCurrencyActivity_ViewBinding(SearchCurrencyActivity target, View source) {
    this.target = target;

    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content,
        "field 'etContent'", DrawableEditText.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel,
        "field 'tvCancel'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_bank,
        "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCurrencyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields, so a second unbind throws IllegalStateException instead
    // of running again.
    this.target = null;

    target.etContent = null;
    target.tvCancel = null;
    target.recyclerView = null;
  }
}
