/*
 * Plays one video full screen from a URL, a size and a title that the companion's start method
 * passes as intent extras. initListener reads those extras and builds a controller showing the
 * title and traffic usage with its bottom bar hidden, then attaches it and starts playback. The
 * lifecycle callbacks pause, resume and release the same view, and back presses reach the view
 * first.
 */
package com.veltenor.note.ui.train.activity

import android.content.Context
import android.content.Intent
import com.veltenor.note.R
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.ui.common.widget.QnVideoController2
import com.veltenor.note.utils.NetworkUtils
import com.veltenor.note.library.utils.ToastUtils
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager

class FullScreenVideoActivity : BaseActivity() {

    /**
     * The getter calls findViewById on every access, so it only works after the layout is set.
     */
    private val fullscreenVideoView: VideoView get() = findViewById(R.id.fullscreenVideoView)
    override fun getLayoutId(): Int {
        return R.layout.activity_fullscreen_video
    }

    override fun initView() {
    }

    override fun initListener() {
        // Being offline only shows a toast; URL, controller and start are still set up.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast("连接失败，请检查网络", false)
        }
        val url: String? = this.intent.getStringExtra(INTENT_VIDEO_URL)
        var videoTitle:  String? = this.intent.getStringExtra(INTENT_VIDEO_TITLE)
        // start allows a null title, so fall back to an empty one.
        videoTitle = videoTitle ?: ""

        fullscreenVideoView.setUrl(url)


        // construct controller view
        val controller = QnVideoController2(this)
        controller.setBottomBarVisible(false)
        // A missing size extra reads as 0.0.
        controller.setTrafficUsage(this.intent.getDoubleExtra(INTENT_VIDEO_SIZE, 0.0))
        controller.setTitle(videoTitle)
        // This is set on the shared manager instance, so it applies beyond this activity's view.
        VideoViewManager.instance().setPlayOnMobileNetwork(false)

        fullscreenVideoView.setVideoController(controller)

        fullscreenVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        fullscreenVideoView.start()
    }

    override fun onBackPressedSupport() {
        // The activity only handles back itself when the video view does not consume it.
        if (!fullscreenVideoView.onBackPressed()) {
            super.onBackPressedSupport()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fullscreenVideoView.release()
    }

    override fun onPause() {
        super.onPause()
        fullscreenVideoView.pause()
    }

    override fun onResume() {
        super.onResume()
        fullscreenVideoView.resume()
    }

    companion object Launcher {
        const val INTENT_VIDEO_URL = "intent_video_url"
        const val INTENT_VIDEO_SIZE = "intent_video_size"
        const val INTENT_VIDEO_TITLE = "intent_video_title"

        fun start(context: Context, videoUrl: String, videoSize: Double, videoTitle: String?) {
            val intent = Intent(context, FullScreenVideoActivity::class.java)
            intent.putExtra(INTENT_VIDEO_URL, videoUrl)
            intent.putExtra(INTENT_VIDEO_SIZE, videoSize)
            intent.putExtra(INTENT_VIDEO_TITLE, videoTitle)
            context.startActivity(intent)
        }
    }
}
