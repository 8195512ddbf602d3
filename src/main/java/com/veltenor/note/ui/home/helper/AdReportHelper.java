/*
 * Reports ad clicks and ad impressions to the backend through the shared Retrofit API service, one
 * request per call. Each method builds the request, applies the project's ioToMain transformer and
 * subscribes an HttpResultObserver whose handlers only write debug logs, so callers get nothing
 * back and a failed report is simply dropped.
 */
package com.veltenor.note.ui.home.helper;

import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;

public class AdReportHelper {

    /**
     * Sends id, unitId, platform and positionType to the click-report endpoint; the response type
     * is Void, so success carries no data.
     */
    public void reportClick(String id, String unitId, String platform, String positionType, String extra) {
        RetrofitClient
            .getInstance()
            .getApiService()
            .reportAdClick(id, unitId, platform, positionType)
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                new HttpResultObserver<Void>() {

                    @Override
                    protected void onFailure(String errorMessage) {
                        LogUtils.d("AdReportHelper", "reportAdClickCount--onFailure：" + errorMessage);
                    }

                    @Override
                    protected void onSuccess(Void data) {
                        LogUtils.d("AdReportHelper", "reportAdClickCount--onSuccess");
                    }
                }
            );
    }

    /**
     * Same flow as reportClick but against the show-report endpoint, counting one impression per
     * call.
     */
    public void reportPresent(String id, String unitId, String platform, String positionType, String extra) {
        RetrofitClient
            .getInstance()
            .getApiService()
            .reportAdShow(id, unitId, platform, positionType)
            .compose(RxSchedulers.ioToMain())
            .subscribe(
                new HttpResultObserver<Void>() {

                    @Override
                    protected void onFailure(String errorMessage) {
                        LogUtils.d("AdReportHelper", "reportAdShowCount--onFailure：" + errorMessage);
                    }

                    @Override
                    protected void onSuccess(Void data) {
                        LogUtils.d("AdReportHelper", "reportAdShowCount--onSuccess");
                    }
                }
            );
    }
}
