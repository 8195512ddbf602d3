/*
 * Shows a full-screen long-press menu over a chat log entry. It snapshots the pressed anchor view
 * into a bitmap, redraws it at the same spot, and lists actions for the ChatLog below it. onCreate
 * fixes the order: window setup, view lookup, visibility rules and click wiring, then the creator
 * lookup, measuring the menu and placing the snapshot. The menu rows hand the ChatLog to a
 * ChatLogTrainListener set through setCallback, except complaint, which opens the complaint screen
 * itself. The train and blacklist rows first check the ChatLog and show a toast instead when the
 * action is not allowed.
 */
package com.veltenor.note.ui.record.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltenor.note.R;
import com.veltenor.note.bean.ComplainChatLog;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.common.ComplainCommentOrPostActivity;
import com.veltenor.note.ui.train.widget.TrainDialogItemView;
import com.veltenor.note.utils.ScreenUtils;

public class ChatLogTrainDialog extends Dialog {

    private Context context;

    /**
     * The view the user long-pressed; its window position and its drawing become the snapshot.
     * When it is null, onCreate returns before measuring the menu or adding any snapshot.
     */
    private View anchorView;
    private ViewGroup rootView;
    private ViewGroup containerView;
    private ViewGroup contentView;
    private TrainDialogItemView creatorItem;
    private TrainDialogItemView trainItem;
    private TrainDialogItemView blackListItem;
    private TrainDialogItemView deleteItem;
    private TrainDialogItemView pictureItem;
    private TrainDialogItemView complaintItem;

    private ChatLog chatLog;
    /**
     * Gates both the back key in onKeyDown and outside taps in onRootClick.
     */
    private boolean canCancel = true;

    /**
     * Receives the menu actions; each method gets the same ChatLog the dialog was built with.
     */
    public interface ChatLogTrainListener {

        void onCreatorClick(ChatLog chatLog);

        void onDetailClick(ChatLog chatLog);

        void onTrain(ChatLog chatLog);

        void onDelete(ChatLog chatLog);

        void onBlackList(ChatLog chatLog);

        void onPicture(ChatLog chatLog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chatlog_train);
        setCanceledOnTouchOutside(true);

        setupWindow();

        initViews();

        // Runs before bindCreator, so for non-exclusive logs the creator row is first made visible
        // here and bindCreator may hide it again.
        updateItemVisibility();

        bindClickListeners();

        // 将anchorView的截图放到dialog上
        View dialogView = anchorView;
        if (dialogView == null) {
            return;
        }
        // getLocationInWindow gives the anchor's top-left in window pixels; the status bar height
        // is subtracted from y so the top margin is counted from below the status bar.
        int[] location = new int[2];
        dialogView.getLocationInWindow(location);

        int left = location[0];
        int top = location[1] - StatusBarUtils.getStatusBarHeight(context);

        int chatLogWidth = anchorView.getWidth();
        int chatLogHeight = anchorView.getHeight();

        // The menu is measured as if laid out at screen width minus 36dp; the 1 << 29 AT_MOST
        // height is a large bound that lets it take its natural height.
        int contentWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(36);
        int contentHeightSpec = View.MeasureSpec.makeMeasureSpec(1 << 29, View.MeasureSpec.AT_MOST);
        int contentWidthSpec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY);

        // Creator visibility has to be settled before measuring, because a GONE row adds no height
        // to contentHeight.
        if (!chatLog.isExclusive()) {
            bindCreator();
        }

        contentView.measure(contentWidthSpec, contentHeightSpec);
        int contentHeight = contentView.getMeasuredHeight();
        // contentHeight tells addChatLogImage how much of the screen the menu needs.
        addChatLogImage(left, top, chatLogWidth, chatLogHeight, contentHeight);

