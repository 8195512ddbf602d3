package com.veltenor.note.ui.album.core.result

import android.content.Context
import android.content.Intent
import com.veltenor.note.ui.album.AlbumActivity
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/** Reads what the album returned, and readies a picked image for upload. */
object AlbumResultParser {

    /** The picked paths, in the order picked; null when the result holds none. */
    @JvmStatic
    fun parseResult(data: Intent?): List<String>? {
        return data?.getStringArrayListExtra(AlbumActivity.EXTRA_RESULT)
    }

    /**
     * Compresses a large image into the cache and hands on its path (the original path when it
     * is small or cannot be compressed). onSubscribe gets the work's disposable.
     */
    fun prepareImage(context: Context, path: String, onReady: (String) -> Unit, onSubscribe: (Disposable) -> Unit) {
        val single = Single.create<String> { emitter ->
            Luban.with(context).load(path).ignoreBy(200)
                .setTargetDir(File(context.cacheDir, "album").path)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {}
                    override fun onSuccess(file: File) = emitter.onSuccess(file.path)
                    override fun onError(e: Throwable) = emitter.onSuccess(path)
                }).launch()
        }
        onSubscribe(single.subscribe({ onReady(it) }, { onReady(path) }))
    }
}
