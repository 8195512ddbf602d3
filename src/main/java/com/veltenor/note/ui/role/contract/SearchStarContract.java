package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.train.bean.CharacterCategoryWrapper;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;

import java.util.List;

/**
 * Contract for star search. The presenter runs keyword, category and character lookups. The view shows
 * hot words, hot characters, categories and results, and handles the loaded character.
 */
public class SearchStarContract {
    public interface IPresenter extends MvpPresenter<SearchStarView> {
        void searchStar(String keyword);
        void loadMyStars();
        void loadHotWords();
        void searchFriends(boolean isMyFriend, String keyword);
        void searchByType(int searchType, String keyword);
        void loadCharacter(String keyword, int position);
    }

    public interface SearchStarView extends MvpView {
        void showHotCharacters(HotCharactersWrapper wrapper);
        void showHotWords(List<String> hotWords);
        void showError(String message);
        void showSearchResult(List<UStar> stars);
        void showCategories(List<CharacterCategoryWrapper> categoryWrappers);
        void onCharacterLoaded(HotCharactersWrapper.Character item, int position);
    }
}
