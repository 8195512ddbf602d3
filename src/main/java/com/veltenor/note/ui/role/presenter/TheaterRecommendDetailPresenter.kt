/*
 * Requests one page of recommended theaters for a scene, theme and category, and reports the
 * result or a failure message to the attached view. It has the same flow as the star presenter:
 * categoryId and isLoadMore are passed back unchanged, and the subscription is handed to
 * addDisposable. Results that arrive after the view detaches are dropped.
 */
package com.veltenor.note.ui.role.presenter

import com.veltenor.note.library.base.MvpBasePresenter
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.ui.role.bean.RecommendTheaterWrapper
import com.veltenor.note.ui.role.contract.TheaterRecommendDetailContract
import io.reactivex.disposables.Disposable

class TheaterRecommendDetailPresenter : MvpBasePresenter<TheaterRecommendDetailContract.IView>(), TheaterRecommendDetailContract.IPresenter {
    override fun loadRecommendTheaters(sceneId: Int, themeId: String, categoryId: String, page: Int, size: Int, isLoadMore: Boolean) {
        RetrofitClient.getInstance().apiService.getRecommendTheaters(sceneId,
                themeId, categoryId, page, size)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : HttpResultObserver<RecommendTheaterWrapper?>() {
                    override fun onFailure(s: String?) {
                        if (isViewAttached()) {
                            // A null error message is replaced by a fixed server-error text.
                            getView().showRecommendTheatersFailure(if (s == null) "服务器异常，请稍后重试" else s, categoryId, isLoadMore)
                        }
                    }

                    override fun onSuccess(recommendTheaterWrapper: RecommendTheaterWrapper?) {
                        if (isViewAttached()) {
                            // A null body is treated as a failure and gets the same fallback text
                            // rather than an empty result.
                            if (recommendTheaterWrapper == null) {
                                getView().showRecommendTheatersFailure("服务器异常，请稍后重试", categoryId, isLoadMore)
                            } else {
                                getView().showRecommendTheaters(recommendTheaterWrapper, categoryId, isLoadMore)
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }
}
