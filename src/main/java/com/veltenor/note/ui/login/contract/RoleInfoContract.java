/*
 * Declares the calls between a role info screen and its presenter. The presenter loads data,
 * requests a good-night item by id, updates or transfers a star, and submits a transfer. The view
 * receives the loaded star wrapper, role list and notice. It also gets the result of a star update
 * together with its delete flag, plus error or message text.
 */
package com.veltenor.note.ui.login.contract;

import com.veltenor.note.bean.Notice;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.mine.bean.VipOpenServiceStatus;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;
import com.veltenor.note.ui.role.bean.UStarTransParams;
import com.veltenor.note.ui.role.bean.UStarWrapper;

import java.util.List;

public interface RoleInfoContract {

    interface RoleInfoView extends MvpView {

        void onStarLoaded(UStarWrapper uStarWrapper);

        void onRolesLoaded(List<RoleIntelligenceWrapper.RoleIntelligence> roles);

        void onNoticeLoaded(Notice notice);

        void hideLoading();

        void showError(String error);

        void onStarUpdated(UStar star, DataResult result, boolean delete);

        void showMessage(String msg);

        /**
         * An empty default, so views that do not use VIP status need not implement it.
         */
        default void onVipStatus(VipOpenServiceStatus statusWrapper) {
        }
    }

    interface IPresenter extends MvpPresenter<RoleInfoView> {

        void loadData();

        void requestGoodNight(String autokid);

        /**
         * headImg is the local path of the avatar to upload.
         */
        void updateStar(String headImg, UStar inputUStar, boolean syncToServer);

        void transferStar(UStar inputUStar, String label_id, boolean delete);

        void submitTransfer(UStarTransParams params);
    }
}
