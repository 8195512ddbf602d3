/*
 * A TextView whose text and visibility follow a single upload state, which is set through
 * setState. Progress updates show only while the state is uploading. isFailed lets the caller
 * decide whether a tap should retry.
 */
package com.veltenor.note.ui.train.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Lies over a reply video's cover and shows its upload: nothing (0), the percent while uploading (1),
 * nothing once uploaded (2), or a failure the user can retry (3).
 */
public class VideoUploadCoverView extends TextView {

    public static final int STATE_NONE = 0;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_FAILED = 3;

    private int state = STATE_NONE;

    public VideoUploadCoverView(Context context) {
        this(context, null);
    }

    public VideoUploadCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.parseColor("#80000000"));
        // Runs the same path as any later call, so the view starts hidden with no text.
        setState(STATE_NONE);
    }

    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_UPLOADING:
                // Entering the uploading state resets the text to 0%, dropping any earlier
                // percent.
                setText("0%");
                setVisibility(View.VISIBLE);
                break;
            case STATE_FAILED:
                setText("上传失败，点击重试");
                setVisibility(View.VISIBLE);
                break;
            // STATE_NONE, STATE_DONE and any unknown value all end here, hidden with no text. The
            // value is still stored in state.
            default:
                setText("");
                setVisibility(View.GONE);
                break;
        }
    }

    /** percent: 0 to 100; shown while uploading. */
    public void setProgress(int percent) {
        // Ignored in every other state, so a late progress event cannot appear over a finished or
        // failed cover.
        if (state == STATE_UPLOADING) {
            // Clamped to the range 0 to 100: 130 shows 100%, and -5 shows 0%.
            setText(Math.max(0, Math.min(percent, 100)) + "%");
        }
    }

    public boolean isFailed() {
        return state == STATE_FAILED;
    }
}
