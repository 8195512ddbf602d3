package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.mine.bean.AdSplashImageWrapper;

/**
 * Custom splash of the VIP service: the splash images, choosing the one in use (by its position in
 * the list) and whether the service is on.
 */
public class IRemitAdSetting {

    public interface IPresenter extends MvpPresenter<IView> {
        void loadAdSplash();

        void setAdIcon(int id, int position);

        void loadAdOpenStatus();
    }

    public interface IView extends MvpView {
        void showAdSplash(AdSplashImageWrapper wrapper);

        void showAdSplashError(String message);

        void onAdIconSet(int position);

        void showSetAdIconError(String message);

        void showAdOpenStatus(boolean open);
    }
}
