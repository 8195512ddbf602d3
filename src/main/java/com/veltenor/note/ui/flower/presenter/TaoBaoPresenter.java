/*
 * Presenter that asks the server for the authorization status and checks whether a goods link
 * earns a reward, reporting both outcomes to the view. authorize follows the same request path as
 * in the search presenter, but it also shows the failure message. checkGoodsReward URL-decodes the
 * link before sending it with fixed platform and flag arguments. Each subscription is registered
 * through addDisposable, and the view is called only while attached.
 */
package com.veltenor.note.ui.flower.presenter;

import com.veltenor.note.jdauth.AlibcTradeHelper;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.flower.bean.OrdersUpload;
import com.veltenor.note.ui.flower.bean.TbAuth;
import com.veltenor.note.ui.flower.contract.TaoBaoContract;

import io.reactivex.disposables.Disposable;

import java.net.URLDecoder;

public class TaoBaoPresenter extends MvpBasePresenter<TaoBaoContract.TaoBaoView>
implements TaoBaoContract.IPresenter{
    @Override
    public void authorize(boolean isInApp,final String source) {
        RetrofitClient.getInstance()
                .getApiService()
                .getTbAuth(isInApp ? 1 : 0)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<TbAuth>() {
                    @Override
                    protected void onFailure(final String msg) {
                        if (isViewAttached()) {
                            getView().showMessage(msg);
                        }
                        // The error is logged whether or not a view is attached.
                        LogUtils.log("TaoBaoPresenter","tbAuth error:" + msg);
                    }

                    @Override
                    protected void onSuccess(TbAuth data) {
                        if (isViewAttached()) {
                            getView().showAuth(data,source);
                        }
                        // As in the search presenter, the record flag follows isAuth even when the
                        // view is gone, and it is left unchanged when data is null.
                        if (data != null) {
                            AlibcTradeHelper.setRecordEnabled(data.isAuth());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }
                });

    }

    @Override
    public void checkGoodsReward(String url) {
        try {
            // The single-argument decode uses the platform default charset, so "a%3Db" becomes
            // "a=b". If decoding throws, for instance on a malformed % escape, url keeps its raw
            // value and the request is still sent.
            url = URLDecoder.decode(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RetrofitClient.getInstance()
                .getApiService()
                .checkGoodHasReward("tb",url,"1")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<OrdersUpload>() {
                    @Override
                    protected void onFailure(final String msg) {
                        LogUtils.log("TaoBaoPresenter","checkGoodHasReward error:" + msg);
                        if (isViewAttached()) {
                            // On failure, the error text itself is what showLoginUrl receives.
                            getView().showLoginUrl(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(OrdersUpload data) {
                        LogUtils.log("TaoBaoPresenter","checkGoodHasReward success");
                        if (isViewAttached()) {
                            getView().showUploadResult(data);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                });
    }
}
