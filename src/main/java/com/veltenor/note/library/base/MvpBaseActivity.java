package com.veltenor.note.library.base;

import android.os.Bundle;

/**
 * A BaseActivity with a presenter. The presenter is created and given the view before the layout
 * is set, so initView and initListener can use it; it is detached in onDestroy.
 */
public abstract class MvpBaseActivity<P extends MvpPresenter> extends BaseActivity {

    protected P presenter;

    protected abstract P createPresenter();

    protected abstract MvpView getMvpView();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(getMvpView());
        }
        super.onCreate(savedInstanceState);
        onAppStateReady();
    }

    /**
     * Runs once the screen is built (layout, views and listeners set up).
     */
    public void onAppStateReady() {
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
