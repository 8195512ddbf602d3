/*
 * Binds the single RecyclerView of RecommendFriendNewFragment to its layout view and clears it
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

public class RecommendFriendNewFragment_ViewBinding implements Unbinder {
  private RecommendFriendNewFragment target;

  @UiThread
  public RecommendFriendNewFragment_ViewBinding(RecommendFriendNewFragment target, View source) {
    this.target = target;

    // Throws at binding time if the layout has no recyclerView id, or if that view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFriendNewFragment target = this.target;
    // A second call to unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
