/*
 * Signs the user out. It can first push unsynced local data, then call the server logout, and then
 * wipe the local session state. logOutSync and logOutAsync both start the chain pushLocalData,
 * logoutServer, performLogout; a failure at either network step goes to the callback's onFailure
 * and ends the chain there. logOut skips the network and goes straight to performLogout.
 * performLogout clears tokens and several preference stores, keeps only the mobile, mp_code and
 * chat group name, signs out of third-party services, posts the chat logs as a sticky event and
 * stops background services before it calls onSuccess.
 */
package com.veltenor.note.utils;

import android.app.Activity;

import com.veltenor.note.QnApplication;
import com.veltenor.note.bean.PushCallback;
import com.veltenor.note.bean.PushResultWrapper;
import com.veltenor.note.bean.User;
import com.veltenor.note.event.ChatLogListEvent;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.jdauth.AlibcLoginHelper;
import com.veltenor.note.login.manager.LoginActivityNavigator;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.push.SyncManager;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.login.bean.LogOutBean;
import com.veltenor.note.ui.record.service.CheckServerOnlineService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class LogOutUtils {
    /**
     * Used by the third-party sign-out calls and to stop the services.
     */
    private Activity activity;

    public LogOutUtils(Activity activity) {
        this.activity = activity;
    }

    private void saveChatLogs(LogOutBean data) {
        // A null response body stores nothing, so any value saved earlier stays in place.
        if (data == null) return;
        // Chat logs from the logout response are kept as JSON in the "global" store, which is not
        // among the stores performLogout clears by name.
        String s = JsonUtils.toJson(data.getChatLogs());
        SpUtils.getInstance("global")
                .put("log_out_chatlog", s);
    }

    private void updateRecordStatus(List<PushResultWrapper> wrappers) {
        if (wrappers == null) return;

        for (PushResultWrapper w : wrappers) {
            // Only wrappers whose isRecordMulti is true are written back; success maps to status 0
            // and failure to status 1.
            if (w.isRecordMulti()) {
                int status = w.isSuccess() ? 0 : 1;
                // isRecordTable selects the record repository, otherwise the interaction store is
                // used. Both updates run through ioToMain and are subscribed with no handler, so
                // the loop does not wait for them.
                if (w.isRecordTable()) {
                    ManagerHolder.getRecordRepository().updatePushStatus(UserSession.getUserId(),w.cid,status)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                } else {
                    ManagerHolder.getInteractionStore().updateSyncedAsync(UserSession.getUserId(),w.cid,status)
                            .compose(RxSchedulers.ioToMain())
                            .subscribe();
                }
            }
        }
    }

    private void pushLocalData(LogOutCallback callback) {
        // Pushes all pending changes. The server logout runs only after a successful push, so a
        // failed push leaves the user signed in and reports onFailure.
        SyncManager.getInstance().push("all", new PushCallback() {
            @Override
            public void onPushFail(String msg) {
                if (callback != null) {
                    callback.onFailure(msg);
                }
                LogUtils.d("LogOutUtils","onPushFail:"+msg);
            }

            @Override
            public void onPushSuccess(List<PushResultWrapper> data) {
                updateRecordStatus(data);
                // The status updates have only been started, not finished, when the server logout
                // begins.
                logoutServer(callback);
            }
        });
    }

    private void logoutServer(LogOutCallback callback) {

        RetrofitClient.getInstance().getApiService().logout()
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<LogOutBean>() {
                    @Override
                    protected void onFailure(String msg) {
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                        LogUtils.d("LogOutUtils","pushToServer:"+msg);
                    }

                    @Override
                    protected void onSuccess(LogOutBean data) {
                        saveChatLogs(data);
                        // data may be null, and in that case the sticky event carries a null list.
                        List<ChatLog> logs = data == null ? null : data.getChatLogs();
                        performLogout(callback, logs);

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                    }
                });
    }

    public void logOut(LogOutCallback callback) {
        // Local-only logout: nothing is pushed, no server call is made and the event carries a
        // null list.
        performLogout(callback,null);
    }

    public void performLogout(LogOutCallback callback, List<ChatLog> list) {
        SpUtils.getInstance("access_token").clear();
        SpUtils.getInstance("qiniu_token").clear();

        // cache mobile, mp_code and chat_group_name
        User user = new User();
        // If getCurrentUser returned null, these lines would throw after the two token stores were
        // already cleared, and the callback would not be called.
        user.setMobile(UserSession.getCurrentUser().getMobile());
        user.setMp_code(UserSession.getCurrentUser().getMp_code());
        user.setChat_group_name(UserSession.getCurrentUser().getChat_group_name());
        UserSession.saveUser(user);
        UserSession.clearUser();
        // Revokes the stored social share authorization, ends the analytics profile and cancels
        // the shopping platform authorization tied to activity.
        UMShareAPI.get(QnApplication.getInstance()).deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
        MobclickAgent.onProfileSignOff();
        AlibcLoginHelper.cancelAuth(activity);
        SpUtils.getInstance("USER_PRIVACY").clear();
        SpUtils.getInstance("record").clear();
        SpUtils.getInstance("review_mission").clear();
        SpUtils.getInstance("emotion_original_name").clear();
        SpUtils.getInstance("theater_comment_count_last_time").clear();
        SpUtils.getInstance("theater_comment_dialog_content").clear();
        LoginNavigator.getInstance().setStrategy(new LoginActivityNavigator());
        LocalCacheUtils.clear();

        //eventbus 聊天记录
        ChatLogListEvent event=new ChatLogListEvent(list);
        // The event is posted as sticky, so a subscriber that registers after this call still
        // receives the chat logs.
        EventBus.getDefault().postSticky(event);
        // Failures while stopping the services are only printed, so onSuccess is still called.
        try {
            SyncService.stopSync(activity);
            CheckServerOnlineService.stop(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (callback != null) {
            callback.onSuccess();
        }
    }


    public interface LogOutCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    public void logOutSync(LogOutCallback callback) {
        // Runs the same push-then-logout chain as logOutAsync; the outcome arrives only through
        // callback.
        pushLocalData(callback);
    }


    public void logOutAsync(LogOutCallback callback) {
        pushLocalData(callback);
    }

}
