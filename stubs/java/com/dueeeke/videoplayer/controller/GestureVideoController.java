/*
 * Stand-in for DKVideoPlayer 3.x (com.dueeeke.videoplayer; no registry serves it), written for
 * this project from its callers: a controller that also takes gestures: a tap shows or hides the
 * controls, a double tap plays or pauses, and (when enabled) a horizontal swipe seeks while a
 * vertical one changes the brightness (left half) or the volume (right half); its gesture
 * components show the effect.
 */
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.util.PlayerUtils;

/**
 * Turns taps and swipes into showing the controls, play and pause, seeking, brightness and volume,
 * but checks less than the library's gesture controller. Here a double tap toggles play in any
 * play state, and a swipe acts whenever gestures are enabled and a player is attached, with no
 * lock, play-state or screen-edge check. The library skips both in those cases.
 */
public abstract class GestureVideoController extends BaseVideoController {
    private static final int NONE = 0;
    private static final int SEEK = 1;
    private static final int BRIGHTNESS = 2;
    private static final int VOLUME = 3;

    private GestureDetector gestureDetector;
    private boolean gestureEnabled = true;
    private int sliding = NONE;
    private int seekPosition = -1;
    private float startBrightness;
    private int startVolume;

    public GestureVideoController(@NonNull Context context) {
        super(context);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                sliding = NONE;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                toggleShowState();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                togglePlay();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!gestureEnabled || mControlWrapper == null || e1 == null) {
                    return false;
                }
                float deltaX = e1.getX() - e2.getX();
                float deltaY = e1.getY() - e2.getY();
                if (sliding == NONE) {
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        sliding = SEEK;
                    } else {
                        sliding = e2.getX() < getMeasuredWidth() / 2f ? BRIGHTNESS : VOLUME;
                        startSlide();
                    }
                    for (IControlComponent component : mControlComponents) {
                        if (component instanceof IGestureComponent) {
                            ((IGestureComponent) component).onStartSlide();
                        }
                    }
                }
                if (sliding == SEEK) {
                    slideToChangePosition(deltaX);
                } else if (sliding == BRIGHTNESS) {
                    slideToChangeBrightness(deltaY);
                } else {
                    slideToChangeVolume(deltaY);
                }
                return true;
            }
        });
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    private void startSlide() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        startBrightness = activity == null ? 0.5f : activity.getWindow().getAttributes().screenBrightness;
        if (startBrightness < 0) {
            startBrightness = 0.5f;
        }
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        startVolume = audio == null ? 0 : audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /** Seeks by the swipe: the view's width is two minutes. {@code deltaX} is the distance moved left. */
    protected void slideToChangePosition(float deltaX) {
        int width = Math.max(1, getMeasuredWidth());
        int duration = (int) mControlWrapper.getDuration();
        int current = (int) mControlWrapper.getCurrentPosition();
        int position = (int) (-deltaX / width * 120000 + current);
        position = Math.max(0, Math.min(position, duration));
        for (IControlComponent component : mControlComponents) {
            if (component instanceof IGestureComponent) {
                ((IGestureComponent) component).onPositionChange(position, current, duration);
            }
        }
        seekPosition = position;
    }

    private void slideToChangeBrightness(float deltaY) {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        float brightness = Math.max(0.01f, Math.min(1f, startBrightness + deltaY / Math.max(1, getMeasuredHeight())));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness;
        activity.getWindow().setAttributes(lp);
        for (IControlComponent component : mControlComponents) {
            if (component instanceof IGestureComponent) {
                ((IGestureComponent) component).onBrightnessChange((int) (brightness * 100));
            }
        }
    }

    private void slideToChangeVolume(float deltaY) {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return;
        }
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float volume = Math.max(0, Math.min(max, startVolume + deltaY / Math.max(1, getMeasuredHeight()) * max));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
        for (IControlComponent component : mControlComponents) {
            if (component instanceof IGestureComponent) {
                ((IGestureComponent) component).onVolumeChange((int) (volume / max * 100));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && sliding != NONE) {
            for (IControlComponent component : mControlComponents) {
                if (component instanceof IGestureComponent) {
                    ((IGestureComponent) component).onStopSlide();
                }
            }
            if (sliding == SEEK && seekPosition >= 0 && mControlWrapper != null) {
                mControlWrapper.seekTo(seekPosition);
                seekPosition = -1;
            }
            sliding = NONE;
        }
        return handled;
    }
}
