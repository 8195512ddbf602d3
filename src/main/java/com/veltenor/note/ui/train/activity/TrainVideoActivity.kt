/*
 * Edits a video record passed in through the intent and returns it as the activity result. The
 * record is played in a VideoView, and its title, cover, source link and signature are shown in
 * the layout. `initView` reads the extras, points the player at the local or remote source and
 * wires each field's click handler. A field that already has text opens a modify/delete
 * `VideoInfoEditDialog`; an empty field opens an `InputDialog` directly. Every edit callback
 * writes both to the view and to the same `videoInfo` object, which save fills in further and
 * returns.
 */
package com.veltenor.note.ui.train.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.veltenor.note.R
import com.veltenor.note.helper.VideoSaver
import com.veltenor.note.library.base.MvpView
import com.veltenor.note.library.imageloader.ImageLoaderManager
import com.veltenor.note.library.utils.FileUtils
import com.veltenor.note.library.utils.LogUtils
import com.veltenor.note.ui.common.TakePhotoActivity
import com.veltenor.note.ui.common.widget.controller_component.SimpleAloneFixedControl
import com.veltenor.note.ui.login.dialog.TipDialog
import com.veltenor.note.ui.record.bean.RImage
import com.veltenor.note.ui.train.bean.VideoRecord
import com.veltenor.note.ui.train.contract.ContentEditContract
import com.veltenor.note.ui.train.dialog.InputDialog
import com.veltenor.note.ui.train.dialog.VideoInfoEditDialog
import com.veltenor.note.ui.train.presenter.ContentEditPresenter
import com.veltenor.note.ui.train.widget.TrainVideoController2
import com.veltenor.note.utils.AccountTextUtils
import com.veltenor.note.utils.click.setTriggerClickListener
import com.veltenor.note.widget.ImageUtils
import com.veltenor.note.library.utils.ToastUtils
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager

/**
 * 视频编辑界面
 */
class TrainVideoActivity : TakePhotoActivity<ContentEditContract.IPresenter>(), ContentEditContract.View2 {

    /**
     * Each view property is a getter, so `findViewById` runs again on every access instead of
     * caching the view.
     */
    private val videoView: VideoView get() = findViewById(R.id.videoView)
    private val controlLayout: FrameLayout get() = findViewById(R.id.controlLayout)
    private val tvTitle: TextView get() = findViewById(R.id.tvTitle)
    private val tvCancel: TextView get() = findViewById(R.id.tvCancel)
    private val tvSave: TextView get() = findViewById(R.id.tvSave)
    private val tvDelete: TextView get() = findViewById(R.id.tvDelete)
    private val coverLayout: LinearLayout get() = findViewById(R.id.coverLayout)
    private val fromLayout: LinearLayout get() = findViewById(R.id.fromLayout)
    private val fromTextView: TextView get() = findViewById(R.id.fromTextView)
    private val signLayout: LinearLayout get() = findViewById(R.id.signLayout)
    private val signTextView: TextView get() = findViewById(R.id.signTextView)
    private val signFlagView: View get() = findViewById(R.id.signFlagView)
    private val videoCover: ImageView get() = findViewById(R.id.videoCover)

    companion object {
        private const val TAG = "TrainVideoActivity"
        // This key names both the incoming `VideoRecord` extra and the extra on the result intent
        // that save returns.
        const val VIDEO_INFO = "video_info"
        // When the boolean extra under this key is true, cancel and back reopen the media picker
        // through `pickMedia(25)` instead of closing the screen.
        const val INTENT_GO_ALBUM = "intent_go_album"
    }

