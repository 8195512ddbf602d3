/*
 * Plays the reply video carried by a ChatLog intent extra and offers like, share, save and publish
 * actions around it. initView binds the views and wires the controller's click callbacks.
 * initListener parses the ChatLog's JSON value into a ReplyVideo, starts playback and asks the
 * presenter for the signature and the stored chat log. The presenter answers through showSignature
 * and showChatLog, which fill the signature and chatLog fields read by the share, publish and like
 * actions. Pause, resume and destroy pause, resume and release the player with the activity's
 * lifecycle.
 */
package com.veltenor.note.ui.common;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltenor.note.R;
import com.veltenor.note.bean.ReplyVideo;
import com.veltenor.note.event.ChatLogPairEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.base.MvpBaseActivity;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.share.ShareHelper;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.common.contract.PlayVideoContract;
import com.veltenor.note.ui.common.dialog.CommonDialog;
import com.veltenor.note.ui.common.dialog.ShareDialog3;
import com.veltenor.note.ui.common.presenter.PlayVideoPresenter;
import com.veltenor.note.ui.common.widget.QnVideoController2;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.train.activity.EditCreatorActivity;
import com.veltenor.note.ui.train.bean.Signature;
import com.veltenor.note.ui.train.bean.SignatureWrapper;
import com.veltenor.note.library.utils.ToastUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import kotlin.Unit;

public class PlayVideoActivity extends MvpBaseActivity<PlayVideoPresenter> implements PlayVideoContract.PlayVideoView {

    @BindView(R.id.video_view)
    VideoView videoView;

    private QnVideoController2 controller;
    private Signature signature;
    private ReplyVideo replyVideo;
    private ShareHelper shareHelper;
    private ShareDialog3 shareDialog;
    private CommonDialog publishDialog;
    private ChatLog chatLog;

