/*
 * Stand-in for DKVideoPlayer 3.x (com.dueeeke.videoplayer; no registry serves it), written for
 * this project from its callers: the base of a player's controls. It inflates its layout, holds
 * the control components and passes them the play state (idle, preparing, playing, paused,
 * buffering, completed, error), the player state (normal, full screen) and the progress about once
 * a second while playing; it shows and hides the controls, hiding them again some seconds after
 * they are shown.
 */
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.dueeeke.videoplayer.util.CutoutUtil;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class BaseVideoController extends FrameLayout {
    private static final int DISMISS_TIMEOUT = 4000;

    protected ControlWrapper mControlWrapper;
    protected boolean mShowing;
    protected final Set<IControlComponent> mControlComponents = new LinkedHashSet<>();
    private final Animation showAnimation = new AlphaAnimation(0f, 1f);
    private final Animation hideAnimation = new AlphaAnimation(1f, 0f);
    private boolean progressRunning;

    /** Hides the controls. */
    protected Runnable mFadeOut = this::hide;

    /** Passes the progress on and comes back at the next full second while playing. */
    protected Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            if (mControlWrapper == null) {
                return;
            }
            int duration = (int) mControlWrapper.getDuration();
            int position = (int) mControlWrapper.getCurrentPosition();
            for (IControlComponent component : mControlComponents) {
                component.setProgress(duration, position);
            }
            setProgress(duration, position);
            if (mControlWrapper.isPlaying()) {
                postDelayed(this, 1000 - position % 1000);
            } else {
                progressRunning = false;
            }
        }
    };

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showAnimation.setDuration(300);
        hideAnimation.setDuration(300);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
        if (getLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        }
    }

    /** Called by VideoView.setVideoController. */
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mControlWrapper = new ControlWrapper(mediaPlayer, this);
        for (IControlComponent component : mControlComponents) {
            component.attach(mControlWrapper);
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            mControlComponents.add(component);
            if (mControlWrapper != null) {
                component.attach(mControlWrapper);
            }
            View view = component.getView();
            if (view != null && view.getParent() == null) {
                addView(view, 0);
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        if (!mShowing) {
            handleVisibilityChanged(true, showAnimation);
            startFadeOut();
            mShowing = true;
        }
    }

    public void hide() {
        if (mShowing) {
            stopFadeOut();
            handleVisibilityChanged(false, hideAnimation);
            mShowing = false;
        }
    }

    protected void toggleShowState() {
        if (mShowing) {
            hide();
        } else {
            show();
        }
    }

    private void handleVisibilityChanged(boolean isVisible, Animation anim) {
        for (IControlComponent component : mControlComponents) {
            component.onVisibilityChanged(isVisible, anim);
        }
    }

    public void startFadeOut() {
        stopFadeOut();
        postDelayed(mFadeOut, DISMISS_TIMEOUT);
    }

    public void stopFadeOut() {
        removeCallbacks(mFadeOut);
    }

    public void startProgress() {
        if (!progressRunning) {
            progressRunning = true;
            post(mShowProgress);
        }
    }

    public void stopProgress() {
        progressRunning = false;
        removeCallbacks(mShowProgress);
    }

    /** Plays or pauses. */
    protected void togglePlay() {
        if (mControlWrapper != null) {
            mControlWrapper.togglePlay();
        }
    }

    /** The progress, in milliseconds, about once a second while playing. */
    protected void setProgress(int duration, int position) {
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayStateChanged(playState);
        }
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            mShowing = false;
            stopProgress();
        }
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : mControlComponents) {
            component.onPlayerStateChanged(playerState);
        }
    }

    /** True when video would go over mobile data, which the app has not allowed: do not play yet. */
    public boolean showNetWarning() {
        return PlayerUtils.isMobileNetwork(getContext()) && !VideoViewManager.instance().playOnMobileNetwork();
    }

    public boolean hasCutout() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        return activity != null && CutoutUtil.allowDisplayToCutout(activity);
    }

    public int getCutoutHeight() {
        return (int) PlayerUtils.getStatusBarHeight(getContext());
    }

    /** The screen orientation changed (degrees); subclasses adapt their layout. */
    public void onOrientationChanged(int orientation) {
    }

    /** Back leaves full screen; true when it did. */
    public boolean onBackPressed() {
        if (mControlWrapper != null && mControlWrapper.isFullScreen()) {
            Activity activity = PlayerUtils.scanForActivity(getContext());
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mControlWrapper.stopFullScreen();
            return true;
        }
        return false;
    }
}
