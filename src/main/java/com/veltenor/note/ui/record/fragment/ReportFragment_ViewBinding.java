/*
 * Binds ReportFragment's annotated view fields by id, wires its two tabs to onViewClicked, and
 * undoes all of it in unbind. Each lookup is required and fails with the field name in its message
 * if the id is missing or the view has the wrong type. The two clickable views are kept in fields
 * so unbind can detach their listeners after the fragment's fields are set to null.
 */
package com.veltenor.note.ui.record.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltenor.note.R;
import com.veltenor.note.ui.record.widget.RecordNavigationView;

public class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View viewClassification;

  private View viewTrend;

  @UiThread
  public ReportFragment_ViewBinding(final ReportFragment target, View source) {
    this.target = target;

    View view;
    // tvBack gets no listener here; ReportFragment sets its own in initView.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_classification, "field 'tvClassification' and method 'onViewClicked'");
    target.tvClassification = Utils.castView(view, R.id.tv_classification, "field 'tvClassification'", TextView.class);
    viewClassification = view;
    // The debouncing listener drops a repeat click that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_trend, "field 'tvTrend' and method 'onViewClicked'");
    target.tvTrend = Utils.castView(view, R.id.tv_trend, "field 'tvTrend'", TextView.class);
    viewTrend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvLineClassification = Utils.findRequiredViewAsType(source, R.id.tv_line_classification, "field 'tvLineClassification'", TextView.class);
    target.tvLineTrend = Utils.findRequiredViewAsType(source, R.id.tv_line_trend, "field 'tvLineTrend'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.titleParent = Utils.findRequiredViewAsType(source, R.id.title_parent, "field 'titleParent'", RelativeLayout.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", RecordNavigationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportFragment target = this.target;
    // Target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvClassification = null;
    target.tvTrend = null;
    target.tvLineClassification = null;
    target.tvLineTrend = null;
    target.viewPager = null;
    target.titleParent = null;
    target.navigation = null;

    viewClassification.setOnClickListener(null);
    viewClassification = null;
    viewTrend.setOnClickListener(null);
    viewTrend = null;
  }
}
