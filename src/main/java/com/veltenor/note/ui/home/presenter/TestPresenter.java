/*
 * Implements the test contract's presenter, with a runTest method that does nothing.
 */
package com.veltenor.note.ui.home.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.ui.home.contract.TestContract;

public class TestPresenter extends MvpBasePresenter<TestContract.TestCallback> implements TestContract.IPresenter {

    @Override
    public void runTest() {
    }

}
