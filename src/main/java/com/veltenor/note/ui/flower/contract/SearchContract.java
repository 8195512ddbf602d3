/*
 * Pairs the search page's presenter and view. Suggestions for a keyword come back through
 * showSuggestions, and hot words through showHotWords.
 */
package com.veltenor.note.ui.flower.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.flower.bean.Association;

import java.util.List;

/**
 * Contract for the goods search page: suggestions while typing, and the search history.
 */
public class SearchContract {
    public interface IPresenter extends MvpPresenter<SearchView> {
        void loadSuggestions(String keyword);

        void loadHotWords();

        /**
         * Neither clearHistory nor saveHistory has a view callback in this contract.
         */
        void clearHistory();

        void saveHistory(String keyword);
    }

    public interface SearchView extends MvpView {
        void showSuggestions(Association association);

        void showHotWords(List<String> words);
    }
}
