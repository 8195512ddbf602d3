package com.veltenor.note.library.base;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the attached view and the presenter's subscriptions; detaching the view disposes them.
 */
public class MvpBasePresenter<V> implements MvpPresenter<V> {

    private V view;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        this.view = view;
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
    }

    @Override
    public void detachView() {
        view = null;
        disposables.dispose();
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void addDisposables(CompositeDisposable composite) {
        addDisposable(composite);
    }

    /**
     * Runs the task on the io scheduler; it is dropped if the view is detached first.
     */
    public void runInBackground(final Runnable task) {
        addDisposable(Observable.just(task).subscribeOn(Schedulers.io()).subscribe(new Consumer<Runnable>() {
            @Override
            public void accept(Runnable runnable) {
                runnable.run();
            }
        }));
    }
}
