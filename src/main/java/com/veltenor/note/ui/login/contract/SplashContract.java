package com.veltenor.note.ui.login.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

/**
 * Holds only nested interfaces. The presenter exposes start and cancel for a timer, plus release
 * and goHome.
 */
public class SplashContract {

    public interface SplashView extends MvpView {

    }

    public interface IPresenter extends MvpPresenter<SplashView> {

        void release();

        void startTimer();

        void cancelTimer();

        void goHome();
    }
}
