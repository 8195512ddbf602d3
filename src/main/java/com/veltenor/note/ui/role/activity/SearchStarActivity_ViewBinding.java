/*
 * Looks up the activity's eight bound views by id under a root view and assigns them to its
 * fields; unbind nulls those fields again. The one-argument constructor uses the window's decor
 * view as that root. Each lookup fails when a view is missing or has the wrong type.
 */
package com.veltenor.note.ui.role.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.widget.ClearEditText;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchStarActivity_ViewBinding implements Unbinder {
  private SearchStarActivity activity;

  @UiThread
  public SearchStarActivity_ViewBinding(SearchStarActivity activity) {
    // The decor view holds the whole content tree, so every id in the activity layout is found
    // from it.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SearchStarActivity_ViewBinding(SearchStarActivity activity, View source) {
    this.activity = activity;

    activity.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    activity.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    activity.etKeys = Utils.findRequiredViewAsType(source, R.id.et_keys, "field 'etKeys'", ClearEditText.class);
    activity.searchTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_title, "field 'searchTitle'", TextView.class);
    activity.findView = Utils.findRequiredView(source, R.id.findView, "field 'findView'");
    activity.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.tagFlowLayout, "field 'tagFlowLayout'", TagFlowLayout.class);
    activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_recycler, "field 'recyclerView'", RecyclerView.class);
    activity.emptyLayoutView = Utils.findRequiredViewAsType(source, R.id.fl_empty, "field 'emptyLayoutView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // activity is nulled before the fields, so a second unbind call throws IllegalStateException
    // instead of clearing the fields again.
    SearchStarActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.rootView = null;
    activity.tvCancel = null;
    activity.etKeys = null;
    activity.searchTitle = null;
    activity.findView = null;
    activity.tagFlowLayout = null;
    activity.recyclerView = null;
    activity.emptyLayoutView = null;
  }
}
