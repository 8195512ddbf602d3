/*
 * Shows a read-only preview of one submitted training reply. initListener takes a reply content id
 * from the intent, fetches a MessageDetail over the network and, on success, fills a header and
 * then a vertical list. The header holds the user's avatar and the trigger text; the list gets one
 * inflated row per content item, in order. Tapping a text, image, audio or aside row, or the
 * header, only shows a toast. A video row opens the full-screen player instead. contentLayout is
 * assigned in initView, and the result handler appends rows to it.
 */
package com.veltenor.note.ui.mine.activity;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.veltenor.note.R;
import com.veltenor.note.bean.ReplyAudio;
import com.veltenor.note.bean.ReplyImage;
import com.veltenor.note.bean.ReplyText;
import com.veltenor.note.bean.ReplyVideo;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.ImageViewScaler;
import com.veltenor.note.ui.mine.bean.MessageDetail;
import com.veltenor.note.ui.train.activity.FullScreenVideoActivity;
import com.veltenor.note.utils.ImageSizeUtils;
import com.veltenor.note.widget.transform.ChatLogRoundTransform;
import com.veltenor.note.widget.transform.CircleTransform;

import io.reactivex.disposables.Disposable;

public class TrainPreviewActivity extends BaseActivity {
    /**
     * Receives the rows in the order of allContent.
     */
    private LinearLayout contentLayout;
    private LoadingDialog loadingDialog;

    /**
     * Each item is sent to the first type check it matches, and an item that matches none adds no
     * row. Every row except the aside row shows the star avatar.
     */
    private void addReplyContents(MessageDetail detail) {
        if (detail.allContent == null || detail.allContent.size() == 0) {
            return;
        }

        for (MessageDetail.ChildBean childBean : detail.allContent) {
            //文字
            if (childBean.isText()) {
                addTextView(detail.getStarAvatar(), childBean.getText(childBean.content));
            }
            //图片
            else if (childBean.isImage()) {
                addImageView(detail.getStarAvatar(), childBean.getImage(childBean.content));
            }
            //语音
            else if (childBean.isAudio()) {
                addAudioView(detail.getStarAvatar(), childBean.getAudio(childBean.content));
            }
            //备注
            else if (childBean.isAside()) {
                addAsideView(childBean.getText(childBean.content));
            }
            //添加视频View
            else if (childBean.isVideo()) {
                addVideoView(detail.getStarAvatar(), childBean.getVideo(childBean.content));
            }
        }
    }

