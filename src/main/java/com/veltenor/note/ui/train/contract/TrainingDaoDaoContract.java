/*
 * Declares a pair in which the presenter loads a TrainDaoDaoWrapper for display and submits a list
 * of TrainContent items for a TrainRule, while the view can show a toast and hide its loading
 * state.
 */
package com.veltenor.note.ui.train.contract;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.bean.TrainRule;

import java.util.List;

public class TrainingDaoDaoContract {
    public interface View2 extends MvpView {

        void showTrainDaoDao(TrainDaoDaoWrapper trainDaoDaoWrapper);


        void showToast(String text);

        void hideLoading();
    }

    public interface IPresenter extends MvpPresenter<View2> {

        void loadData();

        /**
         * Takes the whole content list together with the rule it belongs to in one call.
         */
        void submitContents(List<TrainRule.TrainContent> mTrainContentList,TrainRule trainRule);
    }
}
