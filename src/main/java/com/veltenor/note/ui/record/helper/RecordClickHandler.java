/*
 * Routes taps on rows of the record list to the right action, picked by the id of the view that
 * was tapped: opening images, links, videos and voice, liking, red packets, gifts, resending, and
 * reply dialogs. The fragment calls handleClick, passing its current items, list view and adapter.
 * These are stored in fields and read later by the helpers, including code that runs from dialog
 * callbacks after the tap has ended. A tap that comes within a second of the previous one is
 * ignored. The ControllerManager is tied to the fragment's lifecycle, and onDestroy detaches it.
 * The last reply input dialog is kept so that setPicturePath and getEmoticonLog can still reach
 * it.
 */
package com.veltenor.note.ui.record.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.RecordMulti;
import com.veltenor.note.helper.ChatLogRepository;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.login.manager.LoginNavigator;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.PlayVideoActivity;
import com.veltenor.note.ui.common.ReactionIconBinder;
import com.veltenor.note.ui.login.activity.StarInfoActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.BillDetailActivity;
import com.veltenor.note.ui.mine.activity.MyInfoActivity;
import com.veltenor.note.ui.record.activity.RedPacketActivity;
import com.veltenor.note.ui.record.adapter.RecordAdapter;
import com.veltenor.note.ui.record.bean.PowerLeft;
import com.veltenor.note.ui.record.bean.QnReply;
import com.veltenor.note.ui.record.bean.RedPacket;
import com.veltenor.note.ui.record.bean.RedPacketOpen;
import com.veltenor.note.ui.record.bean.ReplyGift;
import com.veltenor.note.ui.record.controller.ControllerManager;
import com.veltenor.note.ui.record.dialog.PowerLeftTipsDialog;
import com.veltenor.note.ui.record.dialog.QnReplyDialog;
import com.veltenor.note.ui.record.dialog.ReactionPopup;
import com.veltenor.note.ui.record.dialog.RedPacketDialog;
import com.veltenor.note.ui.record.dialog.ReplyDialogBase;
import com.veltenor.note.ui.record.dialog.SignGiftDialog;
import com.veltenor.note.ui.record.fragment.RecordListFragment;
import com.veltenor.note.ui.record.widget.QuickEmoticonInputView;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.widget.EventTracker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class RecordClickHandler {

    private RecyclerView listView;

    private RecordListFragment fragment;

    private Context context;

    /**
     * Replaced on every handleClick that passes the debounce, and null until then;
     * updateRedPacket, resendUnsynced and shouldShowQnReply all work on this list.
     */
    private List<MultiItem> items;

    private RecordAdapter adapter;

    /**
     * The most recent reply input dialog; onSend reads its picture path, and setPicturePath writes
     * to it after the fragment has picked an image.
     */
    private ReplyDialogBase emoticonDialog;

    /**
     * Built on first use and reused afterwards; its listener is set again on every showing, so the
     * callbacks refer to the logs of the latest tap.
     */
    private QnReplyDialog replyDialog;

    /**
     * When true, showEmoticonInput does nothing, which blocks both the direct reply tap and the
     * custom reply option in the question-and-answer dialog.
     */
    private boolean replyDisabled;

    public ControllerManager controllerManager;

    /**
     * Time of the last tap that handleClick saw, in milliseconds. It starts at 0, so the first tap
     * is always more than 1000 ms later and is handled.
     */
    private long lastClickTime = 0L;



    public RecordClickHandler(RecordListFragment fragment) {
        this.fragment = fragment;
        // The host activity is the context for every dialog and activity start, so the fragment
        // must be attached when this handler is built.
        this.context = fragment.getActivity();

        controllerManager = new ControllerManager(context);
        // Registered as a lifecycle observer so the controller receives the fragment's lifecycle
        // events without the handler forwarding them.
        fragment.getLifecycle().addObserver(controllerManager);
    }

    /**
     * 加载图片和动图聊天记录
     */
    private List<ChatLog> loadImageAndGifLogs() {
        // Read fresh from the repository rather than from items, so the photo viewer gets this
        // list and the tapped log's index within it.
        return ManagerHolder.getChatLogRepository().findImageAndGifChatLogs(1);
    }

    /**
     * 过滤一下聊天记录，只留图片
     */
    private List<ChatLog> filterImageLogs(List<MultiItem> itemList) {
        List<ChatLog> images = new ArrayList<>();
        for (MultiItem item : itemList) {
            // Items that are not chat logs are skipped before the cast; the images that remain
            // keep their order in the list.
            if (!item.isChatLogType()) continue;

            ChatLog chatLog = (ChatLog) item;
            if (chatLog.isImage()) {
                images.add(chatLog);
            }
        }
        return images;
    }

    /**
     * 修改like显示
     */
    private void toggleLike(ChatLog chatLog, ImageView imageView, List<Boolean> itemList) {
        String action;
        // The action follows the log's current state: a liked log gets "cancelLike", any other log
        // gets "like". The list is handed on to the presenter as it is.
        if (chatLog.isLike()) {
            action = "cancelLike";
        } else {
            action = "like";
        }

        fragment.getPresenter().toggleLike(action, chatLog, imageView, itemList);
    }

    private void showStar(UStar star) {
        StarInfoActivity.start(context, star, new EnterType(EnterType.PAGE_FROM_CHAT));
    }

    /**
     * 更新红包显示
     */
    private void updateRedPacket(ChatLog chatLog, RedPacketOpen response, boolean show) {
        // Looks the log up by equality in the current items; if it is no longer there, nothing is
        // changed or sent.
        int index = items.indexOf(chatLog);
        if (index == -1) return;
        // Works on the instance held in the list, so the edited JSON is the one the adapter shows.
        chatLog = (ChatLog) items.get(index);
        RedPacket.Packet packet = JsonUtils.fromJson(
                chatLog.value,
                RedPacket.Packet.class
        );
        // The flag is written back into the stored JSON, so a later tap on a packet marked as
        // received opens RedPacketActivity and not the open dialog.
        packet.isReceive = show;
        chatLog.value = JsonUtils.toJson(packet);
        fragment.getPresenter().openRedPacket(chatLog, response);
        adapter.notifyItemChanged(index);
    }

    /**
     * 重发未发送成功的消息
     */
    private void resendUnsynced() {
        int length = items.size();
        // Every unsynced record is set to sync state 2 and its row is refreshed, and then one push
        // request follows. For example, unsynced rows at positions 2 and 5 are both refreshed, and
        // pushRecordsWithType runs once.
        for (int i = 0; i < length; i++) {
            MultiItem item = items.get(i);
            if (item instanceof RecordMulti) {
                RecordMulti recordMulti = (RecordMulti) item;
                if (recordMulti.isUnSync()) {
                    recordMulti.setSync(2);
                    adapter.refreshPosition(i);
                }
            }
        }

        //重新请求一下
        fragment.getPresenter().pushRecordsWithType(3);
    }

    /**
     * 显示输入框
     */
    private void showEmoticonInput(ChatLog chatLog) {
        if (!replyDisabled) {
            emoticonDialog = new PowerLeftTipsDialog(false, (BaseActivity)fragment.getActivity(), chatLog, new QuickEmoticonInputView.Callback() {
                @Override
                public void onInputClick() {
                    fragment.onQuickInputClick();
                }

                @Override
                public void onPickImage() {
                    fragment.pickImage();
                }

                @Override
                public boolean canSend() {
                    // Sending is allowed only if the star can be found by the log's star key and
                    // user id and is online; otherwise a toast is shown and false is returned.
                    UStar star = ManagerHolder.getStarRepository().findStarByKeyAndUser(chatLog.getUser_star_autokid(), chatLog.getUser_id());
                    boolean canSend = star != null && star.isOnLine();
                    if (!canSend) {
                        ToastUtils.show("该好友已不在群聊了哦");
                    }
                    return canSend;
                }

                @Override
                public void onSend(@NotNull String emoticon, @Nullable Emoticons favorite, @Nullable PowerLeft powerLeft) {
                    // The picture path comes from the dialog itself, where setPicturePath put it
                    // after fragment.pickImage; an empty list is passed for the fourth argument.
                    fragment.getPresenter().sendChatLog(chatLog, emoticon, emoticonDialog.getPicturePath(), new ArrayList<>(), favorite, powerLeft);
                    emoticonDialog.dismiss();
                }
            }, star -> {
                showStar(star);
            });
            emoticonDialog.show();
        }
    }

    private void showLikeDialog(ChatLog chatLog, ImageView imageView, final int position) {
        // The same list instance goes to the presenter through toggleLike and then to the popup.
        List<Boolean> likes = new ArrayList<>();
        toggleLike(chatLog, imageView, likes);
        if (imageView != null) {
            // Clears the heart while the popup is open; onReacted sets the selected heart again.
            imageView.setImageResource(0);
        }
        ReactionPopup moreActionDialog = new ReactionPopup(fragment.getContext(), imageView, likes);

        moreActionDialog.setOnReactionListener(new ReactionPopup.OnReactionListener() {
            @Override
            public void onReacted(boolean isEmoji) {
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.heart_selected_icon);
                }
                // Only emoji reactions refresh the row, and only when an adapter has been stored.
                if (adapter == null) {
                    return;
                }
                if (isEmoji) {
                    adapter.refreshPosition(position);
                }
            }
        });
        moreActionDialog.showAt(imageView.getRootView());
    }

    private void showOutLineTip() {
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("提示");
        tipDialog.setMessage("该角色已不在你的记账群聊中，无法查看了哦");
        tipDialog.setNegativeButton("", false);
        tipDialog.setPositiveButton("好的", true);
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String editValue) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show(fragment.getChildFragmentManager(), "OutLineTips");
    }

    /**
     * 消息或同批次首条消息是一问多答v2版本且未点击时，显示回复选项
     */
    private boolean shouldShowQnReply(ChatLog chatLog, List<MultiItem> items) {
        // The log's own flags decide first: it has a v2 reply that has not been clicked yet.
        if (chatLog.hasQnReplyV2() && !chatLog.hasQnReplyClickV2()) {
            return true;
        }

        /*
         * 查找同批次的首条回复
         */
        ChatLog firstFailQnLog = null;
        for (MultiItem record : items) {
            if (!record.isChatLogType()) continue;
            ChatLog log = (ChatLog) record;
            // Otherwise the first chat log in list order that has the same batch id and a
            // reply_plus_id of 0 decides. For example, if items holds logs with reply_plus_id 3
            // and then 0 in the batch, the second one is checked.
            if (log.getBatch_id().equals(chatLog.getBatch_id()) && log.getReply_plus_id().intValue() == 0) {
                firstFailQnLog = log;
                break;
            }
        }

        return firstFailQnLog != null
                && firstFailQnLog.hasQnReplyV2()
                && !firstFailQnLog.hasQnReplyClickV2();
    }

    private void showQnReplyDialog(final ChatLog firstLog) {
        // The choices come from the batch's first log, read from the repository, while the theater
        // flag and the reply content id come from the tapped log. The flag is true whenever the
        // theater id is anything other than the string "0".
        ChatLog chatLog = ManagerHolder.getChatLogRepository().findFirstChatLogInBatch(firstLog);
        if (replyDialog == null) {
            replyDialog = new QnReplyDialog(context);
        }

        replyDialog.setData(
                chatLog.getNext_choose(),
                !TextUtils.equals("0", firstLog.getTheater_id()),
                firstLog.getReply_content_id()
        );

        replyDialog.setOnReplyListener(new QnReplyDialog.OnReplyListener() {
            @Override
            public void onReplySelected(QnReply.SubReply reply) {
                replyDialog.dismiss();
                // The chosen reply is recorded against the batch's first log, not against the
                // tapped one.
                fragment.getPresenter().addQnReply(chatLog, reply);
            }

            @Override
            public void onCustomReply() {
                replyDialog.dismiss();
                // A custom reply opens the normal input for the tapped log, so it is still subject
                // to replyDisabled.
                showEmoticonInput(firstLog);
            }

            @Override
            public void onClose() {

            }
        });
        replyDialog.show();
    }

    private void openRedPacket(ChatLog chatLog) {
        // Returns quietly when the log is null or its value parses to null.
        if (chatLog == null) return;
        RedPacket.Packet packet = JsonUtils.fromJson(
                chatLog.value, RedPacket.Packet.class
        );
        if (packet == null) return;
        // A packet that has already been received shows its details page; one not yet received
        // shows the dialog that opens it.
        if (packet.isReceive) {
            Intent intent = new Intent(context, RedPacketActivity.class);
            intent.putExtra(RedPacketActivity.CHAT_LOG_EXTRA, chatLog);
            context.startActivity(intent);
        } else {
            RedPacketDialog dialog = new RedPacketDialog(context);
            dialog.setChatLog(chatLog);
            dialog.setListener(new RedPacketDialog.OpenListener() {
                @Override
                public void onOpened(ChatLog chatLog, RedPacketOpen response) {
                    // Both branches pass response.isReceived() as the flag that is stored in the
                    // packet.
                    if (response.isReceived()) {
                        updateRedPacket(chatLog, response, true);
                    } else {
                        updateRedPacket(chatLog, response, false);
                    }
                }
            });
            dialog.show();
        }
    }

    public ChatLog getEmoticonLog() {
        // Gives the log only while the dialog is on screen; a dismissed or never-created dialog
        // gives null.
        return (emoticonDialog != null && emoticonDialog.isShowing()) ? emoticonDialog.getChatLog() : null;
    }

    public void handleClick(List<MultiItem> items, RecyclerView mListView, RecordAdapter adapter, View view, int position) {
        long secondTime = System.currentTimeMillis();
        LogUtils.debug("handleClick", "firstTime:" + lastClickTime + "--secondTime:" + secondTime);
        // The time is updated even for taps that are ignored, so steady tapping stays blocked. For
        // taps at 0, 800 and 1600 ms, the second and third are both ignored, because each comes
        // 800 ms after the one before.
        if (secondTime - lastClickTime <= 1000) {
            lastClickTime = secondTime;
            return;
        }
        lastClickTime = secondTime;
        // Stored before the bounds check, so even an out-of-range tap updates the state that the
        // helpers read.
        this.items = items;
        this.adapter = adapter;
        this.listView = mListView;
        if (position >= items.size()) {
            return;
        }
        MultiItem item = items.get(position);
        // Each case casts the item to the type that rows with that view hold, for example ChatLog,
        // RecordMulti or Record.
        switch (view.getId()) {
            case R.id.img_gift: {
                ChatLog chatLog = (ChatLog) item;
                ReplyGift gift = JsonUtils.fromJson(chatLog.getValue(), ReplyGift.class);
                // The gift checks run in this order: unparsable, expired (toast), already received
                // (sign dialog), and otherwise the fragment loads power data using the gift's
                // image view.
                if (gift == null) {
                    return;
                }
                if (gift.isExpire()) {
                    ToastUtils.show("快递7天未签收已退回发件人");
                    return;
                }
                if (gift.isReceive) {
                    new SignGiftDialog(context, chatLog).show();
                    return;
                }
                ImageView imageView = (ImageView) adapter.getViewByPosition(listView, position, R.id.img_gift);
                if (imageView == null) {
                    return;
                }
                fragment.loadPowerLeftForLog(chatLog, imageView);
                break;
            }
            case R.id.img_heart: {
                // The tapped heart is hidden, and the like is cancelled with a list that holds
                // true.
                view.setVisibility(View.GONE);
                ImageView imageView = (ImageView) adapter.getViewByPosition(listView, position, R.id.img_heart);
                ChatLog chatLog = (ChatLog) item;
                List<Boolean> likes = new ArrayList<>();
                likes.add(true);
                fragment.getPresenter().toggleLike("cancelLike", chatLog, imageView, likes);
                break;
            }
            case R.id.img_heart_plus: {
                EventTracker.track(26);
                if (item == null) {
                    return;
                }
                ChatLog chatLog = (ChatLog) item;
                ChatLogRepository chatLogRepository = ManagerHolder.getChatLogRepository();
                // The batch's first log carries the like state and chooses the icon style; without
                // one, the tap is ignored.
                ChatLog firstChatLog = chatLogRepository.findFirstChatLogInBatch(chatLog);
                if (firstChatLog == null) {
                    return;
                }
                ImageView imageView = (ImageView) adapter.getViewByPosition(listView, position, R.id.img_heart_plus);
                // The liked check uses the tapped log. If it is liked, the icon is reset and
                // toggleLike acts on the first log; if not, the reaction popup gets a clone of the
                // first log.
                if (ManagerHolder.getChatLogRepository().hasLikedChatLog(chatLog)) {
                    new ReactionIconBinder().setHeartIcon(imageView, firstChatLog.isAside(), adapter.isDarkMode());
                    List<Boolean> likes = new ArrayList<>();
                    likes.add(true);
                    toggleLike(firstChatLog, imageView, likes);
                } else {
                    showLikeDialog(firstChatLog.clone(), imageView, position);
                }
                break;
            }
            case R.id.img_user_avatar_record:
                MyInfoActivity.start(context);
                break;
            case R.id.img_reply:
            case R.id.reply_image_view:
            case R.id.tv_image_title:
                ChatLog chatLog = (ChatLog) item;
                // Links open through the controller; anything else opens the photo viewer at the
                // index that indexOf gives for this log.
                if (chatLog.isLink()) {
                    controllerManager.openLink(chatLog);
                } else {
                    List<ChatLog> list = loadImageAndGifLogs();
                    controllerManager.openPhotoViews(list, list.indexOf(chatLog), true);
                }
                break;
            case R.id.reply_article_view: {
                controllerManager.openLink((ChatLog) item);
                break;
            }
            case R.id.reply_video_view: {
                //watch video
                Intent intent = new Intent(context, PlayVideoActivity.class);
                intent.putExtra("chatlog_video", (ChatLog) item);
                context.startActivity(intent);
                break;
            }
            case R.id.reply_voice_view: {
                //play voice
                ImageView mImageView = (ImageView) adapter.getViewByPosition(listView, position, R.id.img_voice);
                AnimationDrawable mAnimationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.voice_anim);
                controllerManager.playVoice(mImageView, mAnimationDrawable, (ChatLog) item);
                break;
            }
            case R.id.red_packet_view:
                openRedPacket((ChatLog) item);
                break;
            case R.id.img_loading_fail:
            case R.id.img_loading_fail_additional:
                //重新发送
                resendUnsynced();
                break;
            case R.id.img_remarks:
                //备注明细
                controllerManager.openRecordImage((RecordMulti) item);
                break;
            case R.id.img_role_head: {
                EventTracker.track(27);
                UStar star = ManagerHolder.getStarRepository().findStarForChatLog((ChatLog) item);
                // A star that is missing or offline gets the tip dialog instead of its info page.
                if (star != null && star.isOnLine()) {
                    StarInfoActivity.start(context, star, new EnterType(EnterType.PAGE_FROM_CHAT));
                } else {
                    showOutLineTip();
                }
                break;
            }
            case R.id.rl_invite_theater_group: {
                ToastUtils.show("需要下载叨叨体验哦");
                break;
            }
            case R.id.tv_record_text: {
                Record record = (Record) item;
                BillDetailActivity.launch(context, record);
                break;
            }
            case R.id.tv_reply: {
                EventTracker.track(25);
                // A user who is not logged in is sent to login. A logged-in user gets the
                // question-and-answer dialog when shouldShowQnReply holds, and the free input
                // otherwise.
                if (!UserSession.isLoggedIn()) {
                    LoginNavigator.getInstance().openLogin(context);
                } else {
                    ChatLog firstLog = (ChatLog) item;
                    if (shouldShowQnReply(firstLog,items)) {
                        showQnReplyDialog(firstLog);
                    } else {
                        showEmoticonInput(firstLog);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public void setPicturePath(String path) {
        // Has no effect if no input dialog has been created yet.
        if (emoticonDialog != null) {
            emoticonDialog.setPicturePath(path);
        }
    }

    public void setReplyDisabled(boolean replyDisabled) {
        this.replyDisabled = replyDisabled;
    }

    public void onDestroy() {
        // Detaches the controller; the lifecycle observer added in the constructor is not removed
        // here.
        if (controllerManager != null) {
            controllerManager.detach();
        }
    }
}
