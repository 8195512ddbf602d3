/*
 * Stand-in for DKVideoPlayer 3.x (com.dueeeke.videoplayer; no registry serves it), written for
 * this project from its callers: the default decoder, Android's MediaPlayer.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;

public class AndroidMediaPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {
    public static AndroidMediaPlayerFactory create() {
        return new AndroidMediaPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
