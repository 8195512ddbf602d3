package com.veltenor.note.library.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * A BaseFragment with a presenter, created and given the view in onCreate (before the view is
 * built) and detached in onDestroy.
 */
public abstract class MvpBaseFragment<P extends MvpPresenter> extends BaseFragment {

    protected P presenter;

    protected abstract P createPresenter();

    protected abstract MvpView getMvpView();

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(getMvpView());
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
