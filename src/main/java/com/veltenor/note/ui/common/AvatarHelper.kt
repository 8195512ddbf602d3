/*
 * Renders letter avatars: a layout is inflated, its avatar TextView gets the first character of a
 * name and is sized to the target, and ImageUtils.getViewBitmap draws the whole view into a
 * bitmap. The variants without a size use a 44dp square and delegate to the sized ones.
 * saveAvatarToFile writes such a default-size bitmap to storage and returns its path.
 */
package com.veltenor.note.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.veltenor.note.QnApplication
import com.veltenor.note.R
import com.veltenor.note.library.utils.FileUtils
import com.veltenor.note.library.utils.DensityUtils
import com.veltenor.note.widget.ImageUtils
import java.io.File

object AvatarHelper {

    fun createDrawable(context: Context?, name: String?): Drawable {
        val width = DensityUtils.dpToPx(44.0f)
        val height = DensityUtils.dpToPx(44.0f)
        // The sized method calls firstCharOf again, which leaves an already one-character string
        // unchanged.
        val firstChar = firstCharOf(name)
        return createDrawableOfSize(context, firstChar, width, height)
    }

    fun createDrawableOfSize(context: Context?, name: String?, width: Int, height: Int): Drawable {
        val view = LayoutInflater.from(context).inflate(R.layout.default_avatar, null)
        val tvAvatar = view.findViewById<TextView>(R.id.avatar)
        tvAvatar.text = firstCharOf(name)
        tvAvatar.layoutParams = LinearLayout.LayoutParams(width, height)
        val bitmap = ImageUtils.getViewBitmap(view, width, height)
        return BitmapDrawable(bitmap)
    }

    fun createBitmap(context: Context?, name: String?): Bitmap {
        val width = DensityUtils.dpToPx(44.0f)
        val height = DensityUtils.dpToPx(44.0f)
        val firstChar = firstCharOf(name)
        return createBitmapOfSize(context, firstChar, width, height)
    }

    fun createBitmapOfSize(
        context: Context?,
        name: String?,
        width: Int,
        height: Int
    ): Bitmap {
        val view = LayoutInflater.from(context).inflate(R.layout.default_avatar, null)
        val tvAvatar = view.findViewById<TextView>(R.id.avatar)
        tvAvatar.text = firstCharOf(name)
        tvAvatar.layoutParams = LinearLayout.LayoutParams(width, height)
        return ImageUtils.getViewBitmap(view, width, height)
    }

    fun firstCharOf(name: String?): String {
        // Takes the first UTF-16 char, so "Alice" gives "A", while null or "" gives "" and the
        // avatar is drawn with no text.
        return if (name != null && name.isNotEmpty()) name.subSequence(0, 1) as String else ""
    }

    fun saveAvatarToFile(context: Context, name: String): String {
        val bitmap = createBitmap(context, name)
        // Files go into an avatar folder under the app storage dir, and that folder is created
        // only when it does not exist yet.
        val dir = File(FileUtils.getStorageDir(QnApplication.getInstance()), "avatar")
        if (!dir.exists()) dir.mkdir()
        // The file name is the millisecond clock value, so a save in a new millisecond writes a
        // new file rather than replacing an earlier one.
        val imgFile = File(dir, System.currentTimeMillis().toString() + ".jpg")
        ImageUtils.saveBitmap(bitmap, imgFile)
        return imgFile.path
    }
}
