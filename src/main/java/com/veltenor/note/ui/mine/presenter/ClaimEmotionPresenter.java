/*
 * Claims an emotion in two chained steps: claimEmotion uploads the local image through
 * FileUploader, and the upload's success callback submits the claim with the returned URL. An
 * error from either step ends in showClaimError, and a successful submit ends in onClaimSuccess.
 */
package com.veltenor.note.ui.mine.presenter;

import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.contract.ClaimEmotionContract;
import com.veltenor.note.utils.IdUtils;
import com.google.gson.JsonArray;

import io.reactivex.disposables.Disposable;

public class ClaimEmotionPresenter extends MvpBasePresenter<ClaimEmotionContract.ClaimEmotionView> implements ClaimEmotionContract.IPresenter {

    /**
     * 上传认领的图片
     */
    private void uploadClaimImage(String emotionId, String path) {
        // The upload key lies under the record folder and is derived from the local path by
        // IdUtils.
        String keyName = AppConstants.recordDir + IdUtils.buildFileKey(path);
        FileUploader.getInstance().upload(path, keyName, new FileUploader.UploadCallback() {
            @Override
            public void onFailure(String message) {
                if (isViewAttached()) {
                    getView().showClaimError(message);
                }
            }

            @Override
            public void onSuccess(String url) {
                // The try block catches exceptions thrown while submitClaim builds and starts the
                // request; network errors arrive later through that request's observer instead.
                try {
                    submitClaim(emotionId, url);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isViewAttached()) {
                        getView().showClaimError(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 提交认领表情
     */
    private void submitClaim(String emotionId, String url) {
        // The profile fields are sent with fixed values, so only emotionId and the image URL
        // differ between claims.
        String sex = "";
        String bust = "";
        String waist = "";
        int height = 0;
        String providence = "";
        int age = 1;
        // The single URL is wrapped in a JSON array and sent as that array's text form.
        JsonArray array = new JsonArray();
        array.add(url);
        LogUtils.logDebug("TAG", "RESULT = " + array.toString());
        RetrofitClient.getInstance().getApiService()
                .submitEmotionClaim(emotionId, array.toString(), sex, bust, waist, height, providence, age)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<DataResult>() {
                    @Override
                    protected void onFailure(String error) {
                        if (isViewAttached()) {
                            getView().showClaimError(error);
                        }
                    }

                    @Override
                    protected void onSuccess(DataResult data) {
                        if (isViewAttached()) {
                            getView().onClaimSuccess();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        addDisposable(disposable);
                    }
                });
    }

    @Override
    public void claimEmotion(String emotionId, String path) {
        uploadClaimImage(emotionId, path);
    }

}
