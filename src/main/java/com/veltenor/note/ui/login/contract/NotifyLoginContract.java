/*
 * Pairs an empty view interface with a presenter interface bound to it, and adds no methods.
 */
package com.veltenor.note.ui.login.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

public interface NotifyLoginContract {

    interface NotifyLoginView extends MvpView {

    }

    interface ILoginPresenter extends MvpPresenter<NotifyLoginView> {
    }
}
