/*
 * Binds RecordListFragment's view fields to the views in its inflated layout and clears them
 * again. The constructor looks up each id in source, checking the class where a type is given.
 * unbind nulls every field and drops the target, so a binding can be cleared only once, and only
 * after the constructor has filled it.
 */
package com.veltenor.note.ui.record.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.ui.record.widget.RecordNavigationView;

public class RecordListFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets this to null, which marks the binding as cleared.
   */
  private RecordListFragment target;

  @UiThread
  public RecordListFragment_ViewBinding(RecordListFragment target, View source) {
    this.target = target;

    // findRequiredView throws when the id is missing from source and names the field in the
    // message. A layout lacking any of these ids therefore fails here, when the views are bound,
    // rather than on first use.
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    // findRequiredViewAsType also checks the found view against the given class and fails on a
    // mismatch, so a layout change of type shows up here.
    target.tv_pay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'tv_pay'", TextView.class);
    target.tv_income = Utils.findRequiredViewAsType(source, R.id.tv_income, "field 'tv_income'", TextView.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", RecordNavigationView.class);
    target.imgFinger = Utils.findRequiredView(source, R.id.img_finger, "field 'imgFinger'");
    target.imgProgram = Utils.findRequiredViewAsType(source, R.id.img_program, "field 'imgProgram'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.programLoading = Utils.findRequiredView(source, R.id.programLoading, "field 'programLoading'");
    target.tvCloseYouth = Utils.findRequiredViewAsType(source, R.id.tv_close_youth, "field 'tvCloseYouth'", TextView.class);
    target.titleView = Utils.findRequiredView(source, R.id.ll_title, "field 'titleView'");
    target.monthMoneyView = Utils.findRequiredView(source, R.id.ll_month_money, "field 'monthMoneyView'");
    target.tvRoleName = Utils.findRequiredViewAsType(source, R.id.tv_role_name, "field 'tvRoleName'", TextView.class);
    target.imgRoleOnline = Utils.findRequiredViewAsType(source, R.id.img_role_online, "field 'imgRoleOnline'", ImageView.class);
    target.titleParent = Utils.findRequiredView(source, R.id.titleParent, "field 'titleParent'");
    target.tv_online_num = Utils.findRequiredViewAsType(source, R.id.tv_online_num, "field 'tv_online_num'", TextView.class);
    target.tv_current_month = Utils.findRequiredViewAsType(source, R.id.tv_current_month, "field 'tv_current_month'", TextView.class);
    target.net_error_view = Utils.findRequiredView(source, R.id.net_error_view, "field 'net_error_view'");
    target.img_chat_bg = Utils.findRequiredViewAsType(source, R.id.img_chat_bg, "field 'img_chat_bg'", ImageView.class);
    target.img_record_guide = Utils.findRequiredViewAsType(source, R.id.img_record_guide, "field 'img_record_guide'", ImageView.class);
    target.records_recycler = Utils.findRequiredViewAsType(source, R.id.records_recycler, "field 'records_recycler'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordListFragment target = this.target;
    // A second unbind call fails this check, because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binder keeps no reference to the fragment even while the
    // fields below are reset.
    this.target = null;

    // Each field bound in the constructor is reset here. A newly bound field needs a matching line
    // in both places, or it keeps its view after unbind.
    target.rootView = null;
    target.tv_pay = null;
    target.tv_income = null;
    target.navigation = null;
    target.imgFinger = null;
    target.imgProgram = null;
    target.progressBar = null;
    target.tvProgress = null;
    target.programLoading = null;
    target.tvCloseYouth = null;
    target.titleView = null;
    target.monthMoneyView = null;
    target.tvRoleName = null;
    target.imgRoleOnline = null;
    target.titleParent = null;
    target.tv_online_num = null;
    target.tv_current_month = null;
    target.net_error_view = null;
    target.img_chat_bg = null;
    target.img_record_guide = null;
    target.records_recycler = null;
    target.swipeRefreshLayout = null;
  }
}