    /**
     * This is the record that every edit mutates in place. If the extra is missing it stays null:
     * edits then only change the views, and save returns a null extra.
     */
    private var videoInfo: VideoRecord? = null
    private var isGoAlbum = false
    private val controller: TrainVideoController2 by lazy {
        TrainVideoController2(this@TrainVideoActivity)
    }
    /**
     * One instance is both attached to the controller and placed into `controlLayout`.
     * `onVideoPicked` reattaches this same instance after switching sources.
     */
    private val sharedControlComponent: SimpleAloneFixedControl by lazy {
        SimpleAloneFixedControl(this@TrainVideoActivity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_train_video
    }

    override fun isStatusBarTransparent(): Boolean {
        return false
    }

    // BaseActivity and MvpView both give these hooks; the activity's own are kept.
    override fun onLoadData() = super<TakePhotoActivity>.onLoadData()

    override fun onUnloadData() = super<TakePhotoActivity>.onUnloadData()

    override fun getMvpView(): MvpView<*> {
        return this
    }

    override fun initView() {
        // The `as VideoRecord?` cast yields null when the extra is absent, but throws
        // `ClassCastException` if the extra holds another type.
        videoInfo = intent.getSerializableExtra(VIDEO_INFO) as VideoRecord?
        isGoAlbum = intent.getBooleanExtra(INTENT_GO_ALBUM, false)
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
        videoInfo?.let { video ->
            if (video.videoLocalPath == null) {
                videoView.setUrl(video.videoPath)
                if (AccountTextUtils.isHttpUrl(video.videoPath)) {
                    // This goes through the shared `VideoViewManager` instance, so the setting is
                    // not confined to this screen.
                    VideoViewManager.instance().setPlayOnMobileNetwork(false)
                    controller.setupVideoSize(video.videoSize)
                    controller.setIsHttpUrl(true)
                }
            } else {
                videoView.setUrl(video.videoLocalPath)
                if (AccountTextUtils.isHttpUrl(video.videoLocalPath)) {
                    VideoViewManager.instance().setPlayOnMobileNetwork(false)
                    controller.setupVideoSize(video.videoSize)
                    controller.setIsHttpUrl(true)
                }
            }
            video.videoCover?.let {
                showCover(it)
            }
            video.videoTitle?.let {
                controller.setTitle(it)
                setTitleText(it)
            }
            video.videoFrom?.let {
                showFrom(it)
            }
            video.videoSign?.let {
                // An empty signature is skipped, so `signFlagView` keeps its layout visibility.
                if (it.isNotEmpty()) {
                    showSign(it)
                }
            }
        }

        // The trimmed title decides the path. For "  " the input dialog opens with an empty
        // string. For " Run " the popup is shown with "Run". The link and signature handlers below
        // follow the same pattern.
        tvTitle.setTriggerClickListener {
            val inputText = tvTitle.getText().toString()
            val editInputText = inputText.trim()
            if (editInputText.isEmpty()) {
                editTitle("")
            } else {
                videoTitlePopup.setTitle(editInputText)
                videoTitlePopup.show(supportFragmentManager)
            }
        }
        coverLayout.setTriggerClickListener {
            // Nothing happens without a record. With a null or empty cover the image picker opens
            // directly; otherwise the modify/delete popup is shown.
            videoInfo?.let {
                val videoCover = it.videoCover
                if (videoCover == null || videoCover.isEmpty()) {
                    pickCover()
                } else {
                    videoCoverPopup.show(supportFragmentManager)
                }
            }
        }
        fromLayout.setTriggerClickListener {
            val inputText = fromTextView.getText().toString()
            val editInputText = inputText.trim()
            if (TextUtils.isEmpty(editInputText)) {
                editFrom("")
            } else {
                videoFromPopup.setTitle(editInputText)
                videoFromPopup.show(supportFragmentManager)
            }
        }
        signLayout.setTriggerClickListener {
            val inputText = signTextView.getText().toString()
            val editInputText = inputText.trim()
            if (TextUtils.isEmpty(editInputText)) {
                editSign("")
            } else {
                videoSignPopup.setTitle(editInputText)
                videoSignPopup.show(supportFragmentManager)
            }
        }

        tvCancel.setTriggerClickListener {
            // In album mode cancel returns to the picker, and the screen closes only if that pick
            // is cancelled (see `onVideoPickCancelled`).
            if (isGoAlbum) {
                pickMedia(25)
            } else {
                finish()
            }
        }

        tvSave.setTriggerClickListener {
            videoInfo?.let {
                val videoCover = it.videoCover
                // A missing cover is filled in before returning. For a local file, the first frame
                // is extracted and measured for `coverWidth`/`coverHeight`. For an http source, a
                // fixed frame query is appended to the URL and no dimensions are set. An empty
                // cover left by `clearCover` also takes this path.
                val sourcePath = it.videoLocalPath ?: it.videoPath
                if (videoCover == null || videoCover.isEmpty()) {//没有封面默认显示第一帧
                    if (!AccountTextUtils.isHttpUrl(sourcePath)) {
                        it.videoCover = VideoSaver.extractFirstFrame(sourcePath)
                        val rImage: RImage = ImageUtils.getRImage(it.videoCover)
                        it.coverWidth = rImage.width
                        it.coverHeight = rImage.height
                    } else {
                        it.videoCover = "${sourcePath}?vframe/jpg/offset/1"
                    }
                }
                // The size is read from disk only for a local source whose size is still unknown
                // (zero or negative).
                if (it.videoSize <= 0 && !AccountTextUtils.isHttpUrl(sourcePath)) {
                    it.videoSize = FileUtils.getFileSize(sourcePath)
                }
            }
            LogUtils.log("wtf", videoInfo.toString())
            // The result carries the same `videoInfo` object that was edited, or null if there was
            // none.
            val intent = Intent().apply {
                putExtra(VIDEO_INFO, videoInfo)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        tvDelete.setTriggerClickListener {
            buildDeleteDialog().show(supportFragmentManager, TAG)
        }
        // The shared component is attached to the controller and its view is added to the layout
        // before the controller is handed to the player.
        controller.attachControlComponent(sharedControlComponent)
        controlLayout.removeAllViews()
        controlLayout.addView(sharedControlComponent.getView())
        videoView.setVideoController(controller)
    }

    /**
     * Confirming delete sets `RESULT_OK` with an empty intent. It differs from save only in
     * lacking the `VIDEO_INFO` extra.
     */
    private fun buildDeleteDialog(): TipDialog {
        val dialog = TipDialog()
        dialog.setMessage("确定要删除当前视频吗?")
        dialog.setTitle("提示")
        dialog.setPositiveButton("确定", true)
        dialog.setNegativeButton("取消", true)
        dialog.setPositiveListener(object : TipDialog.PositiveClickListener {
            override fun onClick(it: String) {
                ToastUtils.showToast("删除成功！", true)
                setResult(Activity.RESULT_OK, Intent())
                finish()
            }
        })
        dialog.setNegativeListener(TipDialog.NegativeClickListener { })
        return dialog
    }

    /**
     * The title becomes an empty string rather than null, and the popup's delete action calls
     * this.
     */
    private fun clearTitle() {
        videoInfo?.let {
            it.videoTitle = ""
        }
        setTitleText("")
        ToastUtils.showToast("删除成功", true)
    }

    /**
     * The image is loaded circle-cropped with `ic_cover` as both placeholder and error image. The
     * path is then stored as `videoCover`, which is how the picker result and `clearCover("")`
     * reach the record.
     */
    private fun showCover(it: String) {
        ImageLoaderManager.with(this)
            .load(it)
            .transform(CircleCrop())
            .placeholder(R.drawable.ic_cover)
            .error(R.drawable.ic_cover)
            .into(videoCover)
        videoInfo?.let { video ->
            video.videoCover = it
        }
    }

    private fun showFrom(it: String) {
        fromTextView.setText(it)
        videoInfo?.let { video ->
            video.videoFrom = it
        }
    }

    private fun showSign(it: String) {
        // The flag view is visible only for non-empty text: `showSign("")` hides it, and any other
        // text shows it.
        signFlagView.setVisibility(View.VISIBLE)
        if (it.isEmpty()) {
            signFlagView.setVisibility(View.GONE)
        }
        signTextView.setText(it)
        videoInfo?.let { video ->
            video.videoSign = it
        }
    }

    /**
     * The first lambda is the modify action and the second is the delete action. The modify action
     * reopens the input dialog with the current text.
     */
    private val videoSignPopup: VideoInfoEditDialog by lazy {
        VideoInfoEditDialog("修改署名", "删除署名", {
            editSign(signTextView.getText().toString())
        }, {
            clearSign()
        })
    }

    private val videoFromPopup: VideoInfoEditDialog by lazy {
        VideoInfoEditDialog("修改链接", "删除链接", {
            editFrom(fromTextView.getText().toString())
        }, {
            clearFrom()
        })
    }

    private val videoTitlePopup: VideoInfoEditDialog by lazy {
        VideoInfoEditDialog("修改标题", "删除标题", {
            editTitle(tvTitle.getText().toString())
        }, {
            clearTitle()
        })
    }

    /**
     * The limit of 1024 is set on `TakePhotoActivity` before picking, and the chosen image arrives
     * in `onImagesPicked`.
     */
    private fun pickCover() {
        setMaxSize(1024 * 1)
        pickImage()
    }

    /**
     * Modify picks a new image through `pickCover` instead of opening an input dialog.
     */
    private val videoCoverPopup: VideoInfoEditDialog by lazy {
        VideoInfoEditDialog("修改封面", "删除封面", {
            pickCover()
        }, {
            clearCover()
        }, false)
    }

    override fun onImagesPicked(pathList: MutableList<String>?) {
        // Only the first picked path is used. Its dimensions from `ImageUtils.getRImage` become
        // the cover size on the record.
        if (!pathList.isNullOrEmpty()) {
            pathList[0].let {
                showCover(it)
                val rImage: RImage = ImageUtils.getRImage(it)
                videoInfo?.let {
                    it.coverWidth = rImage.width
                    it.coverHeight = rImage.height
                }
            }
        }
    }

    private fun clearCover() {
        showCover("")
        ToastUtils.showToast("删除成功", true)
    }

    private fun editTitle(currentTitle: String) {
        titleInputDialog.setInputText(currentTitle)
        titleInputDialog.show(supportFragmentManager)
    }

    private fun editFrom(currentTitle: String) {
        fromInputDialog.setInputText(currentTitle)
        fromInputDialog.show(supportFragmentManager)
    }

    private fun clearFrom() {
        // The field is cleared here and again by `showFrom("")`, which also empties the text view.
        videoInfo?.let {
            it.videoFrom = ""
        }
        showFrom("")
        ToastUtils.showToast("删除成功", true)
    }

    /**
     * 删除署名
     */
    private fun clearSign() {
        videoInfo?.let {
            it.videoSign = ""
        }
        showSign("")
        signFlagView.setVisibility(View.GONE)
        ToastUtils.showToast("删除成功", true)
    }

    /**
     * 编辑署名
     */
    private fun editSign(currentTitle: String) {
        signInputDialog.setInputText(currentTitle)
        signInputDialog.show(supportFragmentManager)
    }

    /**
     * The callback goes through `setTitleText`, so `tvTitle` and `videoTitle` change. The title
     * given to the controller in `initView` is not touched.
     */
    private val titleInputDialog: InputDialog by lazy {
        InputDialog("输入视频标题", 54) {
            setTitleText(it)
        }
    }

    private val fromInputDialog: InputDialog by lazy {
        InputDialog("输入源链接", 300) {
            showFrom(it)
        }
    }

    private val signInputDialog: InputDialog by lazy {
        InputDialog("输入视频署名", 30) {
            showSign(it)
        }
    }

    /**
     * In album mode, cancelling the media picker closes this screen.
     */
    override fun onVideoPickCancelled() {
        finish()
    }

    /**
     * The controller is prepared before playback starts.
     */
    override fun initListener() {
        controller.prepare()
        videoView.start()
    }

    override fun onBackPressedSupport() {
        // If the player consumes back itself, nothing else happens. Otherwise album mode reopens
        // the picker and normal mode closes the screen.
        if (videoView.onBackPressed()) {
            return
        }
        if (isGoAlbum) {
            pickMedia(25)
        } else {
            super.onBackPressedSupport()
        }
    }

    override fun createPresenter(): ContentEditContract.IPresenter {
        return ContentEditPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Touching the lazy dialogs here creates any that were never shown, only to release them.
        videoView.release()
        videoSignPopup.release()
        videoFromPopup.release()
        videoTitlePopup.release()
        videoCoverPopup.release()
        titleInputDialog.release()
        fromInputDialog.release()
        signInputDialog.release()
    }

    override fun onPause() {
        super.onPause()
        // Playback pauses with the activity and resumes in `onResume`.
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    override fun onVideoPicked(path: String?) {
        // The new local path and its first-frame cover are stored even when the path is null. Only
        // a non-null path switches the player: it sets the URL, shows the cover, releases the old
        // playback, reattaches the shared component and starts again.
        videoInfo?.let {
            it.videoLocalPath = path
            val extractFirstFrame = VideoSaver.extractFirstFrame(path)
            it.videoCover = extractFirstFrame
            if (path != null) {
                videoView.setUrl(path)
                showCover(extractFirstFrame)
                videoView.release()
                controller.attachControlComponent(sharedControlComponent)
                videoView.start()
            }
        }
    }

    /**
     * This is the contract's title setter, which keeps the header text and `videoTitle` in step.
     */
    override fun setTitleText(title: String) {
        tvTitle.setText(title)
        videoInfo?.apply {
            videoTitle = title
        }
    }
}
