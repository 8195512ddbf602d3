/*
 * Stand-in for DKVideoPlayer 3.x (com.dueeeke.videoplayer; no registry serves it), written for
 * this project from its callers: what a controller may ask of the player (VideoView).
 */
package com.dueeeke.videoplayer.controller;

public interface MediaPlayerControl {
    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();

    int getBufferedPercentage();

    void startFullScreen();

    void stopFullScreen();

    boolean isFullScreen();

    /** Plays again, from the start when {@code resetPosition}. */
    void replay(boolean resetPosition);
}
