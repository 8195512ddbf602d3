/*
 * Fills CollectRecordTypeActivity's four view fields by looking up their ids in a root view, and
 * later sets them back to null. Each lookup is required, so a missing id or a view of the wrong
 * type fails at bind time and the field name appears in the message.
 */
package com.veltenor.note.ui.record.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class CollectRecordTypeActivity_ViewBinding implements Unbinder {
  private CollectRecordTypeActivity target;

  @UiThread
  public CollectRecordTypeActivity_ViewBinding(CollectRecordTypeActivity target) {
    // Uses the window's decor view as the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectRecordTypeActivity_ViewBinding(CollectRecordTypeActivity target, View source) {
    this.target = target;

    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rv_category, "field 'rvCategory'", RecyclerView.class);
    target.rvRecordType = Utils.findRequiredViewAsType(source, R.id.rv_record_type, "field 'rvRecordType'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectRecordTypeActivity target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvEdit = null;
    target.rvCategory = null;
    target.rvRecordType = null;
  }
}
