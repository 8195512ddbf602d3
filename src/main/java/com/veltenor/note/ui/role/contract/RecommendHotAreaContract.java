/*
 * Defines the MVP pair for the hot-area recommendations: the presenter loads one page of a given
 * size, and the view shows the returned RecommendFriendWrapper.
 */
package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;

public class RecommendHotAreaContract {
    public interface IPresenter extends MvpPresenter<RecommendHotAreaView> {
        void loadHotArea(int page, int pageSize);
    }

    public interface RecommendHotAreaView extends MvpView {
        void showHotArea(RecommendFriendWrapper wrapper);
    }
}
