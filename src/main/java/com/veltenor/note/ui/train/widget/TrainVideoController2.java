package com.veltenor.note.ui.train.widget;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.veltenor.note.library.utils.ToastUtils;

import java.util.Locale;

/**
 * The player controls of the reply-video editor: the screen's own control bar (attached as a component),
 * tap to show or hide it, and for a video on the network a warning of the mobile data it would use.
 */
public class TrainVideoController2 extends GestureVideoController {

    private long videoSize;
    private boolean httpUrl;

    public TrainVideoController2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /** The video's size in bytes, for the mobile-data warning. */
    public void setupVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setIsHttpUrl(boolean httpUrl) {
        this.httpUrl = httpUrl;
    }

    /** The video's title, read out for accessibility (the screen shows it in its own title bar). */
    public void setTitle(String title) {
        setContentDescription(title);
    }

    /** The screen places the component's view in its own control bar, so it is not kept in this controller's. */
    public void attachControlComponent(IControlComponent component) {
        addControlComponent(component);
        removeView(component.getView());
    }

    /** Shows the controls before playback starts. */
    public void prepare() {
        show();
    }

    @Override
    public boolean showNetWarning() {
        boolean warn = httpUrl && super.showNetWarning();
        if (warn && videoSize > 0) {
            ToastUtils.show(String.format(Locale.CHINA, "播放将耗费流量：%.1fM", videoSize / 1024.0 / 1024.0));
        }
        return warn;
    }
}
