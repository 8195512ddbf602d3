package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;

import java.util.List;

/**
 * Contract for the roles recommended for a star, less those the user already has.
 */
public class IntelligenceContract {
    public interface IPresenter extends MvpPresenter<IView> {
        void loadIntelligenceRoles(int starId, boolean isDDAI, boolean isGroupChat);
    }

    public interface IView extends MvpView {
        void showIntelligenceRoles(List<RoleIntelligenceWrapper.RoleIntelligence> roles);
    }
}
