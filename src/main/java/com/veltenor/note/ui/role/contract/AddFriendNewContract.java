package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.role.bean.CharacterWrapper;

import java.util.List;

/**
 * Presenter and view pair for the newer add-friend screen. getCharacterList takes the request site
 * (1 from the record chat, 0 elsewhere), and the view receives the characters.
 */
public class AddFriendNewContract {
    public interface IPresenter extends MvpPresenter<AddFriendNewView> {
        void getCharacterList(int requestSite);
    }

    public interface AddFriendNewView extends MvpView {
        void showCharacters(List<CharacterWrapper> characters);
    }
}
