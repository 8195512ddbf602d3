/*
 * Bridges a GDT reward video ad to an RxJava Observer. Building the object starts the load, and
 * the SDK's listener callbacks push results to the observer. A finished load emits a wrapper with
 * status 0. A granted reward emits one with status 1 and then completes. A load error ends the
 * stream with an error. After dispose, the load, error and reward callbacks emit nothing.
 */
package com.veltenor.note.ad.gdt

import android.content.Context

import com.veltenor.note.ad.RewardVideoAdWrapper
import com.veltenor.note.library.utils.LogUtils
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.util.concurrent.atomic.AtomicBoolean

class RewardVideoDisposable(
    val context: Context,
    adSlotId: String,
    val observer: Observer<in RewardVideoAdWrapper>
) : Disposable, RewardVideoADListener {

    /**
     * Checked by every callback that emits. AtomicBoolean keeps the flag visible across threads.
     */
    private val disposed = AtomicBoolean(false)
    private var rewardVideoAD: RewardVideoAD? = null

    init {
        // The field is assigned before loadAD, so onADLoad can read the ad once the SDK reports it
        // loaded.
        val videoAD = RewardVideoAD(context, adSlotId, this)
        rewardVideoAD = videoAD
        videoAD.loadAD()
    }

    override fun dispose() {
        LogUtils.log(AdLogTag.TAG, "ad disposed.")
        disposed.compareAndSet(false, true)
        rewardVideoAD = null
    }

    override fun isDisposed(): Boolean {
        return disposed.get()
    }

    override fun onADClick() {
        LogUtils.log(AdLogTag.TAG, "ad clicked.")
    }

    override fun onADClose() {
        LogUtils.log(AdLogTag.TAG, "ad closed.")
    }

    override fun onADExpose() {
        LogUtils.log(AdLogTag.TAG, "ad expose.")
    }

    override fun onADLoad() {
        LogUtils.log(AdLogTag.TAG, "ad loaded.")

        // A late load result after dispose is dropped, so the observer gets nothing.
        if (isDisposed) {
            return
        }

        val videoAd = rewardVideoAD
        if (videoAd == null) {
            observer.onError(IllegalStateException("激励视频加载失败!"))
        } else {
            // 0: ad loaded
            observer.onNext(RewardVideoAdWrapper(videoAd, "gdt", 0))
        }
    }

    override fun onADShow() {
        LogUtils.log(AdLogTag.TAG, "ad show.")
    }

    override fun onError(adError: AdError?) {
        LogUtils.log(
            AdLogTag.TAG,
            "reward video ad load error,code: ${adError?.errorCode ?: -1},message: ${adError?.errorMsg ?: ""}"
        )

        if (isDisposed) {
            return
        }

        // A null AdError still ends the stream, using the default message.
        observer.onError(IllegalStateException(adError?.errorMsg ?: "激励视频加载失败!"))
    }

    override fun onReward(map: MutableMap<String, Any>?) {
        LogUtils.log(AdLogTag.TAG, "ad reward.")

        // Rewards that arrive after dispose are dropped as well.
        if (isDisposed) {
            return
        }

        // 1: reward granted
        observer.onNext(RewardVideoAdWrapper(rewardVideoAD, "gdt", 1))
        // A subscriber sees the loaded wrapper, then the rewarded one, then completion.
        observer.onComplete()
    }

    override fun onVideoCached() {
        LogUtils.log(AdLogTag.TAG, "ad cached.")
    }

    override fun onVideoComplete() {
        LogUtils.log(AdLogTag.TAG, "ad completed.")
    }

}
