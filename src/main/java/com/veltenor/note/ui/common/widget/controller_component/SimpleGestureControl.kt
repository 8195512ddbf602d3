/*
 * Shows an overlay while the user drags on the video, swapping an icon, a text readout and, for
 * brightness and volume, a progress bar; it also decides when the whole gesture layer may be
 * visible. The player must call attach first, since onStartSlide and onPlayStateChanged read the
 * ControlWrapper it stores. A slide runs onStartSlide, then any number of position, brightness or
 * volume callbacks, then onStopSlide, which fades the overlay out. The play and player state
 * callbacks both write this layout's own visibility, so whichever runs last wins; rootContainer's
 * visibility is managed separately by the slide callbacks.
 */
package com.veltenor.note.ui.common.widget.controller_component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.veltenor.note.R
import com.veltenor.note.library.utils.LogUtils
import com.dueeeke.videoplayer.controller.ControlWrapper
import com.dueeeke.videoplayer.controller.IGestureComponent
import com.dueeeke.videoplayer.util.PlayerUtils

/**
 * 手势控制
 */
class SimpleGestureControl @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle), IGestureComponent {

    /**
     * Each of these four looks the view up again on every access instead of caching it, so they
     * only work once the init block has inflated the layout.
     */
    private val rootContainer: LinearLayout get() = findViewById(R.id.rootContainer)
    private val iconView: ImageView get() = findViewById(R.id.iconView)
    private val progressBar: ProgressBar get() = findViewById(R.id.progressBar)
    private val percentView: TextView get() = findViewById(R.id.percentView)


    /**
     * Set only by attach; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var controlWrapper: ControlWrapper

    init {
        // Starts hidden until a state callback reveals the layer.
        visibility = View.GONE
        LayoutInflater.from(context).inflate(R.layout.layout_video_gesture_control, this, true)
    }

    override fun onLockStateChanged(isLocked: Boolean) {
    }

    override fun onStartSlide() {
        // Hides the regular controls so they don't overlap the gesture readout.
        controlWrapper.hide()
        // The cancel comes before the visibility and alpha writes because a stopped fade's end
        // listener may set the container GONE; writing afterwards leaves it shown at full opacity.
        rootContainer.animate().cancel()
        rootContainer.visibility = View.VISIBLE
        rootContainer.alpha = 1f
    }

    override fun onStopSlide() {
        // GONE is applied only when the 300 ms fade ends, so a slide starting mid-fade depends on
        // onStartSlide cancelling it.
        rootContainer.animate().alpha(0f).setDuration(300)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    rootContainer.visibility = View.GONE
                }
            })
    }

    override fun onPositionChange(slidePosition: Int, currentPosition: Int, duration: Int) {
        // Seeking shows only the icon and time text; the bar is used just for percentage gestures.
        progressBar.visibility = View.GONE
        // Example: slidePosition 90000 against currentPosition 60000 picks fast forward; equal
        // positions fall to rewind.
        if (slidePosition > currentPosition) {
            iconView.setImageResource(R.drawable.dkplayer_ic_action_fast_forward)
        } else {
            iconView.setImageResource(R.drawable.dkplayer_ic_action_fast_rewind)
        }
        // Shows the target time and the total, each formatted by PlayerUtils and joined with a
        // slash.
        percentView.text = String.format(
            "%s/%s",
            PlayerUtils.stringForTime(slidePosition),
            PlayerUtils.stringForTime(duration)
        )
    }

    override fun onBrightnessChange(percent: Int) {
        progressBar.visibility = View.VISIBLE
        iconView.setImageResource(R.drawable.dkplayer_ic_action_brightness)
        // %% prints a literal percent sign, so 40 shows as 40%.
        percentView.text = String.format("%d%%", percent)
        progressBar.progress = percent
    }

    override fun onVolumeChange(percent: Int) {
        progressBar.visibility = View.VISIBLE
        // Zero or any negative percent shows the muted icon.
        if (percent <= 0) {
            iconView.setImageResource(R.drawable.dkplayer_ic_action_volume_off)
        } else {
            iconView.setImageResource(R.drawable.dkplayer_ic_action_volume_up)
        }
        percentView.text = String.format("%d%%", percent)
        progressBar.progress = percent
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): SimpleGestureControl {
        return this
    }

    override fun onPlayStateChanged(playState: Int) {
        LogUtils.e("xxx", playState.toString())
        // Outside full screen the current visibility is left untouched.
        if (!controlWrapper.isFullScreen){
            return
        }
        when (playState) {
            // These listed states hide the layer; every other state shows it.
            0, 8, 1, 2, 6, -1, 5 -> {
                visibility = GONE
            }
            else -> {
                visibility = VISIBLE

            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        // Only player state 11 shows the layer and any other hides it, whatever the play state.
        visibility = if (playerState == 11) {
            VISIBLE
        } else {
            GONE
        }
    }


    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}
    override fun setProgress(duration: Int, position: Int) {}

}
