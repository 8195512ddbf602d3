/*
 * Defines the MVP pair for recommendations: the presenter loads a page or refreshes by scene id,
 * and the view shows a RecommendDataWrapper or an error string.
 */
package com.veltenor.note.ui.role.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.role.bean.RecommendDataWrapper;

public class RecommendContract {
    public interface IPresenter extends MvpPresenter<RecommendView> {
        void loadRecommend(int page);
        void refreshRecommend(int sceneId);
    }

    public interface RecommendView extends MvpView {
        void showRecommendData(RecommendDataWrapper wrapper);
        void showError(String error);
    }
}
