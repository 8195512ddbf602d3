/*
 * Declares a test presenter bound to TestCallback, plus a separate TestView. TestView extends
 * Marker rather than MvpView, so it is not the presenter's view type.
 */
package com.veltenor.note.ui.home.contract;

import com.veltenor.note.library.base.Marker;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

public class TestContract {
    public interface IPresenter extends MvpPresenter<TestCallback> {

        void runTest();

    }

    public interface TestCallback extends MvpView {
        void refreshView();
    }

    public interface TestView extends Marker {
        void showResult();
    }
}
