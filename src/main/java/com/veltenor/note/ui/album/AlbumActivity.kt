/*
 * Reads AlbumOptions from the intent and shapes the screen from them. The confirm button shows
 * only in multi-select, and the camera entry only when showCamera is set. queryMedia runs on an io
 * thread through RxJava, and items is refilled on the main thread. Taps, the confirm button and a
 * camera shot all end in returnPaths, which either opens EditImageActivity or sets the result and
 * finishes. The crop comes back through onActivityResult.
 */
package com.veltenor.note.ui.album

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veltenor.note.R
import com.veltenor.note.library.utils.ToastUtils
import com.veltenor.note.ui.album.entity.AlbumOptions
import com.veltenor.note.ui.album.ui.adapter.AlbumItemAdapter
import com.veltenor.note.ui.common.EditImageActivity
import com.veltenor.note.ui.train.bean.EmoticonBean
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Picks images or videos from the device's media, newest first, in a three-column grid. A single
 * pick returns at once (cropped first when the options ask); several are ticked and returned with
 * the confirm button. The camera entry returns the taken picture or video. The result holds the
 * paths under EXTRA_RESULT.
 */
class AlbumActivity : AppCompatActivity() {

    private lateinit var options: AlbumOptions
    /**
     * The adapter and every count read this same list. Each EmoticonBean's isSelected flag is the
     * only record of what has been picked.
     */
    private val items = ArrayList<EmoticonBean>()
    private lateinit var adapter: AlbumItemAdapter
    private lateinit var confirmView: TextView
    private var disposable: Disposable? = null
    /**
     * Set by openCamera before the camera starts, so onActivityResult knows which file to read.
     */
    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        // A missing or wrong-typed extra gives the defaults: images only, multi-select, up to
        // nine, no camera entry and an empty title.
        options = intent.getSerializableExtra(EXTRA_OPTIONS) as? AlbumOptions
            ?: AlbumOptions.AlbumOptionsBuilder().useDefaults().build()
        findViewById<TextView>(R.id.tv_title).text = options.title
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        confirmView = findViewById(R.id.tv_confirm)
        confirmView.visibility = if (options.multiSelect) View.VISIBLE else View.GONE
        confirmView.setOnClickListener { returnPaths(items.filter { it.isSelected }.map { it.url }) }
        val cameraView = findViewById<View>(R.id.tv_camera)
        cameraView.visibility = if (options.showCamera) View.VISIBLE else View.GONE
        cameraView.setOnClickListener { openCamera() }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        adapter = AlbumItemAdapter(this, items, options.multiSelect)
        // position indexes items directly, because the adapter was built on this same list.
        adapter.setOnItemClickListener { _, _, position -> onItemClick(position) }
        recyclerView.adapter = adapter
        // Shows a count of 0 before any media loads, such as 0/9 with the defaults.
        showCount()
        // On failure only a toast appears; the grid stays empty and tv_empty keeps its layout
        // visibility.
        disposable = Single.fromCallable { queryMedia(contentResolver, options) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                items.clear()
                items.addAll(list)
                adapter.notifyDataSetChanged()
                findViewById<View>(R.id.tv_empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }, { ToastUtils.show("读取相册失败") })
    }

    private fun onItemClick(position: Int) {
        val item = items[position]
        // In single mode the first tap returns at once, though returnPaths may still send the
        // image to the crop editor.
        if (!options.multiSelect) {
            returnPaths(listOf(item.url))
            return
        }
        // The limit applies only when ticking; unticking is always allowed. With maxCount 9 and
        // nine ticked, a tenth tap shows a toast and changes nothing.
        if (!item.isSelected && items.count { it.isSelected } >= options.maxCount) {
            ToastUtils.show("最多选择${options.maxCount}个")
            return
        }
        item.isSelected = !item.isSelected
        adapter.notifyItemChanged(position)
        showCount()
    }

    private fun showCount() {
        confirmView.text = "完成(${items.count { it.isSelected }}/${options.maxCount})"
    }

    private fun returnPaths(paths: List<String>) {
        // Confirming with nothing ticked does nothing and keeps the screen open.
        if (paths.isEmpty()) {
            return
        }
        // With mediaType VIDEO, one path is not treated as single, so it is returned uncropped.
        val single = paths.size == 1 && options.mediaType != MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        if (options.crop && single) {
            // No PickerOptions are passed, so the editor keeps the cut at its own size. Its result
            // arrives under REQUEST_CROP.
            EditImageActivity.launcher.start(this, paths[0], null, REQUEST_CROP)
            return
        }
        setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(EXTRA_RESULT, ArrayList(paths)))
        finish()
    }

    private fun openCamera() {
        val video = options.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        // Shots go under cacheDir/camera, named by the current millis with .mp4 or .jpg.
        val dir = File(cacheDir, "camera").apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}" + if (video) ".mp4" else ".jpg")
        cameraFile = file
        val intent = Intent(if (video) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE)
        // The camera app writes through this content URI, whose authority must match a
        // FileProvider declared as the package name plus .fileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileProvider", file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // Without an app for the capture action, startActivityForResult throws
        // ActivityNotFoundException; the toast is shown instead.
        try {
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: Exception) {
            ToastUtils.show("无法打开相机")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled camera or crop leaves the grid open for another pick.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_CAMERA) {
            // File.length is 0 for a missing or empty file, so a camera app that reports OK
            // without writing returns nothing. A real shot still goes through returnPaths and may
            // be cropped.
            cameraFile?.takeIf { it.length() > 0 }?.let { returnPaths(listOf(it.path)) }
        } else if (requestCode == REQUEST_CROP) {
            // The key equals EditImageActivity.RESULT_PATH, written here as a literal. A result
            // without it ends the handling with the screen still open.
            val path = data?.getStringExtra("image_path") ?: return
            setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra(EXTRA_RESULT, arrayListOf(path)))
            finish()
        }
    }

    override fun onDestroy() {
        // Disposing stops the query callback from touching the views of a destroyed activity.
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_OPTIONS = "album_options"
        const val EXTRA_RESULT = "album_result"
        /**
         * Used only between this screen and the camera or the editor; the caller's own request
         * code goes to startForResult and is not touched here.
         */
        private const val REQUEST_CAMERA = 105
        private const val REQUEST_CROP = 102

        fun startForResult(activity: Activity, options: AlbumOptions, requestCode: Int) {
            activity.startActivityForResult(intentOf(activity, options), requestCode)
        }

        fun startForResult(fragment: Fragment, options: AlbumOptions, requestCode: Int) {
            fragment.startActivityForResult(intentOf(fragment.requireContext(), options), requestCode)
        }

        fun imageMimeTypes(): List<String> = listOf("image/jpeg", "image/png", "image/webp", "image/gif")

        private fun intentOf(context: android.content.Context, options: AlbumOptions) =
            Intent(context, AlbumActivity::class.java).putExtra(EXTRA_OPTIONS, options)

        /** The device's media the options allow, newest first. */
        @JvmStatic
        fun queryMedia(resolver: ContentResolver, options: AlbumOptions): List<EmoticonBean> {
            val conditions = ArrayList<String>()
            val args = ArrayList<String>()
            // mediaType 0 means both images and videos, matched with IN (?,?).
            if (options.mediaType != 0) {
                conditions.add(MediaStore.Files.FileColumns.MEDIA_TYPE + "=?")
                args.add(options.mediaType.toString())
            } else {
                conditions.add(MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?)")
                args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString())
                args.add(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString())
            }
            if (options.mimeTypes.isNotEmpty()) {
                // One placeholder per mime type: two types give MIME_TYPE IN (?,?), and their
                // values join args in the same order.
                conditions.add(MediaStore.MediaColumns.MIME_TYPE + " IN (" + options.mimeTypes.joinToString(",") { "?" } + ")")
                args.addAll(options.mimeTypes)
            }
            // Added even when mimeTypes already leaves gif out, in which case it changes nothing.
            if (!options.showGif) {
                conditions.add(MediaStore.MediaColumns.MIME_TYPE + "!=?")
                args.add("image/gif")
            }
            val list = ArrayList<EmoticonBean>()
            resolver.query(MediaStore.Files.getContentUri("external"),
                arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION),
                conditions.joinToString(" AND "), args.toTypedArray(),
                MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { cursor ->
                while (cursor.moveToNext()) {
                    val mime = cursor.getString(1) ?: ""
                    // maxDuration is in seconds and DURATION in milliseconds, hence the factor
                    // 1000. With maxDuration 15, a 16000 ms video is skipped; with 0, no video is
                    // skipped.
                    val duration = cursor.getLong(2)
                    if (mime.startsWith("video") && options.maxDuration > 0 && duration > options.maxDuration * 1000L) {
                        continue
                    }
                    // A null DATA becomes an empty url rather than a skipped row.
                    list.add(EmoticonBean().apply { url = cursor.getString(0) ?: ""; mimeType = mime })
                }
            }
            return list
        }
    }
}
