package com.veltenor.note.ui.train.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.bean.SearchTagWrapper;
import com.veltenor.note.ui.role.bean.SearchWrapper;
import com.veltenor.note.ui.train.bean.CharacterCategoryWrapper;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;

import java.util.List;

public class SelectSignatureStarContract {
    public interface View2 extends MvpView {
        void showSearchResult(SearchWrapper searchWrapper);

        void showTagResult(SearchTagWrapper searchTagWrapper);

        void showError(String msg);

        void showKeywords(List<String> keywords);

        void showStars(List<UStar> stars);

        void showCategories(List<CharacterCategoryWrapper> wrappers);

        void showCharacter(HotCharactersWrapper.Character character, int position);

        void showQuery(String query);
    }

    /**
     * Keyword search and word search are separate calls; loadCharacter hands the row back with
     * the character.
     */
    public interface IPresenter extends MvpPresenter<View2> {

        void searchStar(String keyword);

        void loadCharacter(String name, int row);

        void loadFriends();

        void loadHotCategories();

        /**
         * type is the search kind, sent to the server as a String.
         */
        void searchWord(String keyword, int type);

    }

}
