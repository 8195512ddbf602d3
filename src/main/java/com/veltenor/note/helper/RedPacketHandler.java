/*
 * Fetches red packets of a given type from the server, but only when a user is logged in. Each
 * packet is converted into a ChatLog row and saved. The saved list is posted on the event bus only
 * after the save succeeds. Both the network call and the save use RxSchedulers.applySchedulers.
 * For the "new" type a per-user preference flag is set before saving, and every failure is only
 * logged.
 */
package com.veltenor.note.helper;

import com.veltenor.note.event.ChatLogListHolder;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.record.bean.RedPacket;
import com.veltenor.note.ui.record.bean.RedPacketWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RedPacketHandler {

    public void fetchRedPackets(final String type) {
        // When no user is logged in, no request is made.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        RetrofitClient.getInstance().getApiService().getRedPackets(type)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<RedPacketWrapper>() {
                    @Override
                    protected void onFailure(String msg) {
                        LogUtils.e("HomePresenter", "getRedPackets error:" + msg);
                    }

                    @Override
                    protected void onSuccess(RedPacketWrapper redPacketWrapper) {
                        // The key ends with the user id, so each user on the device keeps a
                        // separate flag in the "global" preferences.
                        if ("new".equals(type)) {
                            SpUtils.getInstance("global").put("record_page_click" + UserSession
                                    .getUserId(), true);
                        }
                        saveRedPackets(redPacketWrapper);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    private void saveRedPackets(RedPacketWrapper redPacketWrapper) {
        LogUtils.d("HomePresenter", "size:0");
        // A null wrapper, a null list or an empty list saves nothing and posts no event.
        if (redPacketWrapper == null || redPacketWrapper.lists == null || redPacketWrapper.lists
                .size() == 0) {
            return;
        }
        LogUtils.d("HomePresenter", "size:" + (redPacketWrapper.lists.size()));
        final List<ChatLog> chatLogs = new ArrayList<>();
        // Each packet becomes one ChatLog that copies the packet's ids, reply fields, theater and
        // chapter, and flags.
        for (RedPacket packet : redPacketWrapper.lists) {
            ChatLog chatLog = new ChatLog();
            chatLog.setChat_uuid(packet.getChat_uuid());
            chatLog.setBatch_id(packet.getBatch_id());
            chatLog.setUuid(packet.uuid);
            chatLog.setRecord_id("0");
            // ctime is narrowed to int. mtime is the current time in seconds, so 1,700,000,000,123
            // ms becomes 1,700,000,000.
            chatLog.setCtime(packet.getCtime().intValue());
            chatLog.setMtime(System.currentTimeMillis() / 1000);
            chatLog.setDtime(packet.getDtime());
            chatLog.setCreate_time(packet.getCreate_time());
            chatLog.setUser_id(packet.getUserId());
            chatLog.setRole_id(packet.getRole_id());
            chatLog.setUser_star_autokid(packet.getUser_star_autokid());
            chatLog.setType(packet.getType());
            chatLog.setReply_plus_id(packet.getReply_plus_id());
            chatLog.setReply_content_id(packet.getReply_content_id());
            chatLog.setReply_star_id(packet.getStar_id());
            chatLog.setTarget_type(packet.getTarget_type());
            chatLog.setValue(packet.getValue());
            chatLog.setShow_page(packet.getShow_page());
            chatLog.setRead_at(packet.getRead_at());
            chatLog.setNext_choose(packet.getNext_choose());
            chatLog.setTheater_id(packet.getTheater_id());
            chatLog.setChapter_id(packet.getChapter_id());
            chatLog.setAllow_black(packet.isAllow_black());
            chatLog.setAllow_guide(packet.isAllow_guide());
            chatLog.setReply_star_id(packet.getReply_star_id());
            chatLog.setIs_exclusive(packet.isIs_exclusive());
            chatLogs.add(chatLog);
        }
        // The save runs under the same scheduler transform as the fetch. Subscribers hear back
        // only through the event posted on success.
        ManagerHolder.getChatLogRepository().saveChatLogsRx(chatLogs).compose(RxSchedulers.applySchedulers())
                .subscribe(new LocalResultObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        // Posts a new list holding the same ChatLog objects, so the event does not
                        // share the local list itself.
                        ArrayList<ChatLog> redPacketLogs = new ArrayList<>(chatLogs);
                        EventBusHelper.post(new ChatLogListHolder(redPacketLogs));
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // On failure the error is only logged and no event is posted.
                        LogUtils.e("HomePresenter", "saveToChatLog packet error:" + msg);
                    }
                });
    }
}
