/*
 * Fills DeleteMemberActivity's four view fields from a view hierarchy and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view. Each lookup is
 * required, so a missing id or a view of the wrong type throws instead of leaving a field null.
 */
package com.veltenor.note.ui.role.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class DeleteMemberActivity_ViewBinding implements Unbinder {
  private DeleteMemberActivity target;

  @UiThread
  public DeleteMemberActivity_ViewBinding(DeleteMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteMemberActivity_ViewBinding(DeleteMemberActivity target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteMemberActivity target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvBack = null;
    target.tvSave = null;
    target.recyclerView = null;
  }
}
