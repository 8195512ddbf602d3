/*
 * Sends a like or unlike request for one chat log, writes the resulting like state into the local
 * chat log repository, and reports to an optional listener. While the request runs, an optional
 * ImageView is made unclickable and tagged with the chat's uuid. The view is made clickable again
 * only if that tag still matches when the response arrives. Each subscription is added to a shared
 * CompositeDisposable that callers reach through getDisposables.
 */
package com.veltenor.note.ui.common;

import android.widget.ImageView;

import com.veltenor.note.event.ChatLogClickEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.ChatLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class ChatLikeHelper {
    public interface LikeListener {
        void onSucceeded(String type, ChatLog src, ChatLog update);

        void onFailed(String type, ChatLog src, ChatLog update);
    }

    /**
     * The helper itself never disposes or clears this. Its owner has to dispose it through
     * getDisposables to cancel pending requests.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public CompositeDisposable getDisposables() {
        return disposables;
    }

    /**
     * @param type like为点赞，否则为取消点赞
     * @param chatLog 聊天记录
     * @param clickedLog 成功后随事件发送的聊天记录，可为null
     * @param iv 不需要更新ui时传入null
     */
    public void toggleLike(final String type, final ChatLog chatLog,
                           final ChatLog clickedLog, final ImageView iv,
                           final LikeListener listener) {
        if (iv != null) {
            // The tag marks which chat log last claimed this view. If another toggleLike call tags
            // it again before this response arrives, the check on completion leaves that newer
            // call's disabled state alone.
            iv.setTag(chatLog.getChat_uuid());
            iv.setClickable(false);
        }

        RetrofitClient.getInstance().getApiService()
                .likeChat(type, String.valueOf(chatLog.getUuid()),
                        chatLog.getBatch_id())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<Void>() {

                    @Override
                    protected void onSuccess(Void aVoid) {
                        // Only the exact string "like" gives 1; any other type value stores 0.
                        final int is_like = type.equals("like") ? 1 : 0;
                        // update is the row the repository returns after writing. It is passed to
                        // the listener next to the unchanged chatLog.
                        ChatLog update = ManagerHolder.getChatLogRepository().updateLikeState(chatLog.getUser_id(), chatLog.getBatch_id(),
                                chatLog.getReply_content_id(), is_like);

                        if (clickedLog != null) {
                            // The click event is posted only on success, never from onFailure.
                            EventBusHelper.post(new ChatLogClickEvent(clickedLog));
                        }

                        if (listener != null) {
                            listener.onSucceeded(type, chatLog, update);
                        }

                        if (iv != null && iv.getTag().equals(chatLog.getChat_uuid())) {
                            iv.setClickable(true);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // Logged out, the server refuses every like and only the device keeps
                        // it, so the requested state is stored; logged in, the state before the
                        // request stays.
                        final int is_like = type.equals("like") != UserSession.isLoggedIn() ? 1 : 0;
                        // For type "like": logged out gives true != false, so 1 is stored; logged
                        // in gives true != true, so 0 is stored.
                        ChatLog update = ManagerHolder.getChatLogRepository().updateLikeState(
                                chatLog.getUser_id(),
                                chatLog.getBatch_id(),
                                chatLog.getReply_content_id(),
                                is_like);

                        if (listener != null) {
                            listener.onFailed(type, chatLog, update);
                        }

                        if (iv != null && iv.getTag().equals(chatLog.getChat_uuid())) {
                            iv.setClickable(true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registering here lets a dispose of the shared composite cancel this
                        // request before its callbacks run.
                        disposables.add(d);
                    }
                });
    }
}
