/*
 * Fills RecordMainActivity's three tab fields by id from the window's decor view, and clears them
 * again on unbind. The target reference is dropped on the first unbind, so a second call throws.
 */
package com.veltenor.note.ui.record.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.ui.home.widget.RecordTab;
import com.veltenor.note.ui.home.widget.ReportTab;
import com.veltenor.note.ui.home.widget.WalletTab;

public class RecordMainActivity_ViewBinding implements Unbinder {
  private RecordMainActivity target;

  @UiThread
  public RecordMainActivity_ViewBinding(RecordMainActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordMainActivity_ViewBinding(RecordMainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given type.
    target.tab_wallet = Utils.findRequiredViewAsType(source, R.id.tab_wallet, "field 'tab_wallet'", WalletTab.class);
    target.tab_record = Utils.findRequiredViewAsType(source, R.id.tab_record, "field 'tab_record'", RecordTab.class);
    target.tab_report = Utils.findRequiredViewAsType(source, R.id.tab_report, "field 'tab_report'", ReportTab.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordMainActivity target = this.target;
    // Reports a second unbind instead of ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tab_wallet = null;
    target.tab_record = null;
    target.tab_report = null;
  }
}
