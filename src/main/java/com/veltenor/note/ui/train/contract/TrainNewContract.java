/*
 * Declares the MVP pair for creating a training rule. The presenter loads train info, default
 * rules and record counts, accepts text, video and TrainContent additions, deletes items and
 * submits the rule. View2 receives the rule with its UStar, defaults, emoticon lists, upload
 * outcomes and progress, and shares isUploadCancelled, getContext and showProgress with
 * AddCorpusContract.
 */
package com.veltenor.note.ui.train.contract;

import android.content.Context;

import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.train.bean.RuleWrapper;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.bean.TrainDefaultWrapper;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;
import com.veltenor.note.ui.train.bean.TrainRule;
import com.veltenor.note.ui.train.bean.VideoRecord;

import java.util.List;

public class TrainNewContract {


    public interface View2 extends MvpView {

        void showRecordCount(TrainRecordCountEntity trainRecordCountEntity);

        void showTrainDaoDao(TrainDaoDaoWrapper trainDaoDaoWrapper);

        void showVideoUploaded(String videoPath);

        void showVideoUploadFailed(String text);

        void showDefaults(List<TrainDefaultWrapper.TrainDefaultEntity> defaultList);

        void onRuleSubmitted();

        /**
         * The rule and its UStar arrive together in one call.
         */
        void showRule(RuleWrapper ruleWrapper, UStar uStar);

        void showMessage(String message);

        boolean isUploadCancelled();

        Context getContext();

        void showProgress(String title, double percent);

        void showEmoticonLists(List<List<Emoticons>> emoticonsTypeList);
    }

    public interface IPresenter extends MvpPresenter<View2> {


        void loadTrainInfo();

        void submitText(String text);

        void loadRecordCount();

        void addVideo(VideoRecord videoRecord);


        void refresh();

        void loadDefaultRules();

        /**
         * Adds content to a TrainRule, unlike AddCorpusContract.addContent, which targets an
         * AddCorpus.
         */
        void addContent(TrainRule.TrainContent trainContent, TrainRule trainRule);

        void deleteItem(String id);

        /**
         * isWho is an int while isAuto and isFirst are booleans, and signatureName and trainId are
         * both Strings, so argument order has to be kept at every call site.
         */
        void submitRule(boolean isAuto, int isWho, String signatureName, String trainId, boolean isFirst);
    }
}
