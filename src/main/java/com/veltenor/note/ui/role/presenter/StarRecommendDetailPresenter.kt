/*
 * Requests one page of recommended stars for a scene, theme and category, and reports either the
 * result or a failure message to the attached view. categoryId and isLoadMore are passed back
 * unchanged, so the view can tell which request an answer belongs to. The subscription is
 * registered through addDisposable.
 */
package com.veltenor.note.ui.role.presenter

import com.veltenor.note.library.base.MvpBasePresenter
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.ui.role.bean.RecommendStarWrapper
import com.veltenor.note.ui.role.contract.StarRecommendDetailContract
import io.reactivex.disposables.Disposable

class StarRecommendDetailPresenter : MvpBasePresenter<StarRecommendDetailContract.IView>(), StarRecommendDetailContract.IPresenter {
    override fun loadRecommendStars(sceneId: Int, themeId: String, categoryId: String, page: Int, size: Int, isLoadMore: Boolean) {
        RetrofitClient.getInstance().apiService.getRecommendStars(sceneId,
                themeId, categoryId, page, size)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : HttpResultObserver<RecommendStarWrapper?>() {
                    override fun onFailure(s: String?) {
                        if (isViewAttached()) {
                            // A null error message is replaced by a fixed server-error text, so
                            // the view always gets a non-null message.
                            getView().showRecommendStarsFailure(if (s == null) "服务器异常，请稍后重试" else s, categoryId, isLoadMore)
                        }
                    }

                    override fun onSuccess(recommendStarWrapper: RecommendStarWrapper?) {
                        if (isViewAttached()) {
                            if (recommendStarWrapper == null) {
                                // A successful call with a null body is reported as a failure with
                                // the same fallback text.
                                getView().showRecommendStarsFailure("服务器异常，请稍后重试", categoryId, isLoadMore)
                                return
                            }
                            getView().showRecommendStars(recommendStarWrapper, categoryId, isLoadMore)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }
                })
    }
}
