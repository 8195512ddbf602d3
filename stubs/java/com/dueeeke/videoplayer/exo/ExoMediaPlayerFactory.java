/*
 * Stand-in for DKVideoPlayer 3.x (com.dueeeke.videoplayer; no registry serves it), written for
 * this project from its callers: the factory the app names for ExoPlayer. ExoPlayer is not at hand
 * here, so this stand-in's players play through Android's MediaPlayer.
 */
package com.dueeeke.videoplayer.exo;

import android.content.Context;

import com.dueeeke.videoplayer.player.AndroidMediaPlayer;
import com.dueeeke.videoplayer.player.PlayerFactory;

public class ExoMediaPlayerFactory extends PlayerFactory<AndroidMediaPlayer> {
    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }

    @Override
    public AndroidMediaPlayer createPlayer(Context context) {
        return new AndroidMediaPlayer(context);
    }
}
