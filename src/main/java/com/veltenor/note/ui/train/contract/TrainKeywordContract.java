/*
 * Declares a pair for keyword lookup. Hot keywords for a category id arrive through showKeywords;
 * a search result arrives through showKeywordResult with the key it answers, so the view can tell
 * which query it belongs to.
 */
package com.veltenor.note.ui.train.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;

import java.util.List;

public class TrainKeywordContract {
    public interface View2 extends MvpView {
        void showKeywords(List<String> strings);

        void showKeywordResult(String key, List<String> strings);
    }

    public interface IPresenter extends MvpPresenter<View2> {
        void searchKeyword(String keyword);
        void loadHotKeywords(int cateId);
    }
}
