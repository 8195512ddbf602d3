/*
 * Same shape as the star contract, but for theaters. The presenter answers with a page or a
 * message and hands back categoryId and isLoadMore, which RecommendFragment uses to drop answers
 * for a category no longer selected.
 */
package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.role.bean.RecommendTheaterWrapper;

/**
 * Contract for one page of recommended theaters of a theme category.
 */
public class TheaterRecommendDetailContract {
    public interface IPresenter extends MvpPresenter<IView> {
        void loadRecommendTheaters(int sceneId, String themeId, String categoryId, int page, int size, boolean isLoadMore);
    }

    public interface IView extends MvpView {
        void showRecommendTheaters(RecommendTheaterWrapper wrapper, String categoryId, boolean isLoadMore);

        void showRecommendTheatersFailure(String message, String categoryId, boolean isLoadMore);
    }
}
