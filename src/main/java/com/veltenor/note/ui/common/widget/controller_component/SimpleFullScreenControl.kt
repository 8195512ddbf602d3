/*
 * A full-screen video control overlay that plugs into the player's controller through the
 * ControlWrapper given to attach. attach must run before any state, progress or click callback,
 * since nearly all of them use that wrapper. The player pushes play states into
 * onPlayStateChanged, which updates the play button and caches the state for the click handler.
 * Player states arrive in onPlayerStateChanged, which shows or hides the view and pads around a
 * display cutout. Progress arrives through setProgress onto the seek bar and time text, while a
 * user drag pauses those updates through isDragging and seeks the player on release.
 */
package com.veltenor.note.ui.common.widget.controller_component

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltenor.note.R
import com.veltenor.note.library.utils.LogUtils
import com.veltenor.note.utils.click.setTriggerClickListener
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.util.PlayerUtils

class SimpleFullScreenControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), IControlComponent, SeekBar.OnSeekBarChangeListener {

    /**
     * Being lateinit, any use before attach throws UninitializedPropertyAccessException.
     */
    private lateinit var controlWrapper: ControlWrapper
    var isFloat = true
    /**
     * True while the user holds the seek bar thumb, so setProgress does not pull it back to the
     * playing position.
     */
    private var isDragging = false
    /**
     * Last play state received, read by the play button's click handler; it stays 10 until the
     * first callback arrives.
     */
    private var playState = 10
    override fun onLockStateChanged(isLocked: Boolean) {
        // Lock changes go through onVisibilityChanged with the flag inverted, and that method only
        // logs the value.
        onVisibilityChanged(!isLocked, null)
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): SimpleFullScreenControl {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        LogUtils.d("wtf", isVisible.toString())
    }

    override fun onPlayStateChanged(playState: Int) {
        this.playState = playState
        when (playState) {
            // Reset the play button and the progress
            0, 5 -> {
                findViewById<ImageView>(R.id.playButton).isSelected = false
                findViewById<SeekBar>(R.id.seekBar).progress = 0
                findViewById<SeekBar>(R.id.seekBar).secondaryProgress = 0
            }
            3 -> {
                findViewById<ImageView>(R.id.playButton).isSelected = true
                // Restarting the wrapper's progress updates is what keeps setProgress being
                // called.
                controlWrapper.startProgress()
            }
            4 -> {
                findViewById<ImageView>(R.id.playButton).isSelected = false
            }
            6, 7 -> {
                // For these states the button follows the player's actual playing flag rather than
                // a fixed value.
                findViewById<ImageView>(R.id.playButton).isSelected = controlWrapper.isPlaying
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        // The overlay is visible only in player state 11, and every other player state hides it.
        if (playerState == 11) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
        val activity = PlayerUtils.scanForActivity(context)
        // Padding changes only when a hosting activity is found and the device has a cutout; other
        // orientations leave the current padding as it is.
        if (activity != null && controlWrapper.hasCutout()) {
            val padding = controlWrapper.cutoutHeight
            val requestedOrientation = activity.requestedOrientation
            when (requestedOrientation) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> findViewById<ConstraintLayout>(R.id.containerView).setPadding(padding, 0, 0, 0)
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> findViewById<ConstraintLayout>(R.id.containerView).setPadding(0, 0, padding, 0)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> findViewById<ConstraintLayout>(R.id.containerView).setPadding(0, 0, 0, 0)
            }
        }
    }

    override fun setProgress(duration: Int, position: Int) {
        if (isDragging) {
            return
        }
        val seekBar = findViewById<SeekBar>(R.id.seekBar)
        // A zero or negative duration disables the bar and also avoids dividing by zero. For
        // example, position 30000 of duration 120000 with a max of 1000 gives 0.25 × 1000 = 250.
        if (duration > 0) {
            seekBar.isEnabled = true
            val pos = 1.0 * position / duration
            val progress = pos * seekBar.max
            seekBar.progress = progress.toInt()
        } else {
            seekBar.isEnabled = false
        }
        val percent = controlWrapper.bufferedPercentage
        // Below 95 the buffered percent is scaled by 10, so 40 gives 400; at 95 or above the bar
        // is filled to max.
        if (percent >= 95) {
            seekBar.secondaryProgress = seekBar.max
        } else {
            seekBar.secondaryProgress = percent * 10
        }
        val totalString = PlayerUtils.stringForTime(duration)
        val currentString = PlayerUtils.stringForTime(position)
        findViewById<TextView>(R.id.timeView).text = String.format("%s / %s", currentString, totalString)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags update the time text here, as a preview; the player seeks only on
        // release.
        if (!fromUser) {
            return
        }
        val duration = controlWrapper.duration
        // Multiplying before dividing keeps precision: duration 120000 with progress 250 of 1000
        // gives 30000.
        val newPosition = (duration * progress) / seekBar.max
        val totalString = PlayerUtils.stringForTime(duration.toInt())
        val currentString = PlayerUtils.stringForTime(newPosition.toInt())
        findViewById<TextView>(R.id.timeView).text = String.format("%s / %s", currentString, totalString)
    }

    override fun onStartTrackingTouch(bar: SeekBar?) {
        isDragging = true
        // Pausing progress updates and auto-hide keeps the bar and overlay still while dragging.
        controlWrapper.stopProgress()
        controlWrapper.stopFadeOut()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val duration = controlWrapper.duration
        val newPosition = (duration * seekBar.progress) / seekBar.max
        // The seek happens before isDragging is cleared, and progress and fade-out restart only
        // after it.
        controlWrapper.seekTo(newPosition)
        isDragging = false
        controlWrapper.startProgress()
        controlWrapper.startFadeOut()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_full_screen_simple_video_control, this, true)
        findViewById<ImageView>(R.id.playButton).setTriggerClickListener {
            // State 6 ignores taps, state 5 replays, and every other state toggles play.
            when (playState) {
                6 -> {
                }
                5 -> {
                    controlWrapper.replay(true)
                }
                else -> {
                    controlWrapper.togglePlay()
                }
            }
        }
        // Registering this view is what makes the tracking and progress callbacks above fire.
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(this)
    }
}
