/*
 * Declares the view and presenter for setting role info. The presenter updates a User, saves role
 * info and loads user info. The view gets user results, a list of intelligence items, a UStar, and
 * separate error text for saving, user info and role.
 */
package com.veltenor.note.ui.mine.contract;

import com.veltenor.note.bean.User;
import com.veltenor.note.bean.UserResultWrapper;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;
import com.veltenor.note.ui.role.bean.UStarTransParams;

import java.util.List;

/**
 * <p> 设置角色资料</p>
 */

public class SetRoleInfoContract {

    public interface SetRoleInfoView extends MvpView {

        void showUserResult(UserResultWrapper wrapper);

        void showSaveError(String error);

        void showUserInfoError(String msg);

        void showIntelligence(List<RoleIntelligenceWrapper.RoleIntelligence> intelligence);

        void showRoleError(String msg);

        void showStar(UStar uStar);
    }

    public interface IPresenter extends MvpPresenter<SetRoleInfoView> {

        void updateUser(User user);
        /**
         * Takes the star parameters and the user in one call, while updateUser takes only the
         * user.
         */
        void saveRoleInfo(UStarTransParams star, User user);
        /**
         * loadUserInfo takes a single boolean.
         */
        void loadUserInfo(boolean isFirstIn);
    }
}
