/*
 * Declares the MVP pair for the review screen. The presenter reviews, submits and reports records,
 * manages guard stars and star subscriptions, uploads images and requests sticker missions; the
 * view receives each outcome through a matching show or on method. applyReview and uploadImage
 * take callback types declared on ReviewRecordPresenter, so this contract depends on that class.
 */
package com.veltenor.note.ui.train.contract;

import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.ui.record.bean.EmoticonsCategory;
import com.veltenor.note.ui.train.bean.ReviewApplyGuardStarBean;
import com.veltenor.note.ui.train.bean.ReviewMissionSubmitWrapper;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.ReviewRecordWrapper;
import com.veltenor.note.ui.train.bean.ReviewStarWrapper;
import com.veltenor.note.ui.train.bean.StickerMission;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.presenter.ReviewRecordPresenter;

import java.util.List;
import java.util.Map;

public class ReviewRecordContract {

    public interface View2 extends MvpView {
        void showToast(String message);

        void showGuardStarResigned(int starId);

        void showWarning(String message);

        void onMediaUploaded(int action);

        void showRecordList(ReviewRecordWrapper wrapper);

        void showMainImageUrl(String url);

        void showTrainDaoDao(TrainDaoDaoWrapper trainDaoDaoWrapper);

        void showErrorMessage(String s);

        void showStarSubscribed();

        void showUploadResult(String id);

        void showSubmitResult(ReviewMissionSubmitWrapper.ReviewMissionSubmitBean submitBean);

        void onStickerMissionLoadFailed();

        void showFinish();

        /**
         * index ties the returned url to one plus item, so the view can update that entry alone.
         */
        void showPlusAudioUrl(int index, String url);

        void showRemainCount(int totalCount);

        void showEmoticonLists(List<List<Emoticons>> emoticonsLists);

        void showCategories(List<EmoticonsCategory> categories);

        /**
         * Same pairing as showPlusAudioUrl, for image urls.
         */
        void showPlusImageUrl(int index, String url);

        void onRecordListLoadFailed(String msg);

        void showSubmitStatus(int status, String result);

        void showCopyrightSigned(String copyright, int emotionIndex);

        /**
         * Gets both a code and the bean, so the view can react to the code even when the bean
         * carries no data.
         */
        void showGuardStar(int code, ReviewApplyGuardStarBean applyGuardStarBean);

        void showFields(Map<String, String> fieldsMap);

        /**
         * fromNext tells the view whether the list came from advancing rather than an initial
         * load.
         */
        void showStarList(ReviewStarWrapper starWrapper, boolean fromNext);

        void showStickerMission(StickerMission mission);

        void showRecord(ReviewRecord record);

        void showScore(int score);

        void showDialog(String message);
    }

    public interface IPresenter extends MvpPresenter<View2> {
        void init();

        /**
         * Completion is reported through the given callback rather than only through View2.
         */
        void applyReview(ReviewRecord record, ReviewRecordPresenter.CompletionCallback callback);

        void subscribeStar(int starId);

        void refresh();

        void reviewRecord(ReviewRecord record, int status);

        void resignGuardStar(int starId);

        /**
         * mtime is the record's modify time, a long, and missionType is the record's type code.
         */
        void checkModify(int ruleId,int missionId,long mtime,int missionType);

        void cancelSubmit();

        void stop();

        void requestStickerMission();

        /**
         * Many adjacent parameters share a type (six Strings in a row after trainName), so call
         * sites must keep the exact order; the compiler cannot catch a swap.
         */
        void submitFullRecord(int id, int submitStatus, long playDuration, int score,
                       String remark, int currentTrainType, int submitType, String trainName,
                       String userContent, String ruleContent, String trainContent, String trainedContent,
                       String audioPath, String singerContent);

        /**
         * Four separate star values for one record id.
         */
        void submitScore(int id, int star1, int star2, int star3, int star4);

        void report(int id, String content);

        void requestRecordDetail(int id);

        void setEditable(boolean editable);

        void toggleSelectAll(boolean selectAll);

        /**
         * The resulting image id comes back through ImageIdCallback; saveImageInfo then takes a
         * picId with the same ImageInfoBean.
         */
        void uploadImage(String filePath, int imageType, ReviewRecord.ImageInfoBean imageInfoBean, ReviewRecordPresenter.ImageIdCallback callback);

        void saveImageInfo(ReviewRecord.ImageInfoBean imageInfoBean,String picId);

        void applyGuardStar(int status);
    }
}
