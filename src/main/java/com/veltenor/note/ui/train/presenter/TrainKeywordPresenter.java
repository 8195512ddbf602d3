/*
 * Fetches bookkeeping keywords from the server for the rule editor and passes them to the view:
 * either a category's hot list or the matches for typed text. The two calls are independent, and
 * each registers its subscription with addDisposable and skips the view once it has detached. They
 * differ on failure: the hot list fails silently, while a search always answers the view.
 */
package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.train.bean.KeywordWrapper;
import com.veltenor.note.ui.train.contract.TrainKeywordContract;

import io.reactivex.disposables.Disposable;

/**
 * Bookkeeping keywords for a training rule: the hot ones of a category, and those matching what is typed.
 */
public class TrainKeywordPresenter extends MvpBasePresenter<TrainKeywordContract.View2> implements TrainKeywordContract.IPresenter {

    @Override
    public void loadHotKeywords(int cateId) {
        // cateId is passed unchanged. A null wrapper or a failure leaves the view with whatever it
        // already shows, since showKeywords is then never called.
        RetrofitClient.getInstance().getApiService().getHotKeywords(cateId).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<KeywordWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(KeywordWrapper wrapper) {
                        if (isViewAttached() && wrapper != null) {
                            getView().showKeywords(wrapper.list);
                        }
                    }

                    // Left empty, so a failed hot-list load shows no error and changes nothing on
                    // screen.
                    @Override
                    protected void onFailure(String msg) {
                    }
                });
    }

    /**
     * The typed text comes back first in the list the view shows, whether or not the server knows it.
     */
    @Override
    public void searchKeyword(final String keyword) {
        RetrofitClient.getInstance().getApiService().searchKeywords(keyword).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<KeywordWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(KeywordWrapper wrapper) {
                        if (isViewAttached()) {
                            // keyword is the text this request was made for, not what is typed
                            // now, so a late answer still arrives paired with its own query. A
                            // null wrapper becomes a null list.
                            getView().showKeywordResult(keyword, wrapper == null ? null : wrapper.list);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        if (isViewAttached()) {
                            // A failure still calls showKeywordResult, with a null list, so the
                            // view gets the typed keyword back on success, on an empty answer and
                            // on failure alike.
                            getView().showKeywordResult(keyword, null);
                        }
                    }
                });
    }
}
