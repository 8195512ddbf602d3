/*
 * Declares the MVP pair for adding friends: the presenter toggles search mode and loads a page of
 * friends, and the view removes a friend request row by position and shows friends or recommended
 * themes.
 */
package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.role.bean.IFriend;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;

import java.util.List;

public class AddFriendContract {
    public interface IPresenter extends MvpPresenter<AddFriendView> {
        void setSearchMode(boolean isSearchMode);
        void loadFriends(int page);
    }

    public interface AddFriendView extends MvpView {
        void removeFriendRequestRow(int position);
        void showFriends(List<IFriend> friends);
        void showThemes(List<RecommendFriendWrapper.RecommendTheme> themes);
    }
}
