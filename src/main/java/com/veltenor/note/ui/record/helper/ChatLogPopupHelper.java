/*
 * Turns a long press on a chat-log row into a floating action popup for training, deleting or
 * blacklisting, and first makes room for that popup on screen. handleItemLongPress skips rows that
 * get no popup, then adjustScrollAndShow measures the row and either scrolls the RecyclerView and
 * measures again, or, when the list cannot scroll further, slides the whole list with a
 * translation animation and shows the popup once the slide ends. A TranslateRestoreListener
 * attached to that popup slides the list back on dismiss. The popup's callbacks pass deletions and
 * blacklisting to the fragment's presenter, using the item list stored by the latest long press.
 */
package com.veltenor.note.ui.record.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.dialog.ChatLogTrainDialog;
import com.veltenor.note.ui.record.fragment.RecordListFragment;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;
import com.veltenor.note.ui.train.bean.EditChatLogParam;
import com.veltenor.note.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChatLogPopupHelper {

    private RecordListFragment fragment;
    /**
     * Serves as the vertical room kept free for the popup: bottomLimit is the screen height minus
     * this 370dp value.
     */
    private int dialogWidth = DensityUtils.dp2px(370.0F);
    private Context context;

    private ChatLogTrainDialog popupDialog;
    /**
     * Lowest y, measured below the status bar, that a row may reach before the list is moved;
     * computed once in the constructor.
     */
    private int bottomLimit;

    private int bottomMargin = DensityUtils.dp2px(80.0F);
    private int scrollOffset = DensityUtils.dp2px(200.0F);
    /**
     * Counts the re-measures after scrolling down, and topRetryCount does the same for scrolling
     * up; each allows five extra passes and both are reset on every long press.
     */
    private int bottomRetryCount;
    /**
     * Smallest y a row's top should have so the popup fits above it; a raw pixel count, not
     * converted from dp.
     */
    private int topThreshold = 250;
    private int topRetryCount;
    private RecyclerView recyclerView;
    private List<MultiItem> items;

    /**
     * Popup callbacks: training opens the train screen, while delete and blacklist each ask for
     * confirmation in a TipDialog before calling the presenter.
     */
    private ChatLogTrainDialog.ChatLogTrainListener popupListener = new ChatLogTrainDialog.ChatLogTrainListenerAdapter() {

        @Override
        public void onTrain(ChatLog item) {
            // The log's target type, star id and uuid are passed as extras so the train screen can
            // find this entry.
            Intent intent = new Intent(context, TrainDaoDaoNewActivity.class);
            intent.putExtra("target_type", item.getTarget_type());
            intent.putExtra("chat_star_kid", item.getUser_star_autokid());
            intent.putExtra("uuid", item.getUuid());
            context.startActivity(intent);
        }


        @Override
        public void onDelete(ChatLog item) {
            TipDialog dialog = new TipDialog();
            dialog.setTitle("提示");
            dialog.setMessage("确定删除这条语料吗？");
            dialog.setPositiveButton("确定", true);
            dialog.setNegativeButton("取消", true);
            dialog.setPositiveListener(new TipDialog.PositiveClickListener() {
                @Override
                public void onClick(String input) {
                    // Deletes the chosen row first, then deleteSameBatch may also delete the
                    // asides left over from its batch.
                    fragment.createPresenter().deleteItem(item);
                    deleteSameBatch(item);
                }
            });
            dialog.show(fragment.getFragmentManager(), "deleteTipDialog");
        }

        @Override
        public void onBlackList(ChatLog item) {
            TipDialog dialog = new TipDialog();
            dialog.setTitle("提示");
            dialog.setMessage("拉黑后该语料不再出现哦，确定吗？");
            dialog.setNegativeButton("取消", true);
            dialog.setPositiveButton("确定", true);
            dialog.show(fragment.getFragmentManager(), TipDialog.class.getName());
            // The listener is set after show; the blacklist request runs only when the user
            // confirms.
            dialog.setPositiveListener(s -> saveBlacklist(item, s));
        }

        private void saveBlacklist(ChatLog logInfo, String s) {
            EditChatLogParam param = new EditChatLogParam();
            param.action = "blacklist";
            param.target_type = logInfo.getTarget_type();
            param.reply_content_id = logInfo.getReply_content_id();
            // The log's record id is sent as the reply record id, together with the content, plus,
            // role and star ids that identify the reply.
            param.reply_record_id = logInfo.getRecord_id();
            param.reply_plus_id = logInfo.getReply_plus_id();
            param.uuid = logInfo.getUuid();
            param.role_id = logInfo.getRole_id();
            param.star_id = logInfo.getReply_star_id();

            fragment.createPresenter().editChatLog(logInfo, param);
        }
    };

    // 同批次剩余的数据全部为旁白时一并删除
    private void deleteSameBatch(MultiItem item) {
        if (!item.isChatLogType()) {
            return;
        }

        // Gathers every chat-log row in the stored list whose batch id equals the deleted row's;
        // Objects.equals lets two null batch ids match.
        List<ChatLog> batchList = new ArrayList<>();
        ChatLog chatLog = (ChatLog) item;
        for (int i = 0, size = items.size(); i < size; i++) {
            if (items.get(i).isChatLogType()) {
                ChatLog findLog = (ChatLog) items.get(i);
                if (Objects.equals(findLog.getBatch_id(), chatLog.getBatch_id())) {
                    batchList.add(findLog);
                }
            }
        }

        // Drops the deleted row itself, comparing by equals; if it is not in the list, the list is
        // left as it is.
        int index = batchList.indexOf(chatLog);
        if (index != -1) {
            batchList.remove(index);
        }

        boolean deleteSelf = false;
        // A single remaining row is deleted right away if it is an aside.
        if (batchList.size() == 1) {
            deleteSelf = batchList.get(0).isAside();
            if (deleteSelf) {
                fragment.createPresenter().deleteItem(batchList.get(0));
                return;
            }
        }

        // deleteSelf ends true only when every remaining row is an aside, because the first
        // non-aside resets it and stops the loop. An empty list leaves it false, so nothing more
        // is deleted. Example: a batch of one dialogue line and two asides loses both asides once
        // the line is deleted, but a batch with a second dialogue line keeps all of its rows.
        for (int i = 0; i < batchList.size(); i++) {
            if (!batchList.get(i).isAside()) {
                deleteSelf = false;
                break;
            } else {
                deleteSelf = true;
            }
        }

        if (deleteSelf) {
            for (ChatLog log : batchList) {
                fragment.createPresenter().deleteItem(log);
            }
        }
    }

    public ChatLogPopupHelper(RecordListFragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        // Computed once from the screen height, so later size changes are not reflected.
        bottomLimit = ScreenUtils.getScreenHeight() - dialogWidth;
    }

    private void animateDownThenShow(int distance, MultiItem item, View anchorView) {
        // Stops parent views from intercepting touches while the list is shifted; onDismiss of
        // TranslateRestoreListener releases this again.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "translationY", 0, distance);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Showing the popup only after the slide ends anchors it to the row's new
                // position, and the restore listener slides the list back by the same distance.
                showPopup(anchorView, item, new TranslateRestoreListener(distance, true));
            }
        });
        animator.start();
    }

    private void animateUpThenShow(int distance, MultiItem item, View anchorView) {
        recyclerView.requestDisallowInterceptTouchEvent(true);
        // Negative distance moves the list up, mirroring animateDownThenShow.
        ObjectAnimator animator = ObjectAnimator.ofFloat(recyclerView, "translationY", 0, -distance);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showPopup(anchorView, item, new TranslateRestoreListener(distance, false));
            }
        });
        animator.start();
    }

    public void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    private boolean adjustScrollAndShow(View anchorView, MultiItem item) {
        int[] loc = new int[2];
        anchorView.getLocationInWindow(loc);
        int viewX = loc[0];
        // Subtracting the status bar height puts y on the same scale as bottomLimit and
        // topThreshold.
        int viewY = loc[1] - StatusBarUtils.getStatusBarHeight(context);

        LogUtils.log("handleTrainDialog", "y=" + viewY + "view.getHeight():" + anchorView.getHeight() + " bottomViewY:" + bottomLimit);

        // Chosen when the row's top or bottom lies below bottomLimit.
        if (viewY > bottomLimit || viewY + anchorView.getHeight() > bottomLimit) {
            // A row taller than the usable area cannot fit whole, so the list scrolls the row's
            // top to scrollOffset (200dp) and the popup shows without a slide.
            if (anchorView.getHeight() >= bottomLimit - bottomMargin) {
                recyclerView.scrollBy(0, viewY - scrollOffset);
                showPopup(anchorView, item, null);
            } else {

                if (recyclerView.canScrollVertically(1)) {
                    LogUtils.log("handleTrainDialog", "scroll to bottom is false");
                    int scrollDistance = viewY - bottomLimit;
                    int viewPartHeight = viewY + anchorView.getHeight() - bottomLimit;
                    int defaultHeight = viewY - topThreshold;

                    // Scrolls just enough to lift the row's bottom to bottomLimit, but never so
                    // far that its top passes topThreshold. Example: y=1500, height=300,
                    // bottomLimit=1200 gives candidates 300 and 600 and a cap of 1250, so the list
                    // scrolls by 600.
                    int scrollY = Math.max(scrollDistance, viewPartHeight);
                    scrollY = Math.min(scrollY, defaultHeight);

                    LogUtils.log("handleTrainDialog", "scrollDistance:" + scrollDistance + " viewPartHeight:" + viewPartHeight + " defaultHeight:" + defaultHeight);


                    recyclerView.scrollBy(0, scrollY);
                    // The scroll may fall short near the end of the list, so the row is measured
                    // again; once the five passes are used up, this path stops without showing a
                    // popup.
                    if (bottomRetryCount < 5) {
                        bottomRetryCount++;
                        adjustScrollAndShow(anchorView, item);
                    }
                } else {
                    LogUtils.log("handleTrainDialog", "scroll to bottom is true");
                    int viewPartHeight = viewY + anchorView.getHeight() - bottomLimit;
                    int defaultHeight = viewY - topThreshold;

                    // At the list's end scrolling cannot help, so the list slides up by the row's
                    // overflow below bottomLimit, capped so the row's top stays at or below
                    // topThreshold.
                    int scrollY = Math.min(viewPartHeight, defaultHeight);
                    LogUtils.log("handleTrainDialog", " viewPartHeight:" + viewPartHeight + " defaultHeight:" + defaultHeight);
                    animateUpThenShow(scrollY, item, anchorView);
                }
            }
        } else if (viewY < topThreshold) {
            if (recyclerView.canScrollVertically(-1)) {
                LogUtils.log("handleTrainDialog", "scroll to top is false");
                // A negative scroll moves the content down, for example y=100 scrolls by -150 so
                // the row's top reaches 250, and the row is then measured again.
                recyclerView.scrollBy(0, viewY - topThreshold);
                if (topRetryCount < 5) {
                    topRetryCount++;
                    adjustScrollAndShow(anchorView, item);
                }
            } else {
                LogUtils.log("handleTrainDialog", "scroll to top is true");
                // At the top of the list the whole list slides down by the shortfall, e.g. y=100
                // slides it 150 pixels.
                animateDownThenShow(topThreshold - viewY, item, anchorView);
            }

        } else {
            showPopup(anchorView, item, null);
            LogUtils.log("handleTrainDialog", "don't scroll");
        }

        // Returns false on every path, so handleItemLongPress also reports false.
        return false;
    }

    private void showPopup(View anchorView, MultiItem item, TranslateRestoreListener listener) {
        // The cast requires a ChatLog; the new dialog replaces the stored one, so dismissPopup and
        // the showing check in handleItemLongPress act on the latest popup.
        popupDialog = new ChatLogTrainDialog(context, anchorView, (ChatLog) item);

        popupDialog.setCallback(popupListener);
        if (listener != null) {
            popupDialog.setOnDismissListener(listener);
        }
        popupDialog.show();
    }

    /**
     * 处理长按事件
     */
    public boolean handleItemLongPress(View anchorView, MultiItem item, RecyclerView recyclerView, List<MultiItem> items) {
        // Kept for adjustScrollAndShow, the slide animations, the restore listener and
        // deleteSameBatch.
        this.recyclerView = recyclerView;
        this.items = items;

        bottomRetryCount = 0;
        topRetryCount = 0;

        // Casts without checking, so items passed here must be ChatLog rows; red packet and gift
        // rows get no popup.
        ChatLog log = (ChatLog) item;
        boolean isRedPacket = log.isRedPacket();
        if (isRedPacket) {
            return false;
        }

        if (log.isGift()) {
            return false;
        }

        // A second long press while a popup is open does nothing.
        if (popupDialog != null && popupDialog.isShowing()) {
            return false;
        }

        return adjustScrollAndShow(anchorView, item);
    }

    /**
     * Dismiss listener that animates the list's translation from the offset it was slid to back to
     * zero over 200ms and lets parents intercept touches again.
     */
    public class TranslateRestoreListener implements DialogInterface.OnDismissListener {

        private int distance;
        private boolean moveDown;

        public TranslateRestoreListener(int distance, boolean moveDown) {
            this.distance = distance;
            this.moveDown = moveDown;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            recyclerView.requestDisallowInterceptTouchEvent(false);
            ObjectAnimator animator;
            if (moveDown) {
                // moveDown picks the sign of the starting offset, matching the direction of the
                // slide that was used before the popup opened.
                animator = ObjectAnimator.ofFloat(recyclerView, "translationY", distance, 0);
            } else {
                animator = ObjectAnimator.ofFloat(recyclerView, "translationY", -distance, 0);
            }
            animator.setDuration(200);
            animator.start();
        }
    }

}
