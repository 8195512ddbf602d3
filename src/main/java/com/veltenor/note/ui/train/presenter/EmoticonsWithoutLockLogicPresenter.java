/*
 * Loads the emoticon pages of one category from a local cache off the main thread and hands them
 * to the view. A null result from the cache becomes an empty list, so the view always gets a list.
 */
package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.train.contract.EmoticonsWithoutLockLogicContract;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsWithoutLockLogicPresenter extends MvpBasePresenter<EmoticonsWithoutLockLogicContract.View2>
        implements EmoticonsWithoutLockLogicContract.IPresenter {

    @Override
    public void selectCategory(int categoryId) {

        // The cache is read inside create, so the read runs on the io scheduler that ioToMain
        // supplies, and the result is delivered on the main thread.
        addDisposable(Observable.<List<List<Emoticons>>>create(emitter -> {

            List<List<Emoticons>> listList = ManagerHolder.getEmoticonsCache().getEmoticonPages(categoryId,
                    10);
            emitter.onNext(listList == null ? new ArrayList<>() : listList);
            emitter.onComplete();
        }).doOnSubscribe(this::addDisposable).compose(RxSchedulers.ioToMain())
                .subscribe(this::showEmoticons));

    }

    /**
     * Runs on the main thread and drops the result if the view has gone.
     */
    private void showEmoticons(List emoticons) {
        if (isViewAttached()) {
            getView().showEmoticonLists(emoticons);
        }
    }


}
