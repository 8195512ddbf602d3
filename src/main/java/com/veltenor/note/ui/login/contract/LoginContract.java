/*
 * Declares the callbacks a login view gives its presenter: user and remote-login results, success,
 * code-sent notices, errors, messages and initial-data outcomes, plus getters for the entered
 * phone number and password.
 */
package com.veltenor.note.ui.login.contract;

import com.veltenor.note.bean.User;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.login.bean.RemoteLogin;

public interface LoginContract {

    interface LoginView extends MvpView {

        void onUserLoaded(User user);

        void onRemoteLoginResult(RemoteLogin remoteLogin);

        void onLoginSuccess();

        void onCodeSent(String message);

        String getPhoneNumber();

        String getPassword();

        void showError(String message);

        void loadInitialData();

        void onInitialDataLoaded();

        void onInitialDataFailed();

        void showMessage(String msg);
    }

    interface ILoginPresenter extends MvpPresenter<LoginView> {
    }

}
