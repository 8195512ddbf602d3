/*
 * Shows a fixed control bar for the dueeeke video player, with a play button, elapsed and total
 * time labels, a seek bar and a full-screen button, and keeps it in step with the player's
 * callbacks. The player must call attach first, because every click, seek and state handler goes
 * through the stored ControlWrapper. Play-state callbacks update the button's selected state and
 * reset progress. The wrapper's periodic setProgress calls move the seek bar and labels. The seek
 * listener methods share isDragging with setProgress, so timed updates do not fight the user's
 * thumb.
 */
package com.veltenor.note.ui.common.widget.controller_component

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import com.veltenor.note.R
import com.veltenor.note.utils.click.setTriggerClickListener
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.util.PlayerUtils


class SimpleAloneFixedControl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), IControlComponent, SeekBar.OnSeekBarChangeListener {

    /**
     * Each accessor calls findViewById on every read instead of caching the view, so it only works
     * after init has inflated the layout.
     */
    private val containerView: LinearLayout get() = findViewById(R.id.containerView)
    private val playButton: ImageView get() = findViewById(R.id.playButton)
    private val currentTimeView: TextView get() = findViewById(R.id.currentTimeView)
    private val seekBar: SeekBar get() = findViewById(R.id.seekBar)
    private val totalTimeView: TextView get() = findViewById(R.id.totalTimeView)
    private val screenView: ImageView get() = findViewById(R.id.screenView)

    private lateinit var controlWrapper: ControlWrapper
    /**
     * Holds the last state from onPlayStateChanged so the play button's click handler can choose
     * its action.
     */
    private var playState: Int = 10

    override fun getView(): SimpleAloneFixedControl {
        return this
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_simple_video_control, this, true)
        // A tap while buffering is ignored, a tap after completed playback calls replay, and any
        // other tap toggles play and pause.
        playButton.setTriggerClickListener {
            if (playState == VideoView.STATE_BUFFERING) {
                return@setTriggerClickListener
            }
            if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                controlWrapper.replay(true)
                return@setTriggerClickListener
            }
            controlWrapper.togglePlay()
        }
        screenView.setTriggerClickListener {
            // Full screen needs an Activity found from this view's context; if none is found the
            // tap does nothing.
            val activity = PlayerUtils.scanForActivity(context)
            if (activity != null) {
                controlWrapper.toggleFullScreen(activity)
            }
        }
        seekBar.setOnSeekBarChangeListener(this)
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    /**
     * Hiding uses GONE so the bar gives up its space, and the given animation, if any, runs in
     * both directions.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        if (isVisible) {
            visibility = VISIBLE
            if (anim != null) {
                startAnimation(anim)
            }
        } else {
            visibility = GONE
            if (anim != null) {
                startAnimation(anim)
            }
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        this.playState = playState
        when (playState) {
            VideoView.STATE_PLAYING -> {
                playButton.isSelected = true
                // Starts the wrapper's repeated progress updates, which arrive here through
                // setProgress.
                controlWrapper.startProgress()
            }
            VideoView.STATE_PAUSED -> {
                playButton.isSelected = false
            }
            VideoView.STATE_BUFFERING,
            VideoView.STATE_BUFFERED -> {
                // While buffering, the button mirrors whether the wrapper still reports that it is
                // playing.
                playButton.isSelected = controlWrapper.isPlaying
            }
            VideoView.STATE_PREPARING -> {}
            VideoView.STATE_PREPARED -> {}
            VideoView.STATE_ERROR -> {}
            VideoView.STATE_IDLE,
            VideoView.STATE_PLAYBACK_COMPLETED -> {
                // Idle or finished playback clears both seek bar tracks so the bar starts again
                // from zero.
                playButton.isSelected = false
                seekBar.progress = 0
                seekBar.secondaryProgress = 0
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        // This fixed control is hidden while the player is full screen
        visibility = if (playerState == VideoView.PLAYER_FULL_SCREEN) GONE else VISIBLE
        val activity = PlayerUtils.scanForActivity(context)
        // Cutout padding is applied only on devices with a cutout: left in landscape, right in
        // reverse landscape, and cleared in portrait. Other orientations leave the padding as it
        // was.
        if (activity != null && controlWrapper.hasCutout()) {
            val orientation = activity.requestedOrientation
            val cutoutHeight = controlWrapper.cutoutHeight
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                containerView.setPadding(cutoutHeight, 0, 0, 0)
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                containerView.setPadding(0, 0, cutoutHeight, 0)
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                containerView.setPadding(0, 0, 0, 0)
            }
        }
    }

    override fun setProgress(duration: Int, position: Int) {
        // Skips updates during a drag so the thumb is not pulled back under the user's finger.
        if (isDragging) return
        if (duration > 0) {
            seekBar.isEnabled = true
            // With position 30000, duration 120000 and a max of 1000, pos is 0.25 and progress is
            // 250.
            val pos = 1.0 * position / duration
            val progress = (pos * seekBar.max).toInt()
            seekBar.progress = progress
        } else {
            seekBar.isEnabled = false
        }
        val percent = controlWrapper.bufferedPercentage
        // Anything at 95 percent or above fills the track completely; below that, 40 percent gives
        // a secondary progress of 400.
        if (percent >= 95) {
            seekBar.secondaryProgress = seekBar.max
        } else {
            seekBar.secondaryProgress = percent * 10
        }
        val totalTime =  PlayerUtils.stringForTime(duration)
        val currentTime = PlayerUtils.stringForTime(position)
        currentTimeView.text = currentTime
        totalTimeView.text = totalTime
    }

    private var isDragging = false

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        isDragging = true
        controlWrapper.stopProgress()
        controlWrapper.stopFadeOut()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val duration = controlWrapper.duration
        // Multiplying before dividing keeps integer precision: duration 120000, progress 250 and
        // max 1000 give 30000.
        val newPosition = duration * seekBar.progress / seekBar.max
        controlWrapper.seekTo(newPosition)
        // isDragging is cleared before startProgress so the next setProgress call is not skipped.
        isDragging = false
        controlWrapper.startProgress()
        controlWrapper.startFadeOut()
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        // Locking hides the bar and unlocking shows it, both without animation.
        onVisibilityChanged(!isLocked, null)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags update the labels, because setProgress is paused while the user drags.
        if (!fromUser) {
            return
        }
        val duration = controlWrapper.duration
        val newPosition = progress * duration / seekBar.max
        val totalTime =  PlayerUtils.stringForTime(duration.toInt())
        val currentTime = PlayerUtils.stringForTime(newPosition.toInt())
        totalTimeView.text = totalTime
        currentTimeView.text = currentTime
    }
}
