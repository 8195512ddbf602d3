package com.veltenor.note.ui.album.entity

import android.provider.MediaStore
import java.io.Serializable

/**
 * What the album offers: the media type (image, video, or 0 for both), how many can be picked,
 * the longest video (seconds, 0 for any), the camera entry, gifs, mime types, and whether a
 * single pick is cropped first.
 */
class AlbumOptions private constructor(
    val mediaType: Int,
    val title: String,
    val showCamera: Boolean,
    val preview: Boolean,
    val maxCount: Int,
    val maxDuration: Int,
    val multiSelect: Boolean,
    val crop: Boolean,
    val showGif: Boolean,
    val mimeTypes: List<String>
) : Serializable {

    class AlbumOptionsBuilder {
        private var mediaType = 0
        private var title = ""
        private var showCamera = false
        private var preview = false
        private var maxCount = 1
        private var maxDuration = 0
        private var multiSelect = false
        private var crop = false
        private var showGif = true
        private var mimeTypes: List<String> = emptyList()

        /** Images, up to nine, gifs included. */
        fun useDefaults() = apply {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            maxCount = 9
            multiSelect = true
            showGif = true
        }

        /** One video. */
        fun useVideoDefaults() = apply {
            mediaType = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            maxCount = 1
            multiSelect = false
        }

        fun setMediaType(mediaType: Int) = apply { this.mediaType = mediaType }
        fun setTitle(title: String) = apply { this.title = title }
        fun setShowCamera(showCamera: Boolean) = apply { this.showCamera = showCamera }
        fun setPreview(preview: Boolean) = apply { this.preview = preview }
        fun setMaxCount(maxCount: Int) = apply { this.maxCount = maxCount }
        fun setMaxDuration(maxDuration: Int) = apply { this.maxDuration = maxDuration }
        fun setMultiSelect(multiSelect: Boolean) = apply { this.multiSelect = multiSelect }
        fun setCrop(crop: Boolean) = apply { this.crop = crop }
        fun setShowGif(showGif: Boolean) = apply { this.showGif = showGif }
        fun setMimeTypes(mimeTypes: List<String>) = apply { this.mimeTypes = mimeTypes }

        fun build() = AlbumOptions(mediaType, title, showCamera, preview, maxOf(1, maxCount), maxDuration,
            multiSelect, crop, showGif, mimeTypes)
    }
}
