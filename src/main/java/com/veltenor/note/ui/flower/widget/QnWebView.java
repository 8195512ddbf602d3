package com.veltenor.note.ui.flower.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * WebView for the shopping pages, with a thin loading bar along its top edge.
 */
public class QnWebView extends WebView {
    private final ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    public QnWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
    }

    /**
     * Shows the bar at the given percentage, and hides it once the page has loaded (100).
     */
    public void setShowProgress(int progress) {
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        progressBar.setProgress(progress);
    }

    public void back() {
        goBack();
    }

    /**
     * Stops loading and frees the page; the view is not usable afterwards.
     */
    public void release() {
        stopLoading();
        removeAllViews();
        destroy();
    }
}
