/*
 * Receives the finished content from the upload step and, in onContentReady, subscribes to a
 * ContentSubmitOnSubscribe composed with ioToMain, with no handlers, so the emitted true is
 * discarded; ContentSubmitOnSubscribe reads the presenter and rule fields held here.
 */
package com.veltenor.note.ui.train.presenter;

import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.ui.train.bean.TrainRule;

import io.reactivex.Observable;

class SubmitCallback implements TrainNewPresenter.ContentCallback {
    final TrainNewPresenter presenter;
    final TrainRule rule;

    SubmitCallback(TrainNewPresenter presenter, TrainRule rule) {
        this.presenter = presenter;
        this.rule = rule;
    }

    @Override
    public void onContentReady(TrainRule.TrainContent trainContent) {
        Observable.create(new ContentSubmitOnSubscribe(this, trainContent))
                .compose(RxSchedulers.<Boolean>ioToMain())
                .subscribe();
    }
}
