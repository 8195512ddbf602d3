/*
 * Covers a video player with a full-size black panel holding a message and one action, in one of
 * two modes. showNetWarning or showErrorView fill both texts, record the mode in errorShown and
 * attach the panel to the given parent. A tap on the action removes the panel and, through the
 * ControlWrapper set beforehand, either replays or starts playback. setVideoSize must come before
 * showNetWarning, since the size is read into the text only when the warning is shown.
 */
package com.veltenor.note.ui.record.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.player.VideoViewManager;

/**
 * Cover laid over a video controller: the mobile-data warning (with the size the clip will use and
 * a "continue" button) or the load error (tap to try again).
 */
public class QnStatusView extends LinearLayout {
    private final TextView messageView;
    private final TextView actionView;
    private ControlWrapper controlWrapper;
    private String videoSize = "";
    private boolean errorShown;

    public QnStatusView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        // Clickable so that taps on the black area stop here and don't reach the controls beneath.
        setClickable(true);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        addView(messageView);
        actionView = new TextView(context);
        actionView.setTextColor(Color.parseColor("#ffc44c"));
        actionView.setPadding(0, 24, 0, 0);
        addView(actionView);
        actionView.setOnClickListener(v -> onAction());
    }

    public void setControlWrapper(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public void showNetWarning(ViewGroup parent) {
        // onAction reads this flag: false makes the action start playback instead of replaying.
        errorShown = false;
        messageView.setText("正在使用移动网络。" + videoSize);
        actionView.setText("继续播放");
        attach(parent);
    }

    public void showErrorView(ViewGroup parent) {
        errorShown = true;
        messageView.setText("视频加载失败");
        actionView.setText("点击重试");
        attach(parent);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void attach(ViewGroup parent) {
        // The view is removed from any previous parent first, because adding a view that still has
        // a parent throws IllegalStateException. Without this, showing the cover twice or moving
        // it to another container would fail.
        dismiss();
        parent.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void onAction() {
        dismiss();
        // With no wrapper set, the tap only hides the cover.
        if (controlWrapper == null) {
            return;
        }
        if (errorShown) {
            controlWrapper.replay(false);
        } else {
            // Sets the manager-wide flag, so later playback through the manager also runs on
            // mobile data without asking again.
            VideoViewManager.instance().setPlayOnMobileNetwork(true);
            controlWrapper.start();
        }
    }
}
