/*
 * Shows one image from a PhotoViewDialog.PhotoItem, passed in through newInstance's arguments,
 * with an optional bottom bar for signature, share, download, like and delete. initView reads the
 * arguments, registers for events, looks up the views, builds the share, save and signature
 * helpers and lays out the bottom bar. initListener uses the fields initView creates, so it has to
 * run after initView completes. It wires the clicks, starts the like-state query and loads the
 * picture: GIFs go into gifView through ImageLoaderManager, and other images are downloaded to a
 * file and shown in the zoomable SubsamplingScaleImageView. User actions leave the fragment as
 * EventBus posts (CloseEvent, ChatLogPairEvent, IndexNameEvent), and a ChatLogClickEvent
 * subscription keeps the like icon in step with other logs of the same batch.
 */
package com.veltenor.note.ui.record.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.veltenor.note.R;
import com.veltenor.note.event.ChatLogClickEvent;
import com.veltenor.note.event.ChatLogPairEvent;
import com.veltenor.note.event.CloseEvent;
import com.veltenor.note.event.IndexNameEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.MediaSaver;
import com.veltenor.note.library.base.MvpBaseFragment;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.c.LocalResultObserver;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.share.ShareHelper;
import com.veltenor.note.ui.common.dialog.CommonDialog;
import com.veltenor.note.ui.common.dialog.DeletePictureDialog;
import com.veltenor.note.ui.common.dialog.ShareDialog2;
import com.veltenor.note.ui.record.contract.PhotoViewContract;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.record.helper.SignatureController;
import com.veltenor.note.ui.record.presenter.PhotoViewPresenter;
import com.veltenor.note.ui.train.activity.EditCreatorActivity;
import com.veltenor.note.utils.ImageSizeUtils;
import com.veltenor.note.utils.ImageUrlUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.widget.transform.ChatLogRoundTransform;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import kotlin.Unit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;

public class PhotoViewFragment extends MvpBaseFragment<PhotoViewPresenter> implements PhotoViewContract.PhotoView2 {
    public static final String PHOTO_DATA = "photo_data";
    public static final String PHOTO_DATA_POSITION = "photo_data_position";
    /**
     * Request code for EditCreatorActivity; onActivityResult reacts to it only when it comes back
     * with RESULT_OK and non-null data.
     */
    public static final int REQUEST_EDIT = 10001;
    /**
     * Index of this page, read from the arguments (0 when absent) and sent back with
     * IndexNameEvent on delete.
     */
    private int position;
    /**
     * 签名控制类
     */
    private SignatureController signatureController;
    private SubsamplingScaleImageView scaleView;
    private PhotoView photoView;
    private ImageView gifView;

    private ImageView shareView;
    private ImageView likeView;
    private ImageView portraitDownloadView;
    private ImageView deleteView;

    /**
     * First chat log of the batch, as loaded by checkLikeState. It stays null until that query
     * succeeds, and onLikeClick does nothing while it is null.
     */
    private ChatLog chatLog;
    /**
     * 分享弹窗
     */
    private ShareDialog2 shareDialog;
    private ShareDialog2 saveDialog;
    private DeletePictureDialog deleteDialog;
    private CommonDialog signatureDialog;

    /**
     * Never null after initArguments. Its chatLog may be replaced by a fresh repository copy in
     * setupBottomView and imageLikeChangeEvent.
     */
    private PhotoViewDialog.PhotoItem photoData;
    private ShareHelper shareHelper;
    private MediaSaver downloader;

    /**
     * Built once and reused. The listener is set again on every show, so the callback always
     * deletes using this fragment's position and url.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new DeletePictureDialog(getActivity());
        }
        deleteDialog.setListener(this::deleteChatLog);
        deleteDialog.show();
    }

    private void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new ShareDialog2(getActivity(), false);
        }
        saveDialog.show();
        saveDialog.setShareListener(this::onSaveDialogItem);
    }

    /**
     * Built on first use as the share variant (true flag) and then reused. The listener is set
     * again after each show.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog2(getActivity(), true);
        }
        shareDialog.show();
        shareDialog.setShareListener(this::onShareDialogItem);
    }


    /**
     * 判断当前图片是否点赞了
     */
    private void checkLikeState() {
        // Without a chat log there is nothing to query, and the icon keeps the value
        // setupBottomView gave it.
        if (photoData.chatLog == null) {
            return;
        }
        // The repository lookup in queryChatLog runs on the IO scheduler, and the result is
        // applied on the main thread.
        Observable.<ChatLog>create(this::queryChatLog)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new LocalResultObserver<ChatLog>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Passed to addDisposable so this subscription is tracked with the
                        // fragment's other disposables.
                        addDisposable(d);
                    }

