/*
 * Shows the remaining power for one chat log's star inside a quick-emoticon reply dialog. On
 * creation it requests the value from the API. A successful response is saved to the power-left
 * repository before the observer sees it, and a failed request falls back to that repository's
 * stored value for the same starAutoKid. Every path, including the power dialog opened by a
 * main-thread PowerLeftTipsEvent, ends in quickView.updatePowerLeft.
 */
package com.veltenor.note.ui.record.dialog

import android.os.Bundle
import com.veltenor.note.event.PowerLeftTipsEvent
import com.veltenor.note.helper.ManagerHolder
import com.veltenor.note.library.base.BaseActivity
import com.veltenor.note.library.http.model.HttpResult
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.table.ChatLog
import com.veltenor.note.ui.record.bean.PowerLeft
import com.veltenor.note.ui.record.helper.PowerLeftDialogs
import com.veltenor.note.ui.record.widget.QuickEmoticonInputView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 剩余能量提示弹窗
 */
open class PowerLeftTipsDialog @JvmOverloads constructor(
    val isFromRecord: Boolean = false,
    val activity: BaseActivity,
    val param: ChatLog,
    val callback: QuickEmoticonInputView.Callback?,
    lockLogicListener: QuickEmoticonInputView.LockLogicListener? = null,
) : QuickEmoticonReplyDialog(activity, param, callback, lockLogicListener) {


    /**
     * Holds the subscriptions of pending requests so that detaching cancels them together; clear()
     * leaves the container reusable if loadPowerLeft runs again.
     */
    var compositeDisposable = CompositeDisposable()


    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun handlePowerLeftTipsLogic(event: PowerLeftTipsEvent) {
        // The dialog's callback sends its result to quickView, just as loadPowerLeft does.
        PowerLeftDialogs.showPowerDialog(
            activity,
            event,
            param.user_star_autokid,
            4,
            object : PowerLeftDialogs.PowerLeftCallback {
                override fun onPowerLeft(powerLeft: PowerLeft?) {
                    quickView.updatePowerLeft(powerLeft)
                }
            },
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadPowerLeft(param.user_star_autokid)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposes pending requests so their callbacks no longer reach quickView after the window
        // is gone.
        compositeDisposable.clear()
    }

    open fun loadPowerLeft(starAutoKid: String?) {
        RetrofitClient.getInstance()
            .apiService
            .getPowerLeftV2(starAutoKid)
            .doOnNext(PowerLeftSaver)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : HttpResultObserver<PowerLeft>() {

                override fun onSubscribe(disposable: Disposable) {
                    compositeDisposable.addAll(disposable)
                }

                override fun onFailure(msg: String) {
                    // This is the fallback when the request fails: whatever the repository holds
                    // for this starAutoKid, which is where PowerLeftSaver writes results.
                    var powerLeft = ManagerHolder.getPowerLeftRepository().queryPowerLeft(starAutoKid)
                    quickView.updatePowerLeft(powerLeft)
                }

                override fun onSuccess(data: PowerLeft?) {
                    quickView.updatePowerLeft(data)
                }

            })
    }

    /**
     * Persists a result only when it is flagged success and its data is non-null, so failures
     * never overwrite the stored value that onFailure reads back.
     */
    private object PowerLeftSaver : Consumer<HttpResult<PowerLeft>> {

        override fun accept(powerLeftHttpResult: HttpResult<PowerLeft>) {
            if (powerLeftHttpResult.success) {
                powerLeftHttpResult.data?.also {
                    ManagerHolder.getPowerLeftRepository().savePowerLeft(it)
                }
            }
        }
    }
}
