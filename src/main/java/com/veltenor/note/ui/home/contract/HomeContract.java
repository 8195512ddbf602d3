/*
 * Pairs a home-screen presenter contract with the view it drives. The presenter's type parameter
 * ties it to HomeView, so results go back through showMiniProgram and whatever MvpView itself
 * declares. The presenter side covers tab changes, data and update loading, currency and star
 * lists, device binding and push permission.
 */
package com.veltenor.note.ui.home.contract;

import com.veltenor.note.bean.Device;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.home.model.MiniProgramBean;

public class HomeContract {

    /**
     * Implementations are bound to HomeView through MvpPresenter, so any presenter of this
     * contract can only reach a HomeView.
     */
    public interface IPresenter extends MvpPresenter<HomeView> {

        void onTabSelected(int nowPageIndex);

        void loadHomeData();

        void checkUpdate();

        void refreshHome();

        void loadOnLine();

        void loadSecurityUploadToken();

        void onPageStop();

        void loadCurrencies();

        void loadMiniPrograms();

        void showBirthday();

        void fetchRedPackets(String type);

        void loadStars();

        void bindDevice(Device device);

        void requestPushPermission();
    }

    /**
     * The only method the home view adds on top of MvpView.
     */
    public interface HomeView extends MvpView {

        void showMiniProgram(MiniProgramBean miniProgramBean);

    }
}
