/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (no registry serves it), written for this
 * project: the default load-more row, built in code (a spinner with "加载中…", "加载失败，点击重试", "没有更多了").
 */
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class SimpleLoadMoreView extends LoadMoreView {
    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        LinearLayout loading = new LinearLayout(context);
        loading.setId(loadingId);
        loading.setGravity(Gravity.CENTER);
        ProgressBar bar = new ProgressBar(context);
        loading.addView(bar, new LinearLayout.LayoutParams(height / 2, height / 2));
        loading.addView(text(context, "加载中…", View.NO_ID));
        root.addView(loading, new FrameLayout.LayoutParams(-1, -1));
        root.addView(text(context, "加载失败，点击重试", failId), new FrameLayout.LayoutParams(-1, -1));
        root.addView(text(context, "没有更多了", endId), new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    private static TextView text(Context context, String s, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(s);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff888888);
        return view;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 in this stub, so the inherited createView would fail. That is why createView
        // builds the row in code. The library's SimpleLoadMoreView instead returns a bundled
        // layout resource, which the adapter inflates.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
