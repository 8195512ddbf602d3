/*
 * Backs the ad-removal settings screen with three separate network calls: load the splash ad
 * images, choose one by id, and read whether the ad service is open. Each one composes
 * RxSchedulers.ioToMain(), registers its Disposable through addDisposable, and reports to the view
 * only while it is attached. Some failures go to a toast instead of the view, so not every error
 * reaches the view.
 */
package com.veltenor.note.ui.mine.presenter

import com.veltenor.note.library.base.MvpBasePresenter
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.library.utils.ToastUtils
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.ui.login.bean.DataResult
import com.veltenor.note.ui.mine.bean.AdSplashImageWrapper
import com.veltenor.note.ui.mine.contract.IRemitAdSetting
import io.reactivex.disposables.Disposable

class RemitAdServiceSettingPresenter : MvpBasePresenter<IRemitAdSetting.IView>(), IRemitAdSetting.IPresenter {

    override fun loadAdSplash() {
        RetrofitClient.getInstance().apiService.getAdSplashImage("").compose(RxSchedulers.ioToMain()).subscribe(object : HttpResultObserver<AdSplashImageWrapper?>() {
            override fun onSuccess(result: AdSplashImageWrapper?) {
                if (isViewAttached) {
                    if (result != null) {
                        view.showAdSplash(result)
                    } else {
                        view.showAdSplashError("数据异常，请稍后重试")
                    }
                }
            }

            override fun onFailure(msg: String) {
                // This toast appears even when the view is detached, and a second error then also
                // goes to the view.
                ToastUtils.show(msg)
                if (isViewAttached) {
                    view.showAdSplashError(msg)
                }
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                addDisposable(d)
            }
        })
    }

    /**
     * Only id is sent to the server. position is returned unchanged to onAdIconSet, so the view
     * knows which item to mark.
     */
    override fun setAdIcon(id: Int, position: Int) {
        RetrofitClient.getInstance().apiService.saveAdSplash("set", "", id).compose(RxSchedulers.ioToMain())
                .subscribe(object : HttpResultObserver<String?>() {
                    override fun onSuccess(result: String?) {
                        if (isViewAttached) {
                            view.onAdIconSet(position)
                        }
                    }

                    override fun onFailure(msg: String) {
                        if (isViewAttached) {
                            view.showSetAdIconError(msg)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        addDisposable(d)
                    }
                })

    }

    override fun loadAdOpenStatus() {
        RetrofitClient.getInstance().apiService.getAdOpenStatus().compose(RxSchedulers.ioToMain())
                .subscribe(object : HttpResultObserver<DataResult?>() {
                    override fun onSuccess(result: DataResult?) {
                        if (isViewAttached) {
                            if (result != null) {
                                // Only open == 1 means the service is on. For example, 0, 2 or any
                                // other value all show as closed.
                                view.showAdOpenStatus(result.open == 1)
                            } else {
                                // A null body is reported only through a toast, and the view gets
                                // no status.
                                ToastUtils.show("数据异常，请稍后重试")
                            }
                        }
                    }

                    override fun onFailure(msg: String) {
                        // This failure never reaches the view, only a toast.
                        ToastUtils.show(msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        addDisposable(d)
                    }
                })

    }

}
