/*
 * Declares the pair for the main training screen. The presenter loads review stars and record
 * counts, and the view shows a ReviewStarWrapper and a TrainRecordCountEntity through separate
 * calls.
 */
package com.veltenor.note.ui.train.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.train.bean.ReviewStarWrapper;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;

public class TrainMainContract {
    public interface View2 extends MvpView {
        void showRecordCount(TrainRecordCountEntity countEntity);

        void showStarWrapper(ReviewStarWrapper reviewStarWrapper);
    }

    /**
     * Record counts can be requested on their own through loadRecordCount, separately from
     * loadReviewStar.
     */
    public interface IPresenter extends MvpPresenter<View2> {
        void loadReviewStar();

        void loadRecordCount();
    }
}
