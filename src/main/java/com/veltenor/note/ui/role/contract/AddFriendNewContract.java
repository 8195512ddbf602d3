package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.role.bean.CharacterWrapper;

import java.util.List;

/**
 * Presenter and view pair for the newer add-friend screen. loadCharacters takes a page number, and
 * the view receives the characters.
 */
public class AddFriendNewContract {
    public interface IPresenter extends MvpPresenter<AddFriendNewView> {
        void loadCharacters(int page);
    }

    public interface AddFriendNewView extends MvpView {
        void showCharacters(List<CharacterWrapper> characters);
    }
}
