/*
 * Presenter for the sticker records screen: it loads one page of stickers for the view and deletes
 * a single sticker by its URL. Both requests run on the io scheduler and report to the view only
 * while it is attached, and each one's Disposable is kept through addDisposable.
 */
package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.contract.EmoticonRecordContract;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * description 表情录入
 */
public class EmoticonRecordPresenter extends MvpBasePresenter<EmoticonRecordContract.View2> implements
        EmoticonRecordContract.IPresenter {

    @Override
    public void loadPage(int imageId, int size) {
        // imageId and size go to the server unchanged; the list returned is passed to
        // showEmoticons as is.
        RetrofitClient.getInstance().getApiService().getEmoticonRecords(imageId, size).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<List<EmoticonBean>>() {
                    @Override
                    protected void onSuccess(List<EmoticonBean> list) {
                        if (isViewAttached()) getView().showEmoticons(list);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);
                    }

                    // A failed page load is ignored, so the view gets no callback and keeps what
                    // it already shows.
                    @Override
                    protected void onFailure(String msg) {
                    }
                });
    }

    /**
     * Deletes the sticker at that URL. On success the view is told to drop the item at index. index
     * is only passed back and is never sent to the server. A failure is shown as a toast.
     */
    @Override
    public void deleteEmoticon(final int index, String emoticon) {

        // The delete goes through submitEmoticon with the URL as its only argument.
        RetrofitClient.getInstance().getApiService().submitEmoticon(emoticon).compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        if (isViewAttached()) {
                            getView().onEmoticonDeleted(index);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        addDisposable(disposable);

                    }

                    @Override
                    protected void onFailure(String msg) {
                        ToastUtils.show(msg);
                    }
                });

    }
}
