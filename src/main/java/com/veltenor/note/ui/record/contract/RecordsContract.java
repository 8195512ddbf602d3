/*
 * Defines the contract for the main records and chat screen. The presenter syncs, restores and
 * clears data, uploads images, and sends, edits, likes, forwards and deletes chat logs and
 * records. It also loads income, time ranges and guide state. RecordsView receives each result
 * through its show methods and builds on the data-manager view. Push, share, forward and send each
 * report through their own callback, which takes the RecordMulti and a list of PushResultWrapper.
 */
package com.veltenor.note.ui.record.contract;

import android.widget.ImageView;

import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.bean.RecordMulti;
import com.veltenor.note.library.base.MvpPresenter;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordImage;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.mine.contract.DataMangerContract;
import com.veltenor.note.ui.record.bean.ILoadingProgress;
import com.veltenor.note.ui.record.bean.MultiItemWrapper;
import com.veltenor.note.ui.record.bean.PowerLeft;
import com.veltenor.note.ui.record.bean.RecordMoneyV2;
import com.veltenor.note.ui.record.bean.RedPacketOpen;
import com.veltenor.note.ui.record.bean.UnlockIntimacyProject;
import com.veltenor.note.ui.train.bean.EditChatLogParam;

import java.util.List;

public class RecordsContract {
    public interface IPresenter extends MvpPresenter<RecordsView> {

        void reportDataCleared();

        void refreshRecordGuide();

        //推送全部数据后恢复数据
        void pushAllThenRestore();

        //上传图片
        void uploadRecordImage(RecordImage recordImage);

        //加载本月收支
        void loadCurrentMonthIncome();

        /**
         * Takes the ImageView to update and a caller-supplied list of Boolean results, along with
         * the like type and the chat log.
         */
        void toggleLike(String type, ChatLog chatLog, ImageView likeView, List<Boolean> likeResults);

        //发送记录
        void sendChatLog(ChatLog chatLog, String note, String photo, List<UStar> uStars, Emoticons emoticons, PowerLeft powerLeft);

        //检查是否需要清除数据
        void checkCleanData();

        //打开红包
        void openRedPacket(ChatLog chatLog, RedPacketOpen redPacketOpen);

        /**
         * Takes the chat log together with an EditChatLogParam that describes the edit;
         * showChatLogUpdate receives a single ChatLog.
         */
        void editChatLog(ChatLog chatLog, EditChatLogParam editChatLogParam);

        void deleteSystemDownLogs();

        /**
         * Bounds the income query for one user by two long times, a start and an end.
         */
        void loadIncome(int userId, long startTime, long endTime);

        /**
         * Takes a whole list of chat logs in one call rather than saving them one at a time.
         */
        void saveChatLogs(List<ChatLog> chatLogs);

        /**
         *  加载时间段
         */
        void loadTimeRange(boolean refresh,long minTime, long maxTime);

        //转发一个记录
        void forwardRecord(RecordMulti recordMulti, int type);

        /**
         * Takes the MultiItem type that the view receives inside MultiItemWrapper through
         * showItems.
         */
        void deleteItem(MultiItem multiItem);
    }

    /**
     * Extends DataMangerContract.DataMangerView, so an implementation must also provide that
     * view's methods.
     */
    public interface RecordsView extends DataMangerContract.DataMangerView {
        void showItems(boolean isLoadMore,MultiItemWrapper multiItemWrapper);

        //设置记账引导图是否隐藏
        void setRecordGuideHidden(boolean hidden);

        void showPowerLeft(PowerLeft powerLeft);

        void showLoading();

        void showLocalDataCleared();

        void showProgress(ILoadingProgress progress);

        void showImage(RecordImage recordImage);

        void showSyncError(String message);

        void showInteractionDeleted(Interaction interaction);

        /**
         * Push failures report the push type plus message for the affected RecordMulti.
         */
        void showPushError(RecordMulti recordMulti, int type, String msg);

        /**
         * Shares its parameter shape with showShareResult, showForwardResult and showSendResult;
         * only the method tells the four outcomes apart.
         */
        void showPushResult(RecordMulti recordMulti, List<PushResultWrapper> backs);

        void showShareResult(RecordMulti recordMulti, List<PushResultWrapper> backs);

        void showForwardResult(RecordMulti recordMulti, List<PushResultWrapper> backs);

        void showSendResult(RecordMulti recordMulti, List<PushResultWrapper> backs);

        //播放生日视频
        void showBirthdayVideo(String videoPath);

        //提示数据已在另一台设备清除
        void showDataClearedTip();

        //展示互动记录
        void showInteraction(Interaction interaction);


        //移除已删除的聊天记录
        void showChatLogDeleted(ChatLog chatLog);

        /**
         * Receives the ImageView given to loadPowerLeftForChat, plus the current PowerLeft.
         */
        void showVoiceState(ChatLog chatLog, ImageView imageView, PowerLeft powerLeft);

        //展示聊天错误
        void showChatError(String message, ChatLog chatLog);

        void showChatLogUpdate(ChatLog chatLog);

        //展示删除账单成功
        void showRecordDeleted(Record record);

        /**
         * Unlike showProgress, this keys the progress by a uuid string, so several downloads can
         * be told apart.
         */
        void showDownloadProgress(String uuid, ILoadingProgress progress);

        //展示群聊名称
        void showChatGroupName(String chatGroupName);

        //展示金额
        void showMoney(RecordMoneyV2 recordMoneyV2);

        //展示对聊天的解锁
        void showUnlockProjects(UStar uStar, List<UnlockIntimacyProject> projects);

        /**
         * Delivers a message together with a source and a target chat log and an isSite flag.
         */
        void showChatPair(String message, ChatLog sourceLog, ChatLog targetLog, boolean isSite);

        /**
         * This callback, showLocalDataCleared and showDataClearedTip are three separate methods
         * that an implementation must all provide.
         */
        void onDataCleared();
    }
}
