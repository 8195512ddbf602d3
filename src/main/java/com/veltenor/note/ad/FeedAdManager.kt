/*
 * Loads feed and reward-video ads as RxJava Observables. Feed ads either come from a fresh
 * single-ad request or, with caching on, from a shared list. That list is refilled by a batch
 * request when more than 30 seconds have passed since the last timed refill or when it is empty,
 * and each call otherwise gets a random cached ad. Reward ads try one network first and switch to
 * the other on error. clearAds resets the timer and destroys cached ads, so the next cached load
 * refetches.
 */
package com.veltenor.note.ad

import android.content.Context
import com.veltenor.note.ad.gdt.GDTRewardAdObservable
import com.veltenor.note.ad.loader.TTFeedAdItem
import com.veltenor.note.ad.loader.TTFeedAdObservable
import com.veltenor.note.ad.loader.TTRewardAdObservable
import com.veltenor.note.library.utils.DensityUtils
import com.veltenor.note.library.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object FeedAdManager {
    private val TAG = FeedAdManager::class.java.simpleName

    /**
     * Holds the ads from the latest non-empty batch. Every read and write locks on this list
     * itself.
     */
    private val ttAdsCache = arrayListOf<AdItem?>()

    /**
     * Set only by the timed refill branch. A value of zero, as after clearAds, makes the next
     * cached load refetch.
     */
    private var lastRequestAdTime = 0L

    private const val DIFF_TIME_IN_MILLS = 30 * 1000L

    private fun loadCsjFeed(
        adSlotId: String,
        imageWidth: Int,
        imageHeight: Int
    ): Observable<TTFeedAdItem> {
        // Requests one ad and wraps only the first element of the returned list. Errors are not
        // caught here; loadFeedAd logs them and completes without an item.
        return TTFeedAdObservable(
            adSlotId, 1,
            imageWidth, imageHeight
        )
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map { TTFeedAdItem(it[0]) }
            .subscribeOn(Schedulers.io())
    }

    private fun loadCSJFeedAd(
        adSlotId: String,
        imageWidth: Int = DensityUtils.dp2px(293f),
        imageHeight: Int = DensityUtils.dp2px(165f),
        useCache: Boolean,
        cacheCount: Int
    ): Observable<out AdItem?> {
        return when {
            !useCache -> {
                loadCsjFeed(adSlotId, imageWidth, imageHeight)
            }
            else -> {
                val now = System.currentTimeMillis()
                // Example: the last refill was at 10,000 ms. A call at 45,000 ms has a difference
                // of 35,000, which is over 30,000, so it batch-loads. A call at 25,000 ms has a
                // difference of 15,000 and, with a non-empty cache, gets a cached ad. The
                // empty-cache refill leaves the timer unchanged.
                when {
                    // 如果超过某个时间，重新加载
                    (now - lastRequestAdTime) > DIFF_TIME_IN_MILLS -> {
                        lastRequestAdTime = now
                        loadCsjFeedBatch(adSlotId, cacheCount, imageWidth, imageHeight)
                    }
                    ttAdsCache.size > 0 -> {
                        loadFromCache()
                    }
                    else -> {
                        loadCsjFeedBatch(adSlotId, cacheCount, imageWidth, imageHeight)
                    }
                }
            }
        }
    }

    private fun loadCsjFeedBatch(
        adSlotId: String, count: Int,
        imageWidth: Int, imageHeight: Int
    ): Observable<out AdItem?> {
        // Nulls are dropped, and a failed request becomes an empty list, so a failure falls back
        // to whatever the cache already holds.
        return TTFeedAdObservable(
            adSlotId, count,
            imageWidth, imageHeight
        )
            .observeOn(Schedulers.io())
            .flatMap { Observable.fromIterable(it) }
            .filter { it != null }
            .map { TTFeedAdItem(it) }
            .toList()
            .onErrorReturn { arrayListOf<TTFeedAdItem>() }
            .toObservable()
            .flatMap {
                LogUtils.log(TAG, "load ad from sdk. loaded size: ${it.size}.")
                synchronized(ttAdsCache) {
                    // An empty batch keeps the old entries, so earlier ads are still served.
                    if (it.isNotEmpty()) {
                        ttAdsCache.clear()
                        ttAdsCache.addAll(it)
                    }

                    // Runs inside the same lock, so the emitted ad comes from the list just
                    // written; an empty result emits nothing.
                    loadFromCache()
                }
            }
    }

    // Emits one randomly chosen cached ad, or nothing when the cache is empty
    private fun loadFromCache(): Observable<out AdItem?> = synchronized(ttAdsCache) {
        if (ttAdsCache.size <= 0) {
            return Observable.empty<AdItem>()
        }
        // The index is picked uniformly from 0 until size; a cache of 3 yields 0, 1 or 2.
        val index = 0.until(ttAdsCache.size).random()
        LogUtils.log(
            TAG,
            "load ad only cache. cache size: ${ttAdsCache.size};" +
                    "current index: $index."
        )
        return Observable.just(ttAdsCache[index])

    }

    private fun loadCsjRewardAd(
        context: Context,
        page: String,
        autoKid: String?
    ): Observable<RewardVideoAdWrapper> {
        // On any error the GDT loader is used instead; an error from GDT reaches the subscriber.
        return TTRewardAdObservable(
            AdConfig.csjAdRewardVideoSlot,
            page,
            autoKid
        ).onErrorResumeNext { t: Throwable ->
            LogUtils.log(TAG, "csj reward video error: ${t.message}")
            //使用广点通备用
            GDTRewardAdObservable(context, "GDT_AD_ID_PLACEHOLDER")
        }
    }

    private fun loadGdtRewardAd(
        context: Context,
        page: String,
        autoKid: String?
    ): Observable<RewardVideoAdWrapper> {
        // The mirror of loadCsjRewardAd: the CSJ loader is used when GDT fails.
        return GDTRewardAdObservable(context, "GDT_AD_ID_PLACEHOLDER")
            .onErrorResumeNext { t: Throwable ->
                LogUtils.log(TAG, "gdt reward video error: ${t.message}")
                //穿山甲广告备用
                TTRewardAdObservable(
                    AdConfig.csjAdRewardVideoSlot,
                    page,
                    autoKid
                )
            }
    }

    fun loadFeedAd(
        from: String, imageWidth: Int = DensityUtils.dp2px(293f),
        imageHeight: Int = DensityUtils.dp2px(165f),
        useCache: Boolean = false, cacheCount: Int = 3
    ): Observable<out AdItem?> {
        // Every value of `from` loads the same slot. An error is logged and the stream completes
        // without an item.
        return when (from) {
            "chuanshanjia" -> loadCSJFeedAd(
                AdConfig.blankId,
                imageWidth, imageHeight,
                useCache, cacheCount
            )
                .onErrorResumeNext { t: Throwable -> LogUtils.log(TAG, t.message); Observable.empty() }
            else ->
                loadCSJFeedAd(
                    AdConfig.blankId,
                    imageWidth, imageHeight,
                    useCache, cacheCount
                )
                    .onErrorResumeNext { t: Throwable -> LogUtils.log(TAG, t.message); Observable.empty() }
        }
    }

    const val REWARD_AD_INIT_STATUS = 0
    const val REWARD_AD_REWARD_STATUS = 1

    fun loadRewardAd(
        context: Context,
        from: String, page: String, autoKid: String?
    ): Observable<RewardVideoAdWrapper> {
        // Unknown sources fall through to the CSJ-first order.
        return when (from) {
            "chuanshanjia" -> loadCsjRewardAd(context, page, autoKid)
            "gdt" -> loadGdtRewardAd(context, page, autoKid)
            else -> loadCsjRewardAd(context, page, autoKid)
        }
    }

    fun clearAds() {
        lastRequestAdTime = 0L
        // Each cached ad is destroyed before the list is emptied, and null entries are skipped.
        synchronized(ttAdsCache) {
            ttAdsCache.forEach {
                it?.destroy()
            }
            ttAdsCache.clear()
        }
    }
}
