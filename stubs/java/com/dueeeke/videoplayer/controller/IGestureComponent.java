/*
 * Stand-in for DKVideoPlayer 3.x (com.dueeeke.videoplayer; no registry serves it), written for
 * this project from its callers: a control component that shows the effect of swipes: seeking,
 * brightness and volume.
 */
package com.dueeeke.videoplayer.controller;

public interface IGestureComponent extends IControlComponent {
    void onStartSlide();

    void onStopSlide();

    void onPositionChange(int slidePosition, int currentPosition, int duration);

    void onBrightnessChange(int percent);

    void onVolumeChange(int percent);
}
