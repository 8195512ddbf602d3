/*
 * The presenter takes a scene, theme, category, page and size. It answers the view with a page of
 * stars or a message, and passes categoryId and isLoadMore back so the view can drop stale answers
 * and tell appended pages from first ones.
 */
package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.role.bean.RecommendStarWrapper;

/**
 * Contract for one page of recommended stars of a theme category.
 */
public class StarRecommendDetailContract {
    public interface IPresenter extends MvpPresenter<IView> {
        void loadRecommendStars(int sceneId, String themeId, String categoryId, int page, int size, boolean isLoadMore);
    }

    public interface IView extends MvpView {
        void showRecommendStars(RecommendStarWrapper wrapper, String categoryId, boolean isLoadMore);

        void showRecommendStarsFailure(String message, String categoryId, boolean isLoadMore);
    }
}
