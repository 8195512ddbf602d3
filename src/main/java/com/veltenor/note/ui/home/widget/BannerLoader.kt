/*
 * Wraps a Banner view. setup hides the banner and installs a Glide image loader and a tap handler.
 * load then fetches one banner type off the main thread and delivers the result on it. onSuccess
 * keeps only entries that have a picture; if any remain, it shows and starts the banner and calls
 * the show listener. setup installs the loader that start draws with, so it comes before load. A
 * failed or empty answer leaves the banner hidden.
 */
package com.veltenor.note.ui.home.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.ui.common.util.IntentHelper
import com.veltenor.note.ui.home.bean.BannerWrapper
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Fills a banner with the server's pictures of one banner type. The banner stays hidden until
 * pictures come; then it shows, plays, and a tap opens the picture's link. The show listener
 * runs when the banner appears.
 */
class BannerLoader private constructor(private val banner: Banner, private val context: Context) {

    private var onShow: (() -> Unit)? = null
    /**
     * Shared by onSuccess and the tap handler, and filtered in the same order as the pictures
     * shown, so a tap position points at its own entry. For example, server entries a, b (no
     * picture) and c give items a and c, so a tap on position 1 opens c's link.
     */
    private var items: List<BannerWrapper.Item> = emptyList()

    fun setup(): BannerLoader {
        banner.visibility = View.GONE
        banner.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(path).into(imageView)
            }
        })
        // getOrNull ignores a position outside items, and an entry with a null link opens nothing.
        banner.setOnBannerListener { position -> items.getOrNull(position)?.link?.let { IntentHelper.openUrl(context, it) } }
        return this
    }

    fun setOnShowListener(listener: () -> Unit): BannerLoader {
        onShow = listener
        return this
    }

    /** Asks for the pictures of banner type typeId; the request's disposable goes to onSubscribe. */
    fun load(typeId: Int, onSubscribe: Consumer<Disposable>) {
        RetrofitClient.getInstance().apiService.getBanner(typeId.toString(), null)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : HttpResultObserver<BannerWrapper>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Hands the disposable to the caller so it can cancel the request when its
                    // screen goes away.
                    onSubscribe.accept(d)
                }

                override fun onSuccess(data: BannerWrapper?) {
                    // Null data, a null list, or entries whose picture is null or empty all shrink
                    // toward an empty list.
                    items = data?.list?.filter { !it.img.isNullOrEmpty() } ?: emptyList()
                    // With nothing to show, the banner keeps its current visibility and the show
                    // listener is not called.
                    if (items.isEmpty()) {
                        return
                    }
                    banner.visibility = View.VISIBLE
                    banner.setImages(items.map { it.img }).start()
                    onShow?.invoke()
                }

                // A failure is ignored, so the banner stays as it was.
                override fun onFailure(message: String?) {
                }
            })
    }

    companion object {
        /**
         * Lets Java call BannerLoader.create directly; a null context falls back to the banner's
         * own context.
         */
        @JvmStatic
        fun create(banner: Banner, context: Context?): BannerLoader = BannerLoader(banner, context ?: banner.context)
    }
}
