/*
 * Presenter bound to the notify-login view contract; it adds no behaviour beyond its base
 * presenter.
 */
package com.veltenor.note.ui.login.presenter;

import com.veltenor.note.library.base.MvpBasePresenter;
import com.veltenor.note.ui.login.contract.NotifyLoginContract;

public class NotifyLoginPresenter extends MvpBasePresenter<NotifyLoginContract.NotifyLoginView>
        implements NotifyLoginContract.ILoginPresenter {

}
