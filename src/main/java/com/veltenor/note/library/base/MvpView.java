package com.veltenor.note.library.base;

/**
 * The view side of a contract. P names the contract's presenter type; most contracts use it raw.
 * Activities and fragments inherit the load hooks from BaseActivity and BaseFragment.
 */
public interface MvpView<P> {

    default void onLoadData() {
    }

    default void onUnloadData() {
    }
}
