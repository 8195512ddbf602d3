package com.veltenor.note.ui.record.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The system web view of the plain H5 pages, with a thin loading bar along its top.
 */
public class NormalWebView extends WebView {
    private final ProgressBar progressBar;

    @SuppressLint("SetJavaScriptEnabled")
    public NormalWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8));
    }

    /**
     * The page's load progress (0 to 100); the bar goes away when it is done.
     */
    public void setShowProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
