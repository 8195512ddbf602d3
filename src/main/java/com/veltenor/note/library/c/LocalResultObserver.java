package com.veltenor.note.library.c;

import androidx.annotation.CallSuper;

import com.veltenor.note.library.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for local (database, file) work: each item goes to onSuccess, an error to onFailure
 * with its message (or the exception's class name when it has none).
 */
public abstract class LocalResultObserver<T> implements Observer<T> {

    private static final String TAG = "LocalResultObserver";

    protected abstract void onSuccess(T t);

    protected abstract void onFailure(String message);

    @CallSuper
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(TAG, "onError: " + e);
        String message = e.getMessage();
        onFailure(message != null ? message : e.getClass().getSimpleName());
    }

    @Override
    public void onComplete() {
    }
}
