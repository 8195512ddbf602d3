/*
 * Loads one reward video ad for the current user and reports the ad, then its reward, to an RxJava
 * observer. The constructor tags the slot with the user id and JSON extra data built from page and
 * autoKid, then starts the load with itself as listener. On load it keeps the ad, registers itself
 * for the ad's interaction events and emits a wrapper marked 0. A verified reward emits a second
 * wrapper marked 1, and onComplete follows any verify callback. Disposing sets a flag and drops
 * the stored ad, after which error, load and reward callbacks are ignored.
 */
package com.veltenor.note.ad.loader

import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.veltenor.note.ad.RewardVideoAdWrapper
import com.veltenor.note.bean.TTRewardVideoExtraData
import com.veltenor.note.helper.UserSession
import com.veltenor.note.library.utils.AppUtils
import com.veltenor.note.library.utils.JsonUtils
import com.veltenor.note.library.utils.LogUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean

class RewardVideoLoader(
        adSlotId: String,
        page: String,
        autoKid: String?,
        val observer: Observer<in RewardVideoAdWrapper>
) : Disposable, TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {
    private val disposed: AtomicBoolean
    /**
     * Set only on a successful load and cleared by dispose; it is the ad passed in the
     * verified-reward wrapper.
     */
    private var rewardVideoAd: TTRewardVideoAd? = null

    init {
        disposed = AtomicBoolean(false)
        val userId = UserSession.getUserId()
        // Turned into JSON and attached to the slot as media extra; autoKid may be null here.
        val extraData = JsonUtils.toJson(TTRewardVideoExtraData(page = page, autoKid = autoKid))
        val adSlot = AdSlot.Builder().setCodeId(adSlotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setUserID(userId.toString())
                .setMediaExtra(extraData)
                .build()
        val adNative = AdManagerHolder.getAdManager().createAdNative(AppUtils.getContext())
        // 加载广告
        adNative.loadRewardVideoAd(adSlot, this)
    }

    override fun dispose() {
        LogUtils.info(tag, "ad disposed.")
        disposed.compareAndSet(false, true)
        // Drops the reference so the loader no longer holds the ad after disposal.
        rewardVideoAd = null
    }

    override fun isDisposed(): Boolean = disposed.get()

    override fun onAdClose() {
        LogUtils.info(tag, "ad closed.")
    }

    override fun onAdShow() {
        LogUtils.info(tag, "ad show.")
    }

    override fun onAdVideoBarClick() {
        LogUtils.info(tag, "video bar clicked.")
    }

    override fun onError(code: Int, message: String?) {
        LogUtils.info(tag, "reward video ad load error,code: $code,message: $message")
        if (isDisposed) return
        // When the SDK gives no message, a fixed text is used; the numeric code is only logged.
        observer.onError(IllegalStateException(message ?: "激励视频加载失败!"))
    }

    override fun onRewardArrived(verify: Boolean, amount: Int, ext: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun onRewardVerify(verify: Boolean, amount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
        if (isDisposed) return
        // An unverified reward emits nothing but still completes the stream, so the observer sees
        // only the first wrapper.
        if (verify) {
            LogUtils.info(tag, "reward video ad verify.")
            observer.onNext(RewardVideoAdWrapper(rewardVideoAd, "chuanshanjia", 1))
        }
        observer.onComplete()
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        if (isDisposed) return
        if (ad == null) {
            observer.onError(IllegalStateException("激励视频加载失败!"))
            return
        }
        rewardVideoAd = ad
        // Routes show, click, skip, close, video and reward events for this ad back to this
        // object.
        ad.setRewardAdInteractionListener(this)
        // First emission carries the ad marked 0; a verified reward later sends the stored ad
        // again marked 1.
        observer.onNext(RewardVideoAdWrapper(ad, "chuanshanjia", 0))
    }

    override fun onRewardVideoCached() {
        LogUtils.debug(tag, "reward video ad cached.")
    }

    override fun onSkippedVideo() {
        LogUtils.info(tag, "skipped ad.")
    }

    override fun onVideoComplete() {
        LogUtils.info(tag, "video completed.")
    }

    override fun onVideoError() {
        LogUtils.info(tag, "video error.")
    }

    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
        LogUtils.debug(tag, "reward video ad cached1.")
    }
}
