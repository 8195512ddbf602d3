/*
 * Declares the MVP pair for adding corpus content. The presenter takes text, video records and
 * TrainContent items for an AddCorpus and can delete items by pid. The view receives record
 * counts, TrainDaoDao data, video upload outcomes, progress and a callback when the corpus is
 * submitted.
 */
package com.veltenor.note.ui.train.contract;

import android.content.Context;

import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.train.bean.AddCorpus;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;
import com.veltenor.note.ui.train.bean.TrainRule;
import com.veltenor.note.ui.train.bean.VideoRecord;

public class AddCorpusContract {


    public interface View2 extends MvpView {

        void showRecordCount(TrainRecordCountEntity trainRecordCountEntity);

        void showTrainDaoDao(TrainDaoDaoWrapper trainDaoDaoWrapper);

        void showVideoUploaded(String videoPath);

        void showVideoUploadFailed(String message);

        void showToast(String message);

        /**
         * A boolean query on the view, so an upload in progress can check for cancellation without
         * the presenter holding that state.
         */
        boolean isUploadCancelled();

        Context getContext();

        void showProgress(String title, double percent);

        void onCorpusSubmitted();
    }

    public interface IPresenter extends MvpPresenter<View2> {

        void loadData();

        void submitText(String text);

        void addVideo(VideoRecord videoRecord);

        void deleteItem(String pid);

        /**
         * Adds to an AddCorpus, whereas TrainNewContract.addContent targets a TrainRule.
         */
        void addContent(TrainRule.TrainContent content, AddCorpus mAddCorpus);

        void loadRecordCount();
    }
}