        // 设置长按聊天记录不再显示
        SpUtils.getInstance("global").put("first_long_click_chatlog" + UserSession.getUserId(), 1);
    }

    /**
     * 添加聊天记录图像
     */
    private void addChatLogImage(int x, int y, int width, int height, int deltaBottom) {
        LogUtils.debug("ChatLogTrainDialog", "x:" + x + " y:" + y + " width:" + width + " height:" + height);
        // The bitmap is exactly the anchor's size and the anchor draws itself into it; ARGB_4444
        // uses two bytes per pixel, half of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        anchorView.draw(canvas);

        ImageView imageView = new ImageView(context);

        // 屏幕高度减去菜单高度
        int maxBottom = ScreenUtils.getScreenHeight() - deltaBottom;
        LogUtils.info("gsx", "real bottomY: " + maxBottom);

        // An entry counts as too tall when its height reaches the space left above the menu less
        // 80dp. Example: a 2000px screen and a 600px menu give maxBottom 1400; at 3x density 80dp
        // is 240px, so anchors of 1160px or more go into a 220dp-high ScrollView at the anchor's
        // position, and shorter ones are drawn full size in place.
        if (anchorView.getHeight() >= maxBottom - DensityUtils.dp2px(80)) {
            // 聊天记录过高时放入可滚动区域

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(bitmap);

            // The ScrollView caps the visible snapshot at 220dp in height, and the image inside
            // keeps its full width and height so the rest can be scrolled.
            ScrollView scrollView = new ScrollView(context);
            RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(220));
            scrollParams.leftMargin = x;
            scrollParams.topMargin = y;
            scrollView.setLayoutParams(scrollParams);
            scrollView.addView(imageView);

            containerView.addView(scrollView);
        } else {
            // 当聊天记录被截图显示在dialog区域
            RelativeLayout.LayoutParams params
                    = new RelativeLayout.LayoutParams(
                    width, height);
            // Same left and top as the anchor, so the snapshot covers the original entry.
            params.leftMargin = x;
            params.topMargin = y;
            imageView.setLayoutParams(params);
            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            containerView.addView(imageView);
        }
    }

    /**
     * Looks up the rows from dialog_chatlog_train; this must run after setContentView and before
     * any method that touches the items.
     */
    private void initViews() {
        rootView = findViewById(R.id.rl_root);
        containerView = findViewById(R.id.rl_container);
        contentView = findViewById(R.id.ll_content);
        creatorItem = findViewById(R.id.ti_creator);
        trainItem = findViewById(R.id.ti_train);
        blackListItem = findViewById(R.id.ti_black_list);
        deleteItem = findViewById(R.id.ti_delete);
        pictureItem = findViewById(R.id.ti_upload_picture);
        complaintItem = findViewById(R.id.ti_complaint);
    }

    /**
     * Hides the creator row when reply_content_id is 0 or the log is a theater group chat.
     * Otherwise it shows the row only for logs that can be trained or are chosen, and requests the
     * creator by uuid. The nick is filled in when the request succeeds, after the dialog is
     * already on screen; on failure the row keeps its layout text.
     */
    private void bindCreator() {
        if (chatLog.getReply_content_id() == 0 || chatLog.isTheaterGroupChat()) {
            creatorItem.setVisibility(View.GONE);
            return;
        }
        // 是我的语料，或者选中的语料，才显示语料的创建者
        if (chatLog.canTrain() || chatLog.isChoose()) {
            creatorItem.setVisibility(View.VISIBLE);
            RetrofitClient.getInstance().getApiService().getChatLogCreator(String.valueOf(chatLog.getUuid()))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new HttpResultObserver<User>() {
                        @Override
                        protected void onSuccess(User user) {
                            creatorItem.setMainText(String.format("语料来源：©%s", user.nick));
                        }

                        @Override
                        protected void onFailure(String msg) {

                        }
                    });
        } else {
            creatorItem.setVisibility(View.GONE);
        }
    }

    /**
     * Each row maps to one handler; the root view catches taps outside the menu.
     */
    private void bindClickListeners() {
        creatorItem.setOnClickListener(this::onCreatorItemClick);
        trainItem.setOnClickListener(this::onTrainClick);
        deleteItem.setOnClickListener(this::onDeleteClick);
        blackListItem.setOnClickListener(this::onBlackListClick);
        pictureItem.setOnClickListener(this::onPictureClick);
        complaintItem.setOnClickListener(this::onComplaintClick);
        rootView.setOnClickListener(this::onRootClick);
    }

    /**
     * Sets the train, blacklist and picture rows from ChatLog flags. Exclusive logs hide the
     * creator and show train only when canTrain is true. Other logs show the creator and need
     * canTrain plus a current user who is not in teen mode.
     */
    private void updateItemVisibility() {
        boolean showTrain = false;
        // 专属语料不显示创建者
        if (chatLog.isExclusive()) {
            showTrain = chatLog.canTrain();
            creatorItem.setVisibility(View.GONE);
        } else {
            creatorItem.setVisibility(View.VISIBLE);
            boolean isTeenMode = UserSession.getCurrentUser().is_teen_mode();
            showTrain = chatLog.canTrain() && !isTeenMode;
        }

        if (showTrain) {
            trainItem.setVisibility(View.VISIBLE);
        } else {
            trainItem.setVisibility(View.GONE);
        }
        if (chatLog.canBlack()) {
            blackListItem.setVisibility(View.VISIBLE);
        } else {
            blackListItem.setVisibility(View.GONE);
        }

        // 最后一个item 取消底部线
        int childCount = contentView.getChildCount();
        // Turns off the divider of the last child by its layout position, whatever its visibility.
        if (childCount > 0) {
            View child = contentView.getChildAt(childCount - 1);
            if (child instanceof TrainDialogItemView) {
                ((TrainDialogItemView) child).setShowBottomLine(false);
            }
        }
        if (chatLog.isSendMePicture()) {
            pictureItem.setVisibility(View.VISIBLE);
        } else {
            pictureItem.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the window fill the screen so the snapshot can be placed by window coordinates, with a
     * fade animation and the keyboard kept hidden.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.alphaAnim);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // While canCancel is false, every key, back included, is consumed here.
        if (!canCancel) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onTrainClick(View v) {

        // Checks canTrain, then that the log's user_id has at least one friend in the star
        // repository; failing either shows a toast and leaves the dialog open.
        if (!chatLog.canTrain()) {
            ToastUtils.showShort("当前语料不可以调教");
            return;
        }

        if (ManagerHolder.getStarRepository().getFriendCount(chatLog.user_id) == 0L) {
            ToastUtils.showMessage("你没有好友无法调教哦，快去添加好友吧");
            return;
        }
        // Here and in the other row handlers, the dialog closes before the listener runs.
        dismiss();
        if (callback != null) {
            callback.onTrain(chatLog);
        }
    }

    private void onCreatorItemClick(View v) {
        dismiss();
        if (callback != null) {
            callback.onCreatorClick(chatLog);
        }
    }

    private void onDeleteClick(View v) {
        dismiss();
        if (callback != null) {
            callback.onDelete(chatLog);
        }
    }

    private void onBlackListClick(View v) {
        if (!chatLog.canBlack()) {
            ToastUtils.showShort("当前语料不可以拉黑");
            return;
        }
        dismiss();
        if (callback != null) {
            callback.onBlackList(chatLog);
        }
    }

    private void onPictureClick(View v) {
        dismiss();
        if (callback != null) {
            callback.onPicture(chatLog);
        }
    }

    /**
     * Bypasses the callback: dismisses, then starts the complaint screen with a ComplainChatLog
     * built from this log.
     */
    private void onComplaintClick(View v) {
        dismiss();
        ComplainCommentOrPostActivity.Companion.start(
                context,
                new ComplainChatLog().setParams(chatLog));
    }

    private void onRootClick(View v) {
        if (canCancel) {
            dismiss();
        }
    }

    /**
     * Optional; with no callback the rows only dismiss the dialog.
     */
    public void setCallback(ChatLogTrainListener cb) {
        callback = cb;
    }

    private ChatLogTrainListener callback;

    /**
     * Empty implementation so callers override only the actions they handle.
     */
    public static class ChatLogTrainListenerAdapter implements ChatLogTrainListener {

        @Override
        public void onCreatorClick(ChatLog chatLog) {

        }

        @Override
        public void onDetailClick(ChatLog chatLog) {

        }

        @Override
        public void onTrain(ChatLog chatLog) {

        }

        @Override
        public void onDelete(ChatLog chatLog) {

        }

        @Override
        public void onBlackList(ChatLog chatLog) {

        }

        @Override
        public void onPicture(ChatLog chatLog) {

        }
    }

    /**
     * chatLog must be non-null, since onCreate reads it without a check; anchorView may be null,
     * which skips the snapshot.
     */
    public ChatLogTrainDialog(@NonNull Context context, View anchorView, ChatLog chatLog) {
        super(context, R.style.remark_dialog);
        this.context = context;
        this.anchorView = anchorView;
        this.chatLog = chatLog;
    }


}
