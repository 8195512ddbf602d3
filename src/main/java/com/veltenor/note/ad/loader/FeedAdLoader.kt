/*
 * Asks the ad SDK for feed ads as soon as it is built and passes the result to an RxJava observer.
 * The constructor builds an AdSlot from the slot id, ad count and image size, then starts the load
 * with itself as listener, so the SDK answers through onFeedAdLoad or onError. Disposing only sets
 * a flag: the request is not cancelled, but later callbacks no longer reach the observer. A
 * non-empty list gives one onNext then onComplete; a null or empty list becomes an error.
 */
package com.veltenor.note.ad.loader

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.veltenor.note.library.utils.AppUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class FeedAdLoader(
        private val adSlotId: String,
        adCount: Int,
        imageWidth: Int,
        imageHeight: Int,
        val observer: Observer<in List<TTFeedAd>>
) : Disposable, TTAdNative.FeedAdListener {
    /**
     * Goes from false to true at most once; each callback reads it before touching the observer.
     */
    private val disposed: AtomicBoolean

    init {
        val adSlot = AdSlot.Builder()
                .setCodeId(adSlotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setAdCount(adCount)
                .build()
        disposed = AtomicBoolean(false)
        val adNative = AdManagerHolder.getAdManager().createAdNative(AppUtils.getContext())
        adNative.loadFeedAd(adSlot, this)
    }

    override fun dispose() {
        disposed.compareAndSet(false, true)
    }

    override fun isDisposed(): Boolean = disposed.get()

    override fun onError(code: Int, message: String?) {
        if (isDisposed) return
        observer.onError(Throwable("load ad failed: adSlotId=$adSlotId,message: $message"))
    }

    override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
        if (isDisposed) return
        if (ads.isNullOrEmpty()) {
            observer.onError(Throwable("load ad success: adSlotId=$adSlotId,message: ads empty."))
        } else {
            if (isDisposed) return
            observer.onNext(ads)
            observer.onComplete()
        }
    }
}
