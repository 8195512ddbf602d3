package com.veltenor.note.ui.login.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

/**
 * Holds only nested interfaces. The presenter's four loads for the splash (platform config, user,
 * online params, roles) are loadPlatformConfig, loadUserInfo, getOnLineParams and loadRoles.
 */
public class SplashContract {

    public interface SplashView extends MvpView {

    }

    public interface IPresenter extends MvpPresenter<SplashView> {

        void loadPlatformConfig();

        void loadUserInfo();

        void getOnLineParams();

        void loadRoles();
    }
}
