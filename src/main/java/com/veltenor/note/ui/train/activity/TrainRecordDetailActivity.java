/*
 * Shows one training record as a vertical list of reply rows: the record's own content first, then
 * each of its plus items, each drawn by type as text, image, gif, audio, video or aside. initView
 * binds the title bar, delete button and containers and wires clicks. initListener then reads the
 * intent extras, fills the keyword row and header avatar, requests the reason from the server and
 * builds the rows. Rows for the main record take their fields from the bean, while plus rows carry
 * their data as JSON in content, which each add method parses. One VoiceController is shared by
 * all audio rows and is paused or stopped with the activity, and a successful delete posts a
 * SizeEvent with the list positions before closing the screen.
 */
package com.veltenor.note.ui.train.activity;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.veltenor.note.R;
import com.veltenor.note.event.SizeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.RxSchedulers;
import com.veltenor.note.network.HttpResultObserver;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.record.controller.VoiceController;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.train.bean.TrainRecord;
import com.veltenor.note.ui.train.widget.ReviewResponseView;
import com.veltenor.note.utils.ImageSizeUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.transform.ChatLogRoundTransform;
import com.veltenor.note.widget.transform.CircleTransform;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainRecordDetailActivity extends BaseActivity {


    /**
     * Intent extra keys read in initListener; EXTRA_RECORD must hold a serializable
     * TrainRecord.ContentBean, and an empty or missing EXTRA_KEYWORD hides the keyword row.
     */
    public static final String EXTRA_RECORD = "intent_record";
    public static final String EXTRA_KEYWORD = "intent_keyword";
    public static final String EXTRA_IS_LAST_CONTENT = "intent_is_last_content";
    public static final String EXTRA_PARENT_POSITION = "intent_parent_position";
    public static final String EXTRA_CHILD_POSITION = "intent_child_position";
    public static final String EXTRA_TARGET_TYPE = "intent_target_type";
    public static final String EXTRA_AVATAR = "intent_avatar";

    /**
     * Record shown on this screen, taken from EXTRA_RECORD; its content id is used both for the
     * reason request and for deletion.
     */
    private TrainRecord.ContentBean record;


    /**
     * Chooses the stronger delete warning in showDeleteDialog when this record is the last reply.
     */
    private boolean isLastContent;

    /**
     * Positions of the record in the caller's list, defaulting to 0; both are sent back in the
     * SizeEvent after a successful delete.
     */
    private int parentPosition;
    private int childPosition;

    private TextView deleteButton;

    private LinearLayout contentLayout;
    
    /**
     * Created on the first playVoice and shared by every audio row, so one clip plays at a time;
     * its listener is replaced on each play.
     */
    private VoiceController voiceController;

    private TipDialog tipDialog;

    private ReviewResponseView reviewResponseView;

    /**
     * Sent with both the reason request and the delete request; defaults to 0 when the extra is
     * absent.
     */
    private int targetType;
    /**
     * Avatar drawn on every reply row; overwritten from EXTRA_AVATAR in initListener, where
     * getStringExtra gives null if the extra is missing.
     */
    private String avatarUrl = ""; 
    
    /**
     * 必须方法，初始化布局文件
     * 
     * @return 布局文件ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_record_detail;
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {

        ConstraintLayout titleBar = findViewById(R.id.cl_title);
        // Status bar fitting is applied to the container that holds the title bar rather than to
        // the bar itself.
        StatusBarUtils.fitStatusBar((View) titleBar.getParent());

        TextView title = findViewById(R.id.tv_title);
        title.setText("调教详情");
        
        deleteButton = findViewById(R.id.tv_right);
        deleteButton.setText("删除");
        deleteButton.setTextColor(Color.parseColor("#ff6b54"));

        reviewResponseView = findViewById(R.id.review_response_view);

        contentLayout = findViewById(R.id.ll_content);
        // Clears whatever the layout put in the container so it holds only the rows that
        // loadReplies adds.
        contentLayout.removeAllViews();

        scrollView = findViewById(R.id.ns_scroll_view);

        // Runs after deleteButton has been found, because its click listener is set in
        // initListeners.
        initListeners();
    }

    /**
     * 读取传入参数并加载数据
     */
    @Override
    protected void initListener() {
        // deleteButton, used below, is only assigned in initView, so initView must have run before
        // this method.
        record = (TrainRecord.ContentBean) getIntent().getSerializableExtra(EXTRA_RECORD);

        isLastContent = getIntent().getBooleanExtra(EXTRA_IS_LAST_CONTENT, false);
        
        targetType = getIntent().getIntExtra(EXTRA_TARGET_TYPE, 0);
        parentPosition = getIntent().getIntExtra(EXTRA_PARENT_POSITION, 0);

        childPosition = getIntent().getIntExtra(EXTRA_CHILD_POSITION, 0);

        String chatInfo = getIntent().getStringExtra(EXTRA_KEYWORD);
        avatarUrl = getIntent().getStringExtra(EXTRA_AVATAR);

        TextView keyWordTv = findViewById(R.id.tv_keywords);
        keyWordTv.setText(chatInfo);

        // Hides the keyword row when chatInfo is null or empty; the text view is still set first.
        if (TextUtils.isEmpty(chatInfo)) {
            findViewById(R.id.rl_keyword).setVisibility(View.GONE);
        }

        ImageView headImage = findViewById(R.id.iv_avatar);
        // The header avatar is the signed-in user's image from UserSession, unlike the reply rows,
        // which use avatarUrl.
        ImageLoaderManager.with(this).load(UserSession.getCurrentUser().headimage).transform(new CircleTransform()).placeholder(R.drawable.default_avatar).into(headImage);

        // Delete is offered only when the record's allow_delete value is exactly 1.
        deleteButton.setVisibility(record.getAllow_delete() == 1 ? View.VISIBLE : View.GONE);

        // The reason request is asynchronous, so the rows below are built first and
        // setReasonMessage fills the reason in when the response arrives.
        loadReason();

        loadReplies();
    }

    /**
     * 解析record 回复的内容
     */
    private void loadReplies() {

        if (record == null) {
            return;
        }

        // 解析record  主内容
        String content = record.getContent();
        int contentId = record.getContent_id();
        String type = record.getType();
        int width = record.getWidth();
        int height = record.getHeight();
        String coverSrc = record.getCover_src();
        String length = record.getLength();
        long videoSize = record.getVideo_size();
        String title = record.getTitle();

        // The main record is added first with isRecordContent true and plusPosition -1, so its row
        // uses the bean's own width, height, cover, length, size and title.
        addReplyItem(content, contentId, avatarUrl, type, width, height, coverSrc, length, videoSize, title, true, -1);

        // 解析+内容
        List<TrainRecord.ContentBean.Plus> contentList = record.getPlus();

        // A null or empty plus list adds nothing beyond the main row.
        if (contentList != null && contentList.size() > 0) {
            int size = contentList.size();

            for (int i = 0; i < size; i++) {
                TrainRecord.ContentBean.Plus plusContent = contentList.get(i);
                // Plus items pass zero sizes, an empty cover, length "0" and size 0 because their
                // real values sit inside the JSON in plusContent.content; i goes in as
                // plusPosition.
                addReplyItem(plusContent.content, plusContent.plus_id, avatarUrl, plusContent.type, 0, 0, "", "0", 0L, "", false, i);
            }
        }


        // Deferred with post so the scroll view's height is read after the new rows have had a
        // chance to be measured.
        scrollView.post(() -> limitScrollHeight());
    }

    /**
     * 添加文字  gif  图片  语音  视频  旁白回复
     */
    private void addReplyItem(String content, int contentId, String avatarUrl, String type, int width, int height, String coverSrc, String length, long videoSize, String title, boolean isRecordContent, int plusPosition) {
        // Dispatches on the type string; an unknown type adds no row, and a null type throws
        // NullPointerException because a String switch dereferences it.
        switch (type) {
            case "text":
                //文字
                addTextReply(content, avatarUrl, isRecordContent);
                break;
            case "gif":
                //gif
                if (isRecordContent) {
                    addImageReply(true, content, avatarUrl, width, height);
                } else {
                    addImageReplyFromJson(true, content, avatarUrl, plusPosition);
                }
                break;
            case "image":
                //图片
                if (isRecordContent) {
                    addImageReply(false, content, avatarUrl, width, height);
                } else {
                    addImageReplyFromJson(false, content, avatarUrl, plusPosition);
                }
                break;
            case "audio":
                //语音
                addAudioReply(contentId, content, avatarUrl, length, isRecordContent);
                break;
            case "video":
                //视频
                if (isRecordContent) {
                    addVideoReply(content, width, height, coverSrc, avatarUrl, videoSize, title);
                } else {
                    // Plus video rows read every value from the JSON in content instead of the
                    // bean arguments.
                    addVideoReplyFromJson(content, avatarUrl);
                }
                break;
            case "aside":
                //旁白
                addAsideReply(content, isRecordContent);
                break;
        }
    }


    /**
     * Fetches the reason for the record's content id and target type and shows it in
     * reviewResponseView; a failed request leaves the view unchanged.
     */
    private void loadReason() {

        //调教理由
        RetrofitClient.getInstance().getApiService().getCheckDiffReason(record.getContent_id(), targetType).compose(RxSchedulers.applySchedulers())
                .subscribe(new HttpResultObserver<Map<String, String>>() {

                    @Override
                    protected void onFailure(String msg) {
                        
                    }

                    @Override
                    protected void onSuccess(Map<String, String> map) {
                        // A map without a reason key yields null, which setReasonMessage turns
                        // into an empty string.
                        setReasonMessage(map.get("reason"));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Hands the subscription to the base class through addDisposable.
                        addDisposable(d);
                    }
                });
    }


    /**
     * Wires back, delete and tip; the tip opens a fixed web page through WebRouter's openWebPage
     * route, with the URL stored under BrowserActivity.URL_KEY.
     */
    private void initListeners() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        findViewById(R.id.tv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(BrowserActivity.URL_KEY, "https://m.notes.example/article/webshow/3");
                WebRouter.openPage(TrainRecordDetailActivity.this, "openWebPage", bundle);
            }
        });
    }

    private void showDeleteDialog() {
        // The dialog is built once and reused; title and buttons are set only on creation, while
        // the message is chosen again on every call.
        if (tipDialog == null) {
            tipDialog = new TipDialog();
            tipDialog.setTitle("提示");
            tipDialog.setPositiveButton("确定", true);
            tipDialog.setNegativeButton("取消", true);
        }

        // The last-reply message warns that the rule is deleted too; its text contains br tags
        // passed as is to TipDialog.
        if (isLastContent) {
            tipDialog.setMessage("这是最后一条回复了,删除后规则<br>也将一并删除哦,确定吗?</br>");
        }else {
            tipDialog.setMessage("确定删除该回复内容?");
        }
        
        tipDialog.show(getSupportFragmentManager(), tipDialog.getClass().getName());
        
        // The confirm listener is set again each time the dialog is shown, replacing the earlier
        // one.
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String content) {
                
                int contentId = record.getContent_id();
                // Deletes by content id, target type and group id.
                RetrofitClient.getInstance().getApiService().deleteTrainContent(contentId, targetType, record.getGroup_id()).compose(RxSchedulers.applySchedulers())
                        .subscribe(new HttpResultObserver<DataResult>() {

                            @Override
                            protected void onFailure(String msg) {
                                ToastUtils.show(msg);
                            }

                            @Override
                            protected void onSuccess(DataResult dataResult) {
                                ToastUtils.show("删除成功");

                                // SizeEvent's width and height fields carry parentPosition and
                                // childPosition so a subscriber can locate the removed item; the
                                // screen then closes.
                                SizeEvent sizeEvent = new SizeEvent();
                                sizeEvent.width = parentPosition;
                                sizeEvent.height = childPosition;
                                EventBusHelper.post(sizeEvent);

                                finish();
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                super.onSubscribe(d);
                            }
                        });
            }
        });
    }

    //调教原因
    private void setReasonMessage(String message) {
        // A null reason is shown as an empty message.
        if (message == null){
            message = "";
        }
        
        reviewResponseView.setMessage(message);
    }


    /**
     * Builds the main record's video row from bean fields; tapping it opens
     * FullScreenVideoActivity with the URL, the size divided by 1024 and the title.
     */
    private void addVideoReply(String videoUrl, int width, int height, String coverSrc, String avatarUrl, long videoSize, String title) {

        View itemView = LayoutInflater.from(this).inflate(R.layout.layout_review_reply_video, contentLayout, false);

        ImageView headIv = itemView.findViewById(R.id.iv_avatar_reply_image);
        ImageLoaderManager.with(this).load(avatarUrl).error(R.drawable.role_place_holder).placeholder(R.drawable.role_place_holder).circleCrop().into(headIv);

        ImageView videoCover = itemView.findViewById(R.id.img_reply_video);
        ImageView videoMask = itemView.findViewById(R.id.img_video_mask);

        int maxWidth = DensityUtils.dp2px(150.0F);
        // Caps the display width at 150dp, and the height comes from getScaledHeight with the
        // original size; if dp2px(150) is 450, a 1080-wide video shows 450 wide while a 300-wide
        // one keeps 300.
        int imgWidth = Math.min(maxWidth, width);
        int imgHeight = ImageSizeUtils.getScaledHeight(imgWidth, width, height);
        setImageViewSize(videoCover, imgWidth, imgHeight);
        // The mask overlay gets the same size so it covers the cover image exactly.
        setImageViewSize(videoMask, imgWidth, imgHeight);


        // Rounded corners come from ChatLogRoundTransform, given 20 and the display width.
        ImageLoaderManager.with(this).load(coverSrc).error(R.drawable.chatlog_image_default).placeholder(R.drawable.icon_video_default).transform(new ChatLogRoundTransform(20, imgWidth)).into(videoCover);
        videoMask.setImageResource(R.drawable.shape_video_mask);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size goes out divided by 1024.0, so 2048 becomes 2.0.
                FullScreenVideoActivity.Launcher.start(TrainRecordDetailActivity.this, videoUrl, videoSize / 1024.0d, title);
            }
        });

        contentLayout.addView(itemView);
    }

    /**
     * Same row as addVideoReply, but width, height, cover_src, video_src, video_size and title all
     * come from the JSON in content; a missing key or malformed JSON throws JSONException, caught
     * before addView, so no row is added.
     */
    private void addVideoReplyFromJson(String content, String avatarUrl) {
        try {
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_review_reply_video, contentLayout, false);

            ImageView headIv = itemView.findViewById(R.id.iv_avatar_reply_image);
            ImageLoaderManager.with(this).load(avatarUrl).error(R.drawable.role_place_holder).placeholder(R.drawable.role_place_holder).circleCrop().into(headIv);

            ImageView videoCover = itemView.findViewById(R.id.img_reply_video);
            ImageView maskIv = itemView.findViewById(R.id.img_video_mask);

            int maxWidth = DensityUtils.dp2px(150.0F);

            JSONObject jsonObject = new JSONObject(content);
            int width = jsonObject.getInt("width");
            int height = jsonObject.getInt("height");

            int imgWidth = Math.min(maxWidth, width);
            int imgHeight = ImageSizeUtils.getScaledHeight(imgWidth, width, height);
            setImageViewSize(videoCover, imgWidth, imgHeight);
            setImageViewSize(maskIv, imgWidth, imgHeight);

            String videoCoverUrl = jsonObject.getString("cover_src");
            String videoUrl = jsonObject.getString("video_src");
            // video_size is read as an int here, while the main record's size is a long.
            int size = jsonObject.getInt("video_size");
            String title = jsonObject.getString("title");

            ImageLoaderManager.with(this).load(videoCoverUrl).error(R.drawable.chatlog_image_default).placeholder(R.drawable.icon_video_default).transform(new ChatLogRoundTransform(20, imgWidth)).into(videoCover);
            maskIv.setImageResource(R.drawable.shape_video_mask);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FullScreenVideoActivity.Launcher.start(TrainRecordDetailActivity.this, videoUrl, size / 1024.0d, title);
                }
            });

            contentLayout.addView(itemView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * isChild is true for the main record, where length is shown as given and content is the audio
     * URL; otherwise content is JSON holding length and audio_src.
     */
    private void addAudioReply(final int contentId, final String content, final String avatarUrl, final String length, final boolean isChild) {
        try {
            //回复语音
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_review_reply_voice, contentLayout, false);
            ImageView headIv = itemView.findViewById(R.id.iv_avatar_reply_voice);
            TextView tvDuration = itemView.findViewById(R.id.tv_reply_duration);

            ImageLoaderManager.with(this).load(avatarUrl).circleCrop().error(R.drawable.role_place_holder).placeholder(R.drawable.role_place_holder).into(headIv);

            if (isChild) {
                // The length string is shown with two apostrophes, so "12" becomes 12''.
                tvDuration.setText(String.format("%s''", length));
            } else {
                // Substring test on the raw text; if "length" never appears, the duration text is
                // left as the layout set it.
                if (content.contains("length")) {
                    JSONObject jsonObject = new JSONObject(content);
                    tvDuration.setText(String.format("%d''", jsonObject.getInt("length")));
                }
            }

            // The row is added before its click is wired; a JSONException from the parsing above
            // skips the row entirely.
            contentLayout.addView(itemView);

            final ImageView voiceIv = itemView.findViewById(R.id.img_voice);
            RelativeLayout voiceLayout = itemView.findViewById(R.id.rl_voice);

            voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while any clip is playing, even another row's, only stops it; the next
                    // tap plays this row.
                    if (voiceController != null && voiceController.isPlaying()) {
                        voiceController.stop();
                    } else {
                        playVoice(contentId, voiceIv, content, isChild);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an image or gif row for the main record from bean sizes; tapping opens the full image
     * in PhotoViewDialog.
     */
    private void addImageReply(boolean gif, String imgUrl, String avatarUrl, int width, int height) {

        //回复图片
        View itemView = LayoutInflater.from(this).inflate(R.layout.layout_review_reply_image, contentLayout, false);

        ImageView replyIv = itemView.findViewById(R.id.img_reply);
        ImageView headImageView = itemView.findViewById(R.id.iv_avatar_reply_image);

        ImageLoaderManager.with(this).load(avatarUrl).transform(new CircleCrop()).error(R.drawable.role_place_holder).placeholder(R.drawable.role_place_holder).into(headImageView);

        // If either dimension is 0, both become 146dp, so the frame falls back to a square before
        // capping.
        if (width == 0 || height == 0) {
            int defaultWidth = DensityUtils.dp2px(146.0F);
            int defaultHeight = DensityUtils.dp2px(146.0F);

            width = defaultWidth;
            height = defaultHeight;
        }

        // GIFs are capped at 150dp wide and still images at 160dp; narrower sources keep their own
        // width.
        int maxWidth = gif ? DensityUtils.dp2px(150.0F) : DensityUtils.dp2px(160.0F);
        int imgWidth = Math.min(maxWidth, width);
        int imgHeight = ImageSizeUtils.getScaledHeight(imgWidth, width, height);

        setImageViewSize(replyIv, imgWidth, imgHeight);

        ChatLogRoundTransform roundTransform = new ChatLogRoundTransform(20, imgWidth);
        // The same round transform is applied to static bitmaps and, through
        // WebpDrawableTransformation, to animated WebP drawables; memory and disk caching are both
        // enabled.
        ImageLoaderManager.with(this).load(imgUrl).error(R.drawable.chatlog_image_default).placeholder(R.drawable.chatlog_image_default).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).transform(roundTransform).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(roundTransform)).into(replyIv);

        replyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoViewDialog(TrainRecordDetailActivity.this, imgUrl, false, false).showDialog();
            }
        });

        contentLayout.addView(itemView);
    }

    /**
     * Plus-item version of addImageReply: starts from a 146dp square and takes img_src, width and
     * height only when each key's text appears in content, parsing the JSON again for each one.
     */
    private void addImageReplyFromJson(boolean gif, String content, String avatarUrl, int position) {
        try {
            //回复图片
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_review_reply_image, contentLayout, false);

            ImageView replyIv = itemView.findViewById(R.id.img_reply);
            ImageView headImageView = itemView.findViewById(R.id.iv_avatar_reply_image);

            ImageLoaderManager.with(this).load(avatarUrl).transform(new CircleCrop()).error(R.drawable.role_place_holder).placeholder(R.drawable.role_place_holder).into(headImageView);

            // imgUrl stays empty when content lacks img_src, and that same empty value is what a
            // tap opens.
            String imgUrl = "";
            int width = DensityUtils.dp2px(146.0F);
            int height = DensityUtils.dp2px(146.0F);
            if (content.contains("img_src")) {
                JSONObject jsonObject = new JSONObject(content);
                imgUrl = jsonObject.getString("img_src");
            }

            if (content.contains("width")) {
                JSONObject jsonObject = new JSONObject(content);
                width = jsonObject.getInt("width");
            }

            if (content.contains("height")) {
                JSONObject jsonObject = new JSONObject(content);
                height = jsonObject.getInt("height");
            }

            int maxWidth = gif ? DensityUtils.dp2px(150.0F) : DensityUtils.dp2px(160.0F);
            int imgWidth = Math.min(maxWidth, width);
            int imgHeight = ImageSizeUtils.getScaledHeight(imgWidth, width, height);

            setImageViewSize(replyIv, imgWidth, imgHeight);

            ChatLogRoundTransform roundTransform = new ChatLogRoundTransform(20, imgWidth);
            ImageLoaderManager.with(this).load(imgUrl).error(R.drawable.chatlog_image_default).placeholder(R.drawable.chatlog_image_default).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).transform(roundTransform).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(roundTransform)).into(replyIv);

            // imgUrl is reassigned above, so it is not effectively final; this copy is what lets
            // the anonymous listener capture it.
            String clickUrl = imgUrl;
            replyIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PhotoViewDialog(TrainRecordDetailActivity.this, clickUrl, false, false).showDialog();
                }
            });

            contentLayout.addView(itemView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For the main record (isChild true) content is shown as plain text; for plus items it is JSON
     * and only its text value is shown, and only when the word text appears in content.
     */
    private void addTextReply(final String content, final String avatarUrl, boolean isChild) {
        //回复内容
        try {
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_review_reply_text_content, contentLayout, false);

            TextView replyTv = itemView.findViewById(R.id.reply_text_view);
            ImageView headImageView = itemView.findViewById(R.id.iv_avatar_reply_content);

            ImageLoaderManager.with(this).load(avatarUrl).error(R.drawable.role_place_holder).placeholder(R.drawable.role_place_holder).circleCrop().into(headImageView);

            if (isChild) {
                replyTv.setText(content);
            } else {
                if (content.contains("text")) {
                    JSONObject jsonObject = new JSONObject(content);
                    replyTv.setText(jsonObject.getString("text"));
                }
            }

            contentLayout.addView(itemView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Aside rows have no avatar; otherwise content is handled as in addTextReply.
     */
    private void addAsideReply(final String content, boolean isChild) {
        //回复内容

        try {
            View itemView = LayoutInflater.from(this).inflate(R.layout.layout_review_reply_aside_content, contentLayout, false);

            TextView replyTv = itemView.findViewById(R.id.reply_tv_aside);

            if (isChild) {
                replyTv.setText(content);
            } else {
                if (content.contains("text")) {
                    JSONObject jsonObject = new JSONObject(content);
                    replyTv.setText(jsonObject.getString("text"));
                }
            }

            contentLayout.addView(itemView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放语音
     */
    private void playVoice(int contentId, final ImageView voiceIv, String audioUrl, boolean isChild) {
        try {
            // Returns without playing when the icon view or the URL is null or empty.
            if (voiceIv == null || audioUrl == null || TextUtils.isEmpty(audioUrl)) {
                return;
            }

            if (voiceController == null) {
                voiceController = new VoiceController(this);
            }

            // For plus items the URL is the JSON audio_src; if that key is absent, audioUrl
            // becomes empty before play is called.
            if (!isChild) {
                if (audioUrl.contains("audio_src")) {
                    JSONObject jsonObject = new JSONObject(audioUrl);
                    audioUrl = jsonObject.getString("audio_src");
                } else {
                    audioUrl = "";
                }
            }

            // A new animation drawable is fetched for each play and shared by this play's
            // callbacks, which start it on ready and restore the static icon on error, finish,
            // pause or stop.
            final AnimationDrawable voicePlayingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_anim);

            voiceController.setListener(new VoiceController.PlaybackListener() {
                @Override
                public void onReady() {
                    startVoiceAnimation(voiceIv, voicePlayingAnim);
                }

                @Override
                public void onProgress(int current, int total) {

                }

                @Override
                public void onError(String message) {
                    stopVoiceAnimation(voicePlayingAnim, voiceIv);
                }

                @Override
                public void onFinish() {
                    stopVoiceAnimation(voicePlayingAnim, voiceIv);
                }

                @Override
                public void onPause() {
                    stopVoiceAnimation(voicePlayingAnim, voiceIv);
                }

                @Override
                public void onStop() {
                    stopVoiceAnimation(voicePlayingAnim, voiceIv);
                }
            });
            voiceController.play(contentId, audioUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the animation into the icon and starts it unless it is already running.
     */
    private void startVoiceAnimation(ImageView voiceIv, AnimationDrawable voicePlayingAnim) {

        if (voiceIv != null) {
            voiceIv.setImageDrawable(voicePlayingAnim);
        }

        if (voicePlayingAnim != null && !voicePlayingAnim.isRunning()) {
            voicePlayingAnim.start();
        }
    }

    /**
     * Stops the animation if running, then swaps back to the static voice icon.
     */
    private void stopVoiceAnimation(AnimationDrawable voicePlayingAnim, ImageView voiceIv) {

        if (voicePlayingAnim != null && voicePlayingAnim.isRunning()) {
            voicePlayingAnim.stop();
        }

        if (voiceIv != null) {
            voiceIv.setImageResource(R.drawable.voice);
        }
    }

    /**
     * Playback is paused when the screen leaves the foreground and fully stopped in onStop.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (voiceController != null) {
            voiceController.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (voiceController != null) {
            voiceController.stop();
        }
    }

    /**
     * The cast requires the view's parent in each reply layout to be a RelativeLayout; any other
     * layout params throw ClassCastException.
     */
    private void setImageViewSize(ImageView imageView, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        params.height = height;
        params.width = width;
        imageView.setLayoutParams(params);
    }


    /**
     * Bound in initView and resized by limitScrollHeight.
     */
    private NestedScrollView scrollView;

    private void limitScrollHeight() {

        int measuredHeight = scrollView.getMeasuredHeight();

        // Caps the scroll area at screen height minus 270dp; on a 2340px screen where dp2px(270)
        // is 810, taller content is clamped to 1530px, and shorter content keeps its own height.
        int maxHeight = ScreenUtils.getScreenHeight() - DensityUtils.dp2px(270.0F);
        if (measuredHeight > maxHeight) {

            // The scroll view's parent must be a FrameLayout for this cast to hold.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = maxHeight;

            scrollView.setLayoutParams(layoutParams);
        }
    }
}
