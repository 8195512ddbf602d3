/*
 * Declares a View2 and IPresenter pair that adds no methods beyond MvpView and MvpPresenter.
 */
package com.veltenor.note.ui.train.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

public class ContentEditContract {
    public interface View2 extends MvpView {

    }

    public interface IPresenter extends MvpPresenter<ContentEditContract.View2> {
    }
}
