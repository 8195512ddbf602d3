package com.veltenor.note.utils;

import io.reactivex.disposables.Disposable;

/**
 * A running countdown of CountDownUtils; cancel stops it where it is.
 */
public class CountDownTask {

    private final Disposable disposable;

    CountDownTask(Disposable disposable) {
        this.disposable = disposable;
    }

    public void cancel() {
        disposable.dispose();
    }
}