                    @Override
                    protected void onSuccess(ChatLog data) {
                        // The result is stored even when null. The icon shows liked if either the
                        // batch's first log or this item's own log is liked: for example, an
                        // unliked first log with a liked item still gives frame 00040.
                        chatLog = data;
                        if (data != null && data.isLike()) {
                            likeView.setImageResource(R.drawable.heart_click4_00040);
                        } else if (photoData.chatLog != null && photoData.chatLog.isLike()) {
                            likeView.setImageResource(R.drawable.heart_click4_00040);
                        } else {
                            likeView.setImageResource(R.drawable.heart_click4_00002);
                        }
                    }


                    @Override
                    protected void onFailure(String error) {
                        LogUtils.log("checkChatLogIsHeart", "onFailure:" + error);
                    }
                });
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            photoData = (PhotoViewDialog.PhotoItem) bundle.getSerializable(PHOTO_DATA);
            position = bundle.getInt(PHOTO_DATA_POSITION);
        }
        // Fallback so that later reads of photoData fields get default values when the fragment
        // was created without arguments.
        if (photoData == null) {
            photoData = new PhotoViewDialog.PhotoItem();
        }
    }

    private void bindListeners() {
        signatureController.setOnClickListener(this::onSignatureClick);
        portraitDownloadView.setOnClickListener(this::onDownloadClick);
        shareView.setOnClickListener(this::onShareClick);
        deleteView.setOnClickListener(this::onDeleteClick);
        // A single tap on any of the three image views asks the host to close.
        photoView.setOnClickListener(v -> EventBusHelper.post(new CloseEvent()));
        scaleView.setOnClickListener(v -> EventBusHelper.post(new CloseEvent()));
        gifView.setOnClickListener(v -> EventBusHelper.post(new CloseEvent()));

        // Each long-press handler opens the share dialog only when the bottom bar is enabled. They
        // return false, so the long click is not reported as consumed.
        photoView.setOnLongClickListener(this::onPhotoLongClick);
        scaleView.setOnLongClickListener(this::onScaleLongClick);
        gifView.setOnLongClickListener(this::onPortraitLongClick);
        likeView.setOnClickListener(this::onLikeClick);
    }

    /**
     * 查询聊天记录
     */
    private void queryChatLog(ObservableEmitter emitter) throws Exception {
        // Emits findFirstChatLogInBatch for the item's chat log. checkLikeState only subscribes
        // after checking that this chat log is non-null.
        emitter.onNext(ManagerHolder.getChatLogRepository().findFirstChatLogInBatch(photoData.chatLog));
    }

    private void onSignatureClick(View v) {
        // Only items flagged isEnableSignatureClick open the signature dialog.
        if (photoData.isEnableSignatureClick) {
            // 创意编辑
            showSignatureDialog();
        }
    }

    private boolean onPortraitLongClick(View v) {
        if (photoData.showBottom) {
            showShareDialog();
        }
        return false;
    }

    private void onLikeClick(View v) {
        if (chatLog == null) {
            return;
        }
        // The icon follows the repository's current like state. An already liked log resets to the
        // empty frame; otherwise the heart animation plays from its first frame.
        boolean like = ManagerHolder.getChatLogRepository().hasLikedChatLog(chatLog);
        if (like) {
            likeView.setImageResource(R.drawable.heart_click4_00002);
        } else {
            AnimationDrawable animationDrawable = (AnimationDrawable) getActivity().getResources()
                    .getDrawable(R.drawable.heart_click4);
            likeView.setImageDrawable(animationDrawable);
            animationDrawable.start();
        }

        // 点赞
        EventBusHelper.post(new ChatLogPairEvent(chatLog.isLike() ? "cancelLike" : "like",
                chatLog, photoData.chatLog, likeView));
    }

    private void onDownloadClick(View view) {
        // Saves the image at the item's url, the same action as item 4 in the share and save
        // dialogs.
        downloader.saveImageFromUrl(photoData.url);
    }

    private void onShareClick(View view) {
        showShareDialog();
    }

    private void onDeleteClick(View view) {
        showDeleteDialog();
    }

    private boolean onPhotoLongClick(View v) {
        if (photoData.showBottom) {
            showShareDialog();
        }
        return false;
    }

    private boolean onScaleLongClick(View v) {
        if (photoData.showBottom) {
            showShareDialog();
        }
        return false;
    }


    /**
     * Callback for the signature CommonDialog. It passes the current image url as the "mediaUrl"
     * extra and expects the result under REQUEST_EDIT.
     */
    private Unit startEditCreator() {
        Intent intent = new Intent(getContext(), EditCreatorActivity.class);
        intent.putExtra("mediaUrl", photoData.url);
        startActivityForResult(intent, REQUEST_EDIT);
        return null;
    }

    private void deleteChatLog() {
        // The receiver of the event does the actual deletion, using this page's position and url.
        EventBusHelper.post(new IndexNameEvent(position, photoData.url));
    }

    /**
     * 保存弹窗事件
     */
    private void onSaveDialogItem(int res) {
        // Only code 4 (save) is handled here; any other code is ignored.
        if (res == 4) {
            downloader.saveImageFromUrl(photoData.url);
        }
    }

    /**
     * 分享弹窗事件
     */
    private void onShareDialogItem(int res) {
        // Codes from ShareDialog2: 1 sends the url as a WeChat emoji, 2 and 3 share it as a local
        // image to WEIXIN or QQ, and 4 saves it. Any other value does nothing.
        switch (res) {
            case 1:
                shareHelper.shareEmojiToWeixin(photoData.url);
                break;

            case 2:
                shareHelper.shareLocalImage(photoData.url, SHARE_MEDIA.WEIXIN);
                break;

            case 3:
                shareHelper.shareLocalImage(photoData.url, SHARE_MEDIA.QQ);
                break;

            case 4:
                downloader.saveImageFromUrl(photoData.url);
                break;

            default:
                break;
        }
    }

    /**
     * Position and item go into the arguments bundle, so they are restored when the framework
     * recreates the fragment and are read back by initArguments.
     */
    public static PhotoViewFragment newInstance(PhotoViewDialog.PhotoItem item, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(PHOTO_DATA_POSITION, position);
        bundle.putSerializable(PHOTO_DATA, item);
        PhotoViewFragment dialog = new PhotoViewFragment();
        dialog.setArguments(bundle);
        return dialog;
    }

    private void setupBottomView(ViewGroup bottomView) {
        // The signature controller view is inserted first in the bottom bar, 18dp from the start
        // and 22.5dp from the bottom.
        if (photoData.showSignature) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = DensityUtils.dp2px(18.0f);
            params.bottomMargin = DensityUtils.dp2px(22.5f);
            // Chained assignment: both bottomToBottom and startToStart anchor to the bottom_view
            // container.
            params.bottomToBottom =
            params.startToStart = R.id.bottom_view;
            bottomView.addView(signatureController, 0, params);
            // The bottom bar's visibility is only set when a signature is shown; otherwise it
            // keeps its layout value.
            bottomView.setVisibility(photoData.showBottom ? View.VISIBLE : View.GONE);
        }
        shareView.setVisibility(photoData.showShare ? View.VISIBLE : View.GONE);
        // The download button follows the same showShare flag as the share button.
        portraitDownloadView.setVisibility(photoData.showShare ? View.VISIBLE : View.GONE);
        likeView.setVisibility(photoData.showLike ? View.VISIBLE : View.GONE);
        if (photoData.chatLog != null) {
            // Replaces the passed-in log with a fresh copy, looked up by user id and chat uuid on
            // the calling thread. A null result counts as not liked below.
            photoData.chatLog =
                    ManagerHolder.getChatLogRepository().findFirstChatLogByUserUuid(photoData.chatLog.user_id, photoData.chatLog.getChat_uuid());
        }
        likeView.setImageResource(photoData.chatLog != null && photoData.chatLog.isLike() ?
                R.drawable.heart_click4_00040 : R.drawable.heart_click4_00002);
        LogUtils.log("PhotoViewFragment", "setBottomView");
    }

    /**
     * 显示签名弹窗
     */
    private void showSignatureDialog() {
        // signatureDialog exists only if initView got past its activity check.
        signatureDialog.show();
        signatureDialog.setSignature(signatureController.getSignature());
    }

    @Override
    public PhotoViewPresenter createPresenter() {
        return new PhotoViewPresenter();
    }

    /**
     * 同一批次中其他聊天记录的点赞状态变化时，刷新当前图片的点赞图标
     */
    @Subscribe
    public void imageLikeChangeEvent(ChatLogClickEvent event) {
        if (photoData.chatLog == null) {
            return;
        }
        // Only logs from the same batch matter, and events for this item's own chat uuid are
        // skipped.
        if (!photoData.chatLog.getBatch_id().equals(event.chatLog.getBatch_id())) {
            return;
        }
        if (photoData.chatLog.getChat_uuid().equals(event.chatLog.getChat_uuid())) {
            return;
        }
        // Reloads this item's log so the icon reflects a like state changed elsewhere in the
        // batch. A null result shows the unliked frame.
        photoData.chatLog =
                ManagerHolder.getChatLogRepository().findFirstChatLogByUserUuid(photoData.chatLog.user_id,
                        photoData.chatLog.getChat_uuid());
        // Event registration in initView happens before likeView is looked up, so likeView can
        // still be null here.
        if (likeView != null) {
            likeView.setImageResource(photoData.chatLog != null && photoData.chatLog.isLike() ?
                    R.drawable.heart_click4_00040 : R.drawable.heart_click4_00002);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the submission toast only for a successful edit that returned data.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EDIT && data != null) {
            ToastUtils.showToast("提交成功！等待审核", true);
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left showing after the fragment
        // goes away.
        if (signatureDialog != null && signatureDialog.isShowing()) {
            signatureDialog.dismiss();
        }
        super.onDestroy();
        if (signatureController != null) {
            // Stops any signature load started by initListener.
            signatureController.cancelRequest();
        }
        EventBusHelper.removeStickyEvent(this);
    }

    @Override
    protected void initView(View view) {
        initArguments();
        EventBusHelper.registerIfAbsent(this);
        deleteView = (ImageView) findView(R.id.img_delete);
        photoView = (PhotoView) findView(R.id.photoView);
        gifView = (ImageView) findView(R.id.gifImageView);
        scaleView = (SubsamplingScaleImageView) findView(R.id.scaleImageView);
        shareView = (ImageView) findView(R.id.img_share);
        likeView = (ImageView) findView(R.id.img_like);
        View depart = findView(R.id.top_view);
        ConstraintLayout bottomView = (ConstraintLayout) findView(R.id.bottom_view);
        portraitDownloadView = (ImageView) findView(R.id.portrait_img_download);

        FragmentActivity activity = getActivity();
        // Without an activity, the helpers, the signature dialog and the bottom bar setup are all
        // skipped, and those fields stay null.
        if (activity == null) {
            return;
        }
        shareHelper = new ShareHelper(activity);
        downloader = new MediaSaver(activity);
        signatureController = new SignatureController(activity);
        signatureDialog = new CommonDialog(activity, 1,
                this::startEditCreator);
        setupBottomView(bottomView);
        // The top area is shown only for items with showDelete set.
        depart.setVisibility(photoData.showDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        bindListeners();
        if (photoData.showBottom) {
            // A missing chat log passes -1 as the target type.
            signatureController.loadSignature(photoData.chatLog == null ? -1 : photoData.chatLog.getTarget_type(),
                    photoData.url);
        }
        checkLikeState();
        // The scale view starts out shown; the GIF path below swaps it for gifView. PhotoView
        // stays hidden on both paths.
        photoView.setVisibility(View.GONE);
        scaleView.setVisibility(View.VISIBLE);
        // GIF or not is decided from the url alone.
        if (FileUtils.isGif(photoData.url)) {
            scaleView.setVisibility(View.GONE);
            gifView.setVisibility(View.VISIBLE);
            // optionalTransform applies the round transformation only when the result is a
            // WebpDrawable and leaves other drawable types as they are.
            ImageLoaderManager.with(getContext())
                    .load(photoData.url)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .placeholder(R.drawable.place_holder)
                    .optionalTransform(WebpDrawable.class,
                            new com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation(new ChatLogRoundTransform(0)))
                    .into(gifView);
            return;
        }

        ((com.bumptech.glide.RequestBuilder) Glide.with(this)
                .downloadOnly()
                .load(ImageUrlUtils.normalizeUrl(photoData.url))
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA))
                .into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                    // Called once Glide has the source bytes as a file; the DATA disk cache
                    // strategy keeps the unmodified original.
                    @SuppressLint("CheckResult")
                    @Override
                    public void onResourceReady(@NonNull File resource,
                                  @Nullable com.bumptech.glide.request.transition.Transition<? super File> glideAnimation) {
                        try {
                            scaleView.setVisibility(View.VISIBLE);
                            gifView.setVisibility(View.GONE);
                            // RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, which
                            // halves the memory for this decode. The bitmap is only read for its
                            // width and height.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            //设置解码格式
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            Bitmap bitmap = BitmapFactory.decodeFile(resource.getPath(), options);
                            // A file BitmapFactory cannot decode leaves the view empty, and any
                            // exception in this block is swallowed in the same way.
                            if (bitmap != null) {
                                float scale = ImageSizeUtils.getInitScale(bitmap.getWidth(), bitmap.getHeight(),
                                        ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                                // Opens the file at getInitScale's zoom, with the viewport
                                // anchored at (0,0) and no rotation.
                                scaleView.setImage(ImageSource.uri(Uri.fromFile(resource)),
                                        new ImageViewState(scale, new PointF(0, 0), 0));
                            }
                        } catch (Exception e) {
                        }
                    }
                });

    }

    @Override
    protected MvpView getMvpView() {
        // The fragment itself serves as the presenter's view.
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_item_phtotoview;
    }
}
