/*
 * Binds the two RecyclerViews of RecommendFriendFragment to their layout views and clears them
 * again on unbind.
 */
package com.veltenor.note.ui.role.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;

public class RecommendFriendFragment_ViewBinding implements Unbinder {
  private RecommendFriendFragment target;

  @UiThread
  public RecommendFriendFragment_ViewBinding(RecommendFriendFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view id is missing or has a different type, so a layout
    // change fails at binding time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.recyclerLabel = Utils.findRequiredViewAsType(source, R.id.recycler_label, "field 'recyclerLabel'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFriendFragment target = this.target;
    // unbind may be called only once. After the first call target is null, and any further call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.recyclerLabel = null;
  }
}
