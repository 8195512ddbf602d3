package com.veltenor.note.library.base;

/**
 * The presenter side of a contract. The screen attaches its view after creating the presenter
 * and detaches it when it is destroyed.
 */
public interface MvpPresenter<V> {

    void attachView(V view);

    void detachView();
}
