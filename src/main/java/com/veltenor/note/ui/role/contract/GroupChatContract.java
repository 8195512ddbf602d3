package com.veltenor.note.ui.role.contract;

import com.veltenor.note.bean.Notice;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.StarOnlineParam;

import java.util.List;

/**
 * Contract for the group chat screen. The presenter handles member, user, notice, exit, online-status
 * and group-name actions. Success, member, notice and online-status updates go to GroupChatView.
 */
public class GroupChatContract {
    public interface IPresenter extends MvpPresenter<GroupChatView> {
        void exitGroup();
        void loadUserInfo();
        void loadMembers();
        void loadNotice();
        void loadOnlineStatus();
        void saveGroupName(String groupName);
    }

    public interface GroupChatView extends MvpView {
        void showMembers(List<UStar> stars);
        void showError(String message);
        void showNotice(Notice notice);
        void showExitSuccess();
        void showGroupNameSaved();
        void showOnlineStatus(StarOnlineParam wrapper);
    }
}