    public static final String CHATLOG_VIDEO_KEY = "chatlog_video";
    public static final String IS_SHOW_LIKE_BTN_KEY = "is_show_like_btn";
    private static final int REQUEST_CODE_EDIT = 817;
    public static final String DEFAULT_VIDEO_URL = "https://cdn.example/video.MOV";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initView() {
        // Binding has to happen first, because videoView is used on the following lines.
        ButterKnife.bind(this);
        shareHelper = new ShareHelper(this);
        controller = new QnVideoController2(this);
        videoView.setVideoController(controller);
        // This is set on the shared VideoViewManager instance, not on this view.
        VideoViewManager.instance().setPlayOnMobileNetwork(false);
        controller.setOnVideoClickListener(new QnVideoController2.VideoClickListener() {
            @Override
            public void onLikeClick() {
                // chatLog is set only when the presenter calls showChatLog, so taps before then do
                // nothing.
                if (chatLog == null) {
                    return;
                }
                // The repository's liked state chooses the visual (clear the heart or play the
                // animation), but the posted action comes from chatLog.isLike(); this screen never
                // changes chatLog itself.
                if (ManagerHolder.getChatLogRepository().hasLikedChatLog(chatLog)) {
                    //cancel like
                    controller.setImgLike(false);
                } else {
                    //like
                    AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable.heart_click4);
                    controller.setImgLikeDrawable(animation);
                    animation.start();
                }
                EventBusHelper.post(new ChatLogPairEvent(chatLog.isLike() ? "cancelLike" : "like", chatLog));
            }

            @Override
            public void onOriginalClick() {
                showPublishDialog();
            }

            @Override
            public void onLinkClick(String url) {
                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, url);
                WebRouter.openPage(PlayVideoActivity.this, "openWebPage", bundle);
            }

            @Override
            public void onShareClick() {
                showShareDialog();
            }
        });
    }

    @Override
    protected void initListener() {
        // This local shadows the field, which is filled later by showChatLog with the presenter's
        // result.
        ChatLog chatLog = (ChatLog) getIntent().getSerializableExtra(CHATLOG_VIDEO_KEY);
        if (chatLog == null) {
            return;
        }
        // The default is true, so the like button shows unless the caller passes false.
        boolean isShowLikeBtn = getIntent().getBooleanExtra(IS_SHOW_LIKE_BTN_KEY, true);
        controller.setLikeVisible(isShowLikeBtn);
        // If the value does not parse, the method returns and nothing plays or loads.
        replyVideo = JsonUtils.fromJson(chatLog.value, ReplyVideo.class);
        if (replyVideo == null) {
            return;
        }
        videoView.setUrl(replyVideo.video_src);
        controller.setTitle(replyVideo.title);
        // video_size is divided by 1024 before display, so 2048 becomes 2.0.
        controller.setTrafficUsage(replyVideo.video_size / 1024.0d);
        videoView.start();
        presenter.loadSignature(replyVideo.video_src);
        presenter.loadChatLog(chatLog);
    }

    @Override
    public void onBackPressedSupport() {
        // When the player handles the back press itself, the activity stays open.
        if (!videoView.onBackPressed()) {
            super.onBackPressedSupport();
        }
    }

    @Override
    public void showChatLog(ChatLog chatLog) {
        this.chatLog = chatLog;
        // A null chat log shows the unliked state.
        boolean isLike = chatLog != null && chatLog.isLike();
        controller.setImgLike(isLike);
    }

    @Override
    public void showSignature(SignatureWrapper signatureWrapper) {
        if (signatureWrapper == null) {
            return;
        }
        // signature stays null until this runs, and a null wrapper keeps any earlier value.
        this.signature = signatureWrapper.info;
        controller.setSignature(signature);
    }

    @Override
    public PlayVideoPresenter createPresenter() {
        return new PlayVideoPresenter();
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    /**
     * The dialog is created once and reused, and its listener is replaced on each show.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog3(this, true);
        }
        shareDialog.show();
        shareDialog.setShareListener(new ShareDialog3.ShareListener() {
            @Override
            public void onShareType(int type) {
                if (replyVideo == null) {
                    return;
                }
                // Before the signature arrives the share link is "". Types 2 and 3 share to WeChat
                // and QQ, type 4 saves the file, and other types do nothing.
                String url = signature != null ? signature.getShare_link() : "";
                switch (type) {
                    case 2:
                        shareHelper.shareVideo(SHARE_MEDIA.WEIXIN, url, replyVideo.cover_src, replyVideo.title, replyVideo.mark);
                        break;
                    case 3:
                        shareHelper.shareVideo(SHARE_MEDIA.QQ, url, replyVideo.cover_src, replyVideo.title, replyVideo.mark);
                        break;
                    case 4:
                        //保存本地
                        ManagerHolder.getVideoSaver().saveVideo(PlayVideoActivity.this, replyVideo.video_src, replyVideo.format);
                        break;
                }
            }
        });
    }


    private void showPublishDialog() {
        // A dialog that is already showing is not reopened; the signature is passed after each
        // show, so the dialog gets the latest one loaded.
        if (publishDialog != null && publishDialog.isShowing()) {
            return;
        }
        if (publishDialog == null) {
            publishDialog = new CommonDialog(this, 2, this::openEditCreator);
        }
        publishDialog.show();
        publishDialog.setSignature(signature);
    }

    /**
     * Runs when the publish dialog confirms: it opens the editor with media type 2 and the video
     * URL ("" without a video), and the editor's result returns under REQUEST_CODE_EDIT. The Unit
     * return type fits the Kotlin callback that CommonDialog takes.
     */
    private Unit openEditCreator() {
        String videoUrl = "";
        if (replyVideo != null) {
            videoUrl = replyVideo.video_src;
        }
        Intent intent = new Intent(this, EditCreatorActivity.class);
        intent.putExtra("media_type", 2);
        intent.putExtra("mediaUrl", videoUrl);
        startActivityForResult(intent, PlayVideoActivity.REQUEST_CODE_EDIT);
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the editor shows the submitted-for-review toast.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT) {
            ToastUtils.showToast("提交成功！等待审核", true);
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before base teardown. The share and publish dialogs are dismissed
        // only if they are still showing.
        videoView.release();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (publishDialog != null && publishDialog.isShowing()) {
            publishDialog.dismiss();
            publishDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }
}
