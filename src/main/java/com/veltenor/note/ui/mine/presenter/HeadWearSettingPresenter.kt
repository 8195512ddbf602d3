/*
 * Runs the avatar ornament ("head wear") settings screen: each public method starts one request,
 * whether a network call to the API service or a file upload through FileUploader, and forwards
 * the result to the attached view. Network calls share one pattern: the Observable is composed
 * with RxSchedulers.ioToMain(), its Disposable is passed to the base presenter's addDisposable,
 * and every view call is guarded by isViewAttached. The calls are independent and need no
 * particular order, though an uploaded image URL is what a later save would use.
 */
package com.veltenor.note.ui.mine.presenter

import com.veltenor.note.constant.AppConstants
import com.veltenor.note.cloud.upload.FileUploader
import com.veltenor.note.library.base.MvpBasePresenter
import com.veltenor.note.library.utils.RxSchedulers
import com.veltenor.note.network.HttpResultObserver
import com.veltenor.note.network.RetrofitClient
import com.veltenor.note.ui.login.bean.DataResult
import com.veltenor.note.ui.mine.bean.HeadWearEntity
import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus
import com.veltenor.note.ui.mine.contract.IHeadWearSettingContract
import com.veltenor.note.utils.IdUtils
import io.reactivex.disposables.Disposable

class HeadWearSettingPresenter : MvpBasePresenter<IHeadWearSettingContract.IHeadWearSettingView>(), IHeadWearSettingContract.IHeadWearSettingPresenter {

    override fun loadVipStatus() {
        RetrofitClient.getInstance().apiService.getVipOpenServiceStatus().compose(RxSchedulers.ioToMain())
                .subscribe(object : HttpResultObserver<VipOpenServiceStatus>() {
                    override fun onSuccess(t: VipOpenServiceStatus?) {
                        // A null body is dropped without telling the view, and so is a failure,
                        // since onFailure below is empty.
                        if (isViewAttached && t != null) {
                            view.showVipOpenServiceStatus(t)
                        }
                    }

                    override fun onFailure(msg: String?) {
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        // Registering the subscription with the base presenter is what ties this
                        // request's lifetime to the presenter.
                        addDisposable(d)
                    }
                })
    }

    /**
     * The param map is sent to updateHeadWear unchanged. logicType is not sent to the server; it
     * only travels back with the result.
     */
    override fun saveHeadWear(param: HashMap<String, String>, logicType: Int) {
        RetrofitClient.getInstance().apiService.updateHeadWear(param).compose(RxSchedulers.ioToMain())
                .subscribe(object : HttpResultObserver<DataResult?>() {
                    override fun onSuccess(result: DataResult?) {
                        if (isViewAttached) {
                            // The result may be null here and is passed on as is, so the view must
                            // handle a null DataResult.
                            view.onHeadWearSaved(result, logicType)
                        }
                    }

                    override fun onFailure(msg: String) {
                        if (isViewAttached) {
                            view.showSaveHeadWearError(msg)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        addDisposable(d)
                    }
                })
    }

    /**
     * isLoadMore is never used in the request. It is echoed to the view on success and on error,
     * so the view can tell a first page from a further page.
     */
    override fun loadHeadWearList(page: Int, pageSize: Int, isLoadMore: Boolean) {
        RetrofitClient.getInstance().apiService.getHeadWearList(page, pageSize).compose(RxSchedulers.ioToMain())
                .subscribe(object : HttpResultObserver<List<HeadWearEntity>?>() {
                    override fun onSuccess(t: List<HeadWearEntity>?) {
                        if (isViewAttached) {
                            // A null list counts as an error, while an empty list still goes to
                            // showHeadWearList.
                            if (t == null) {
                                view.showHeadWearListError("数据异常，请稍后重试!", isLoadMore)
                            } else {
                                view.showHeadWearList(t, isLoadMore)
                            }
                        }
                    }

                    override fun onFailure(msg: String?) {
                        if (isViewAttached) {
                            view.showHeadWearListError(msg
                                    ?: "数据异常，请稍后重试!", isLoadMore)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        addDisposable(d)
                    }
                })
    }

    override fun uploadHeadImage(filePath: String) {
        // The remote name is AppConstants.avatarDir followed by IdUtils.fromPath(filePath). The
        // upload is not registered through addDisposable, so the isViewAttached checks are what
        // keep late callbacks away from a detached view.
        FileUploader.getInstance().upload(filePath, AppConstants.avatarDir + IdUtils.fromPath(filePath), object : FileUploader.UploadCallback {
            override fun onSuccess(imgUrl: String) {
                if (isViewAttached) {
                    view.onHeadImageUploaded(imgUrl)
                }
            }

            override fun onFailure(msg: String) {
                if (isViewAttached) {
                    view.showUploadHeadImageError(msg)
                }
            }
        })
    }

}
