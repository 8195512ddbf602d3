/*
 * Shows a welcome loading sequence: on inflation it loads a fixed avatar image, and
 * playEntranceAnimation fades in the root and then three text views in turn. When that fade set
 * ends, the three views are hidden, the text from setReplyContent is shown and its container
 * pulses in scale. After the pulse, the LoadingListener set by setOnAnimatorListener gets
 * onAnimationFinished. Detaching from the window drops the listener and stops both animator sets.
 */
package com.veltenor.note.ui.login.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.veltenor.note.R
import com.veltenor.note.library.imageloader.ImageLoaderManager

class WelcomeAnimatorLoadingView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * Both callbacks have empty defaults, so implementers override only what they need.
     */
    interface LoadingListener {
        fun onAnimationFinished() {}
        fun onStart() {}
    }

    private val tag = "WelcomeAnimatorLoading"
    private var listener: LoadingListener? = null
    /**
     * Read only when the fade set ends, so setReplyContent must be called before then; if it is
     * not, an empty string is shown.
     */
    private var replyText:String = ""

    private val fadeAnimatorSet = AnimatorSet()

    private val scaleAnimatorSet = AnimatorSet()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_welcom_animator_loading, this, true)

        ImageLoaderManager.with(context).asBitmap().load(R.drawable.icon_welcome_avatar).into(this.findViewById<ImageView>(R.id.iv_avatar))
    }

    private fun createFloatAnimator(view: View, propertyName: String, durationTime: Long, vararg values: Float) : Animator {
        val animator  = ObjectAnimator.ofFloat(view, propertyName, *values)
        animator.duration = durationTime
        return animator
    }

    fun playEntranceAnimation() {
        val llRoot : LinearLayout = this.findViewById(R.id.ll_root)
        val loadingAnimator = createFloatAnimator(llRoot, "alpha", 800L, 0f, 1f)
        val tvOne : TextView = findViewById(R.id.tv_one)
        val tvOneAnimator = createFloatAnimator(tvOne, "alpha", 100L, 0f, 1f)
        val tvTwo : TextView = findViewById(R.id.tv_two)
        val tvTwoAnimator = createFloatAnimator(tvTwo, "alpha", 100L, 0f, 1f)
        val tvThree : TextView = findViewById(R.id.tv_three)
        val tvThreeAnimator = createFloatAnimator(tvThree, "alpha", 100L, 0f, 1f)
        // Chaining with before makes the steps strictly sequential: 800 ms for the root, then 100
        // ms for each text view, so the fades end after about 1100 ms.
        fadeAnimatorSet.play(loadingAnimator).before(tvOneAnimator)
        fadeAnimatorSet.play(tvOneAnimator).before(tvTwoAnimator)
        fadeAnimatorSet.play(tvTwoAnimator).before(tvThreeAnimator)
        fadeAnimatorSet.start()

        fadeAnimatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                // The three faded views are removed from layout and the reply text takes their
                // place before the pulse begins.
                findViewById<TextView>(R.id.tv_one).visibility = View.GONE
                findViewById<TextView>(R.id.tv_two).visibility = View.GONE
                findViewById<TextView>(R.id.tv_three).visibility = View.GONE
                findViewById<TextView>(R.id.tv_content).setText(replyText)
                val llContentRoot = findViewById<LinearLayout>(R.id.ll_content_root)
                // Keyframes 1, 1.1, 1, 1.1, 1 over 800 ms give two 10% pulses, about 200 ms per
                // segment, ending at the original size.
                val contentScaleAnimator =
                    createFloatAnimator(
                        llContentRoot,
                        "scaleX",
                        800L,
                        1f,
                        1.1f,
                        1f,
                        1.1f,
                        1f
                    )

                val contentScaleAnimatorY =
                    createFloatAnimator(
                        llContentRoot,
                        "scaleY",
                        800L,
                        1f,
                        1.1f,
                        1f,
                        1.1f,
                        1f
                    )
                // X and Y run together so the container scales uniformly.
                scaleAnimatorSet.playTogether(contentScaleAnimator, contentScaleAnimatorY)
                scaleAnimatorSet.start()
                scaleAnimatorSet.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Fires about 1900 ms after the entrance started: 1100 ms of fades plus
                        // the 800 ms pulse.
                        listener?.onAnimationFinished()
                    }
                })
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        listener = null
        // Listeners are removed before cancel because cancelling an AnimatorSet still calls
        // onAnimationEnd, which would otherwise start the pulse or notify the listener after
        // detach.
        fadeAnimatorSet.removeAllListeners()
        fadeAnimatorSet.cancel()
        scaleAnimatorSet.removeAllListeners()
        scaleAnimatorSet.cancel()
    }

    fun setOnAnimatorListener(listener: LoadingListener) {
        this.listener = listener
    }

    fun setReplyContent(content:String) {
        this.replyText = content
    }
}
