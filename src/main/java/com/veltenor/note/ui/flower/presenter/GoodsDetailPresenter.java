/*
 * Fetches goods details and image lists, and hands coupon lookups to a TaoBaoPresenter it owns.
 * attachView and detachView forward to that presenter, so it shares this presenter's view and is
 * released with it. loadGoodsCoupon depends on attachView having run first, since its results go
 * to the forwarded view.
 */
package com.veltenor.note.ui.flower.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.flower.bean.GoodsDetailsBean;
import com.veltenor.note.ui.flower.contract.GoodsDetailContract;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class GoodsDetailPresenter extends MvpBasePresenter<GoodsDetailContract.GoodsDetailView> implements GoodsDetailContract.IPresenter {

    /**
     * Owned by this presenter; its view is bound and released only through the overrides below.
     */
    private TaoBaoPresenter taoBaoPresenter = new TaoBaoPresenter();

    @Override
    public void loadGoodsDetails(String goodsId) {
        RetrofitClient.getInstance()
                .getApiService()
                .getGoodsDetail(goodsId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<GoodsDetailsBean>() {
                    @Override
                    protected void onSuccess(GoodsDetailsBean goodsDetailsBean) {
                        // A detail response that arrives after detach is dropped.
                        if (isViewAttached()) {
                            getView().showGoodsDetails(goodsDetailsBean);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            // Errors go to the view as a tip rather than a toast.
                            getView().showTip(errorMsg);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadGoodsCoupon(String url) {
        // Coupon lookup is TaoBaoPresenter.checkGoodsReward with the goods url. Its results go to
        // the view passed in attachView.
        taoBaoPresenter.checkGoodsReward(url);
    }

    @Override
    public void attachView(GoodsDetailContract.GoodsDetailView mvpView) {
        super.attachView(mvpView);
        // super runs first, then the same view is given to the coupon presenter.
        taoBaoPresenter.attachView(mvpView);
    }

    @Override
    public void loadGoodsImages(String id) {
        RetrofitClient.getInstance()
                .getApiService()
                .getGoodsImages(id)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<List<String>>() {
                    @Override
                    protected void onSuccess(List<String> strings) {
                        // A null image list is not forwarded, so the view keeps what it had.
                        if (isViewAttached() && null != strings) {
                            getView().showImages(strings);
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void detachView() {
        // Both presenters are detached together, so neither keeps the view.
        super.detachView();
        taoBaoPresenter.detachView();
    }
}