    private void addAsideView(ReplyText replyText) {
        if (replyText == null) {
            return;
        }

        // Inflated with a null parent, so the root's layout attributes are dropped and addView
        // gives it LinearLayout's default params.
        View asideItem = LayoutInflater.from(this).inflate(R.layout.preview_item_aside, null);
        TextView textView = asideItem.findViewById(R.id.reply_tv_aside);
        textView.setText(replyText.text);

        asideItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("已提交的语料不可以更改啦");
            }
        });
        contentLayout.addView(asideItem);
    }

    private void addImageView(String avatarUrl, final ReplyImage replyImage) {
        if (replyImage == null) {
            return;
        }

        View imageItem = LayoutInflater.from(this).inflate(R.layout.preview_item_image, null);
        loadRoleAvatar(imageItem, avatarUrl);
        ImageView iconImage = imageItem.findViewById(R.id.img_reply);

        // The 150dp box, in pixels, is passed to ImageViewScaler together with the image's
        // reported width and height, which size the view.
        int size = DensityUtils.dp2px(150.0F);
        ImageViewScaler.scaleImageView(replyImage.width, replyImage.height, size, size, iconImage);
        ImageLoaderManager.with(this)
                .load(replyImage.img_src)
                .error(R.drawable.chatlog_image_default)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new ChatLogRoundTransform(20, size)))
                .into(iconImage);

        imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("已提交的语料不可以更改啦");
            }
        });
        contentLayout.addView(imageItem);
    }

    private void addAudioView(String avatarUrl, final ReplyAudio replyAudio) {
        if (replyAudio == null) {
            return;
        }
        View voiceItem = LayoutInflater.from(this).inflate(R.layout.preview_item_voice, null);
        loadRoleAvatar(voiceItem, avatarUrl);
        TextView durationText = voiceItem.findViewById(R.id.tv_reply_duration);

        try {
            // The duration is split into minutes and seconds. For example, 75 seconds gives
            // "1'15''" and 42 seconds gives "42''", because the minutes part is left out when it
            // is zero. If anything throws, the text stays as inflated.
            int audioSeconds = replyAudio.getLength();
            int minutes = audioSeconds / 60;
            int seconds = audioSeconds % 60;
            durationText.setText(String.format("%s%d''", minutes == 0 ? "" : minutes + "'", seconds));
        } catch (Exception e) {
            e.printStackTrace();
        }

        voiceItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("已提交的语料不可以更改啦");
            }
        });
        contentLayout.addView(voiceItem);

    }

    private void addTextView(String avatarUrl, ReplyText replyText) {
        if (replyText == null) {
            return;
        }
        View replyItem = LayoutInflater.from(this).inflate(R.layout.preview_item_text, null);
        loadRoleAvatar(replyItem, avatarUrl);
        TextView textView = replyItem.findViewById(R.id.reply_text_view);
        textView.setText(replyText.text);

        replyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort("已提交的语料不可以更改啦");
            }
        });

        contentLayout.addView(replyItem);
    }

    private void addVideoView(String avatarUrl, final ReplyVideo replyVideo) {
        View videoItem = LayoutInflater.from(this).inflate(R.layout.preview_item_video, null);
        ImageView avatarImage = videoItem.findViewById(R.id.img_role_head);
        //加载头像
        ImageLoaderManager.with(this)
                .load(avatarUrl)
                .placeholder(R.drawable.role_place_holder)
                .error(R.drawable.role_place_holder)
                .circleCrop()
                .into(avatarImage);

        ImageView coverImage = videoItem.findViewById(R.id.img_reply_video);
        ImageView maskImage = videoItem.findViewById(R.id.img_video_mask);
        //设置图片大小
        int maxSideLength = DensityUtils.dp2px(150.0F);
        // A width or height of zero or less falls back to the 150dp pixel value. The shown width
        // is capped at that value, and ImageSizeUtils derives the height from the shown width and
        // the source size.
        int imageWidth = replyVideo.width > 0 ? replyVideo.width : maxSideLength;
        int imageHeight = replyVideo.height > 0 ? replyVideo.height : maxSideLength;
        int showWith = Math.min(maxSideLength, imageWidth);
        int showHeight = ImageSizeUtils.calculateHeight(showWith, imageWidth, imageHeight);

        // The cover and the mask get the same size so the mask lies exactly over the cover.
        setViewSize(coverImage, showWith, showHeight);
        setViewSize(maskImage, showWith, showHeight);

        ImageLoaderManager.with(this)
                .load(replyVideo.cover_src)
                .placeholder(R.drawable.chatlog_image_default)
                .error(R.drawable.icon_video_default)
                .transform(new ChatLogRoundTransform(20, showWith))
                .into(coverImage);
        maskImage.setImageResource(R.drawable.shape_video_mask);

        videoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player receives the video URL, video_size divided by 1024.0 as a double, and
                // the title.
                FullScreenVideoActivity.Launcher.start(TrainPreviewActivity.this, replyVideo.video_src, replyVideo.video_size / 1024.0d, replyVideo.title);
            }
        });
        contentLayout.addView(videoItem);
    }

    /**
     * If the layout has no record avatar view, nothing in the header is filled. Interaction
     * replies show the emoji text. Word rules join english_words with commas, for example [a, b,
     * c] becomes "a,b,c", and fall back to the rule keywords if that throws. Every other reply
     * shows the rule keywords.
     */
    private void bindHeader(MessageDetail ins) {
        ImageView recordAvatar = findViewById(R.id.img_user_avatar_record);
        if (recordAvatar == null) {
            return;
        }
        ImageLoaderManager.with(this)
                .asBitmap()
                .load(UserSession.getCurrentUser().getHeadimage())
                .transform(new CircleTransform(this))
                .error(R.drawable.default_avatar)
                .into(recordAvatar);
        TextView recordText = findViewById(R.id.tv_record_text);
        if (ins.isInteraction()) {
            recordText.setText(ins.getEmojiText());
        } else if (ins.isWordRule()) {
            try {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < ins.english_words.size(); i++) {
                    sb.append(ins.english_words.get(i));
                    if (i < ins.english_words.size() - 1) {
                        sb.append(",");
                    }
                }
                recordText.setText(sb.toString());
            } catch (Exception e) {
                recordText.setText(ins.getRuleKeyWords());
            }
        } else {
            recordText.setText(ins.getRuleKeyWords());
        }
        View relativeLayout = findViewById(R.id.recordParent);
        relativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastUtils.showShort("已提交的语料不可以更改啦");

            }
        });
    }

    /**
     * A null result is ignored, so no header or rows are filled.
     */
    private void showDetail(MessageDetail instruction) {
        if (instruction == null) {
            return;
        }
        bindHeader(instruction);
        addReplyContents(instruction);
    }

    private void loadDetail(int replyContentId) {
        // The dialog is shown before the request and dismissed on both success and failure.
        // dismissAllowingStateLoss is used so dismissing after the activity's state is saved does
        // not throw.
        loadingDialog.show(getSupportFragmentManager(), "getReplyContent");

        RetrofitClient.getInstance().getApiService()
                .getReplyContent(replyContentId)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new HttpResultObserver<MessageDetail>() {
                    @Override
                    protected void onSuccess(MessageDetail result) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        showDetail(result);
                    }

                    @Override
                    protected void onFailure(String message) {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        ToastUtils.showLong(message);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        addDisposable(d);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_preview;
    }

    @Override
    protected void initView() {
        initToolbar();
    }

    private void initToolbar() {
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView saveText = findViewById(R.id.tv_save);
        contentLayout = findViewById(R.id.ll_reply);
        tvTitle.setText("调教详情");
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        saveText.setVisibility(View.GONE);

        findViewById(R.id.img_back_add_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Overwrites the view's existing layout params, so the new size applies on the next layout
     * pass.
     */
    private void setViewSize(ImageView view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Rows whose layout has no img_role_head get no avatar.
     */
    private void loadRoleAvatar(View view, String url) {
        ImageView headImage = view.findViewById(R.id.img_role_head);
        if (headImage == null) {
            return;
        }
        ImageLoaderManager.with(this)
                .asBitmap()
                .load(url)
                .transform(new CircleTransform(this))
                .error(R.drawable.default_avatar)
                .into(headImage);
    }

    @Override
    protected void initListener() {
        // -1 stands for a missing extra. In that case nothing is requested and loadingDialog is
        // never created.
        int replyContentId = -1;
        if (getIntent() != null) {
            replyContentId = getIntent().getIntExtra(AppConstants.replyContentId, -1);
        }
        if (replyContentId == -1) {
            return;
        }
        loadingDialog = new LoadingDialog();
        loadDetail(replyContentId);
    }
}
