/*
 * Loads three independent blocks for the flower home screen: shopping apps, ad activity and grail
 * data. Each successful non-null response is cached as JSON in the "flower" SpUtils store, and on
 * failure the cached copy is deserialized and shown instead. Views are updated only while
 * attached, but caching happens either way. Each subscription's disposable is handed to
 * addDisposable.
 */
package com.veltenor.note.ui.flower.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.flower.bean.AdActivityWrapper;
import com.veltenor.note.ui.flower.bean.GrailBean;
import com.veltenor.note.ui.flower.bean.ShoppingAppWrapper;
import com.veltenor.note.ui.flower.contract.FlowerMoneyContract;

import io.reactivex.disposables.Disposable;

public class FlowerMoneyPresenter
        extends MvpBasePresenter<FlowerMoneyContract.FlowerMoneyView>
        implements FlowerMoneyContract.IPresenter {

    @Override
    public void refreshData() {
        loadShoppingApps();
        loadAdActivity();
        loadGrailData();
    }

    @Override
    public void loadShoppingApps() {
        RetrofitClient.getInstance()
                .getApiService()
                .getShoppingApps()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<ShoppingAppWrapper>() {

                    @Override
                    protected void onSuccess(ShoppingAppWrapper shoppingAppWrapper) {
                        if (isViewAttached()) {
                            getView().showShoppingApps(shoppingAppWrapper);
                        }
                        // A null response is not cached, so the previous cached copy stays
                        // available for failures.
                        if (null != shoppingAppWrapper) {
                            SpUtils.getInstance("flower").putString("shop_app", JsonUtils.toJson(shoppingAppWrapper));
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        if (isViewAttached()) {
                            // Falls back to the last cached shop_app JSON. Whatever fromJson
                            // returns for a missing entry is passed to the view as is.
                            ShoppingAppWrapper shoppingAppWrapper = JsonUtils.fromJson(SpUtils.getInstance("flower").getString("shop_app"),ShoppingAppWrapper.class);
                            getView().showShoppingApps(shoppingAppWrapper);
                        }
                        // The toast appears even when no view is attached.
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The base observer is called first, then the disposable is registered so
                        // it can be disposed with the presenter.
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadAdActivity() {
        RetrofitClient.getInstance()
                .getApiService()
                .getAds()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<AdActivityWrapper>() {
                    @Override
                    protected void onSuccess(
                            AdActivityWrapper adActivityWrapper) {
                        LogUtils.d("FlowerMoneyPresenter", "onSuccess getAds " + (null == adActivityWrapper ? "null" : adActivityWrapper.search_text));
                        if (isViewAttached()) {
                            getView().showAdActivity(adActivityWrapper);
                        }
                        // Cached under "ad" so loadAdActivity's failure path has data to show.
                        if (null != adActivityWrapper) {
                            SpUtils.getInstance("flower").putString("ad", JsonUtils.toJson(adActivityWrapper));
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        LogUtils.d("FlowerMoneyPresenter", "onFailure getAds ");
                        if (isViewAttached()) {
                            // Falls back to the last cached "ad" entry.
                            AdActivityWrapper adActivityWrapper = JsonUtils.fromJson(SpUtils.getInstance("flower").getString("ad"),AdActivityWrapper.class);
                            getView().showAdActivity(adActivityWrapper);

                        }
                        ToastUtils.show(errorMsg);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void loadGrailData() {
        RetrofitClient.getInstance()
                .getApiService()
                .getGrail()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<GrailBean>() {
                    @Override
                    protected void onSuccess(GrailBean grailBean) {
                        LogUtils.d("FlowerMoneyPresenter", "onSuccess getGrail" + grailBean);
                        if (isViewAttached()) {
                            getView().showGrailData(grailBean);
                        }
                        if (null != grailBean) {
                            // Cached under "grail" for the failure path below.
                            SpUtils.getInstance("flower").putString("grail", JsonUtils.toJson(grailBean));
                        }
                    }

                    @Override
                    protected void onFailure(String errorMsg) {
                        // Unlike the other two loaders, a grail failure shows no toast; only the
                        // cached copy is shown.
                        LogUtils.d("FlowerMoneyPresenter", "onFailure getGrail ");
                        if (isViewAttached()) {
                            GrailBean grailBean = JsonUtils.fromJson(SpUtils.getInstance("flower").getString("grail"),GrailBean.class);
                            getView().showGrailData(grailBean);
                        }

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }
}
