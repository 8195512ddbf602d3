/*
 * Presenter for a goods search screen. It strips punctuation from the keyword and then requests
 * one page of goods for a platform, sending either the result or the error message to the view. It
 * also fetches the authorization status, hands it to the view together with the tapped goods item,
 * and switches the trade helper's record flag from it. Both requests go through the shared
 * scheduler transformer and register their subscriptions through addDisposable. Calls to the view
 * are made only while a view is attached.
 */
package com.veltenor.note.ui.flower.presenter;

import com.veltenor.note.jdauth.AlibcTradeHelper;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.flower.bean.Goods;
import com.veltenor.note.ui.flower.bean.GoodsWrapper;
import com.veltenor.note.ui.flower.bean.TbAuth;
import com.veltenor.note.ui.flower.contract.SearchResultContract;

import io.reactivex.disposables.Disposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchResultPresenter extends MvpBasePresenter<SearchResultContract.SearchResultView>
        implements SearchResultContract.IPresenter {

    /**
     * Removes every ASCII and full-width punctuation character in the class and trims the result.
     * For example, "【手机】 壳!" loses 【, 】 and ! and becomes "手机 壳". Spaces and hyphens are kept
     * because they are not in the class. A null input gives "", and so does any exception, so
     * searchGoods never sends null.
     */
    private String filterSpecialChars(String content) {
        if (content == null) return "";
        try {
            // Underscore is in the class, so "a_b" becomes "ab". The pattern is compiled again on
            // every call.
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？_]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(content);
            return m.replaceAll("").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void searchGoods(String platform, String keyword, String sortField, String sortOrder, int pageIndex, int pageSize) {
        // Only the cleaned keyword reaches the request, and it may be empty when the input was all
        // punctuation.
        String filterWord = filterSpecialChars(keyword);
        RetrofitClient.getInstance()
                .getApiService()
                .searchGoods(platform, filterWord, sortField, sortOrder, pageIndex, pageSize)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<GoodsWrapper>() {
                    @Override
                    protected void onFailure(final String msg) {
                        if (isViewAttached()) {
                            getView().showError(msg);
                        }
                    }

                    @Override
                    protected void onSuccess(GoodsWrapper data) {
                        if (isViewAttached()) {
                            getView().showGoods(data);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription ties the in-flight request to the
                        // presenter's disposables.
                        addDisposable(d);
                    }
                });
    }

    @Override
    public void authorize(boolean isInApp, final Goods item) {
        RetrofitClient.getInstance()
                .getApiService()
                .getTbAuth(isInApp ? 1 : 0)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<TbAuth>() {
                    @Override
                    protected void onFailure(final String msg) {
                        // A failure is only logged, and the view is not told.
                        LogUtils.log("TaoBaoPresenter","tbAuth error:" + msg);
                    }

                    @Override
                    protected void onSuccess(TbAuth data) {
                        if (isViewAttached()) {
                            getView().showAuth(data,item);
                        }

                        // The record flag is updated even when no view is attached, because this
                        // check sits outside the attachment guard.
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
}
