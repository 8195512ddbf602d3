/*
 * Runs a screen where the user writes the reply side of one chat training entry and sends it, with
 * text, audio, an image or emoticon, an aside and a video as optional parts. The entry to train
 * arrives as an AddCorpus in the intent, and its targetType picks the hints and the prompt shown
 * above the reply box. initView binds the views and listeners. initListener then creates
 * trainMedia, asks the presenter for data and the record count, and fills in the header. Dialogs
 * and activity results put the chosen attachments into trainMedia, and a chosen video is uploaded
 * through the presenter. submit turns the reply and trainMedia into a TrainRule.TrainContent and
 * passes it to presenter.addContent. onCorpusSubmitted then posts the chat log position and closes
 * the screen.
 */
package com.veltenor.note.ui.train.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.veltenor.note.R;
import com.veltenor.note.event.PageEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.VideoSaver;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.role.widget.TextImageView;
import com.veltenor.note.ui.train.EditTextTouchHelper;
import com.veltenor.note.ui.train.bean.AddCorpus;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.bean.TrainMedia;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;
import com.veltenor.note.ui.train.bean.TrainRule;
import com.veltenor.note.ui.train.bean.VideoRecord;
import com.veltenor.note.ui.train.contract.AddCorpusContract;
import com.veltenor.note.ui.train.state.ChatState;
import com.veltenor.note.ui.train.dialog.AsideDialog;
import com.veltenor.note.ui.train.dialog.ChoosePhotoDialog;
import com.veltenor.note.ui.train.dialog.TrainAudioDialog;
import com.veltenor.note.ui.train.presenter.AddCorpusPresenter;
import com.veltenor.note.ui.train.widget.TrainEditText;
import com.veltenor.note.ui.train.widget.TrainScrollview;
import com.veltenor.note.ui.train.widget.VideoUploadCoverView;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.utils.WindowUtils;
import com.veltenor.note.widget.ImageUtils;
import com.veltenor.note.widget.transform.CircleTransform;
import com.veltenor.note.widget.transform.GlideRoundTransform;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Acts as the presenter's view. Each isXxxMode method checks addCorpus.targetType against one
 * fixed code, and the upload callbacks drive uploadCoverView.
 */
public class AddCorpusActivity extends TakePhotoActivity<AddCorpusPresenter>
        implements AddCorpusContract.View2, ChatState {
    /**
     * Key for the serializable AddCorpus that initListener reads from the intent extras.
     */
    public static final String EXTRA_ADD_CORPUS = "AddCorpus";
    /**
     * The three request codes tell results apart in onActivityResult; a NEW video result always
     * starts an upload, while an EDIT result starts one only after a failed upload.
     */
    public static final int REQUEST_EMOTICON = 0x29a;
    public static final int REQUEST_VIDEO_NEW = 0x3e7;
    public static final int REQUEST_VIDEO_EDIT = 0x3e6;
    /**
     * Int extra that is kept on trainMedia and posted in a PageEvent once the entry is submitted.
     */
    public static final String EXTRA_CHATLOG_POSITION = "chatlog_position";
    /**
     * 是否键盘的显示状态
     */
    private boolean softKeyboardShowing = false;
    /**
     * 发送按钮
     */
    private TextView tvSave;
    /**
     * 说明
     */
    private TextView tvExplain;
    /**
     * 用户头像
     */
    private ImageView imgUser;
    /**
     * 明星头像
     */
    private TextImageView imgStar;
    /**
     * 用户输入框
     */
    private TrainEditText etUserInput;
    /**
     * 明星回复输入框
     */
    private EditText etStarInput;
    /**
     * 上传图片
     */
    private ImageView imgUploadPic;
    /**
     * 上传语音
     */
    private ImageView imgUploadRecord;
    /**
     * 上传旁白
     */
    private ImageView imgUploadAside;

    /**
     * Rebuilt from scratch by prepareTrainContent on every send attempt, so nothing carries over
     * from an earlier attempt.
     */
    private TrainRule.TrainContent trainContent;
    /**
     * Stays null when the intent has no extras; every mode check then returns false and no prompt
     * text is set.
     */
    private AddCorpus addCorpus;
    private ChoosePhotoDialog choosePhotoDialog;
    private TrainAudioDialog audioDialog;
    /**
     * 显示第一部分布局的实例对象，根据不同的语料类型改变不同的值
     */
    private View rlUserInput;
    private TextView tvTitle1;
    private TextView tvDesc1;
    private TextView tvTitle2;
    private TextView tvDesc2;
    /**
     * Holds the attachments chosen so far. It is created at the start of initListener, before
     * anything reads it.
     */
    private TrainMedia trainMedia;
    private AsideDialog asideDialog;
    private TrainDaoDaoWrapper daoDaoWrapper;
    /**
     * Set from the emoticon picker result and cleared when a local image is picked. It supplies
     * width and height when the image path is an http URL.
     */
    private EmoticonBean emoticonBean;
    /**
     * Shared upload state that isUploadCancelled reports to the presenter side.
     */
    private boolean uploadCancelled = false;
    private CardView cardUploadVideo;
    private ImageView ivCover;
    private VideoUploadCoverView uploadCoverView;
    private MagicIndicator magicIndicator;

    /**
     * Validates in a fixed order: network first, then that some reply content exists, then that
     * any attached video has finished uploading, then the reply length. prepareTrainContent runs
     * before every check, so trainContent is rebuilt even when the send is refused.
     */
    private void submit() {
        prepareTrainContent();
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("连接失败，请检查网络");
            return;
        }
        String reply = etStarInput.getText().toString().trim();
        if (TextUtils.isEmpty(trainMedia.getImagePath()) && TextUtils.isEmpty(trainMedia.getAudioPath())
                && TextUtils.isEmpty(trainMedia.getAsideContent()) && TextUtils.isEmpty(reply)
                && trainMedia.getVideoInfo() == null) {
            ToastUtils.showToast("请添加回复内容", false);
            return;
        }

        //若需要上传视频，未上传结束前，禁止发送
        VideoRecord video = trainMedia.getVideoInfo();
        // The video path only becomes an http URL in showVideoUploaded or when it is carried over
        // from an uploaded record, so a local or null path means the upload is still running.
        if (video != null) {
            if (video.getVideoPath() == null || !AccountTextUtils.isHttpUrl(video.getVideoPath())) {
                ToastUtils.showToast("稍等哦，视频还未上传完成", false);
                return;
            }
        }

        // The limit is measured on the trimmed reply, including its inner line breaks; for
        // example, "hi\n\nthere" counts as 9 characters.
        if (reply.length() > 500) {
            ToastUtils.show("不得超过500字内容");
            return;
        }

        // Only reached when every check passed; the result comes back through onCorpusSubmitted.
        presenter.addContent(trainContent, addCorpus);
    }

    /**
     * 准备训练内容
     */
    private void prepareTrainContent() {
        trainContent = new TrainRule.TrainContent();

        String reply = etStarInput.getText().toString().trim();
        if (!TextUtils.isEmpty(reply)) {
            // Splits on line breaks. The first non-empty line becomes the main text and each later
            // non-empty line becomes a text addition, so "a\n\nb" gives text "a" and one addition
            // "b", and blank lines are dropped.
            String[] contents = reply.trim().split("\n");
            boolean notFirst = false;

            for (int i = 0; i < contents.length; ++i) {
                if (!TextUtils.isEmpty(contents[i]) && !notFirst) {
                    trainContent.text = contents[i];
                    trainContent.type = "text";
                    notFirst = true;
                } else if (!TextUtils.isEmpty(contents[i]) && notFirst) {
                    trainContent.addTextAddition(contents[i]);
                }
            }

            trainContent.addAudioAddition(trainMedia.getAudioPath());

            // An http image with emoticonBean set is an emoticon from the picker, so its known
            // dimensions are passed along; other images go by path only.
            if (AccountTextUtils.isHttpUrl(trainMedia.getImagePath()) && emoticonBean != null) {
                trainContent.addImageAddition(trainMedia.getImagePath(), emoticonBean.width, emoticonBean.height);
            } else {
                trainContent.addImageAddition(trainMedia.getImagePath());
            }

            trainContent.addAsideAddition(trainMedia.getAsideContent());
            trainContent.addVideoAddition(trainMedia.getVideoInfo());

        } else if (!TextUtils.isEmpty(trainMedia.getAudioPath())) {
            trainContent.text = trainMedia.getAudioPath();
            trainContent.type = "audio";
            // The duration comes from FileUtils.getAudioDuration on the audio path and is stored
            // as a string.
            trainContent.audio_time = String.valueOf(FileUtils.getAudioDuration(trainMedia.getAudioPath()));

            //0，录音，1，语音
            trainContent.audioType = trainMedia.isRecord() ? 0 : 1;

            if (AccountTextUtils.isHttpUrl(trainMedia.getImagePath()) && emoticonBean != null) {
                trainContent.addImageAddition(trainMedia.getImagePath(), emoticonBean.width, emoticonBean.height);
            } else {
                trainContent.addImageAddition(trainMedia.getImagePath());
            }
            trainContent.addAsideAddition(trainMedia.getAsideContent());
            trainContent.addVideoAddition(trainMedia.getVideoInfo());

        } else if (!TextUtils.isEmpty(trainMedia.getImagePath())) {
            trainContent.text = trainMedia.getImagePath();
            // The type comes from getImageType on the path rather than a fixed string.
            trainContent.type = trainContent.getImageType(trainMedia.getImagePath());
            if (AccountTextUtils.isHttpUrl(trainMedia.getImagePath()) && emoticonBean != null) {
                trainContent.width = emoticonBean.width;
                trainContent.height = emoticonBean.height;
            } else {
                // A local image is measured from the file, and each of the two calls reads its
                // size.
                trainContent.width = ImageUtils.getImageSize(trainMedia.getImagePath()).getWidth();
                trainContent.height = ImageUtils.getImageSize(trainMedia.getImagePath()).getHeight();
            }

            trainContent.addAsideAddition(trainMedia.getAsideContent());
            trainContent.addVideoAddition(trainMedia.getVideoInfo());

        } else if (!TextUtils.isEmpty(trainMedia.getAsideContent())) {
            trainContent.text = trainMedia.getAsideContent();
            trainContent.type = "aside";
            trainContent.addVideoAddition(trainMedia.getVideoInfo());

        } else if (trainMedia.getVideoInfo() != null) {
            VideoRecord videoRecord = trainMedia.getVideoInfo();
            // A video with an empty cover leaves trainContent as it was created, with no type or
            // fields set.
            if (!TextUtils.isEmpty(videoRecord.getVideoCover())) {
                trainContent.cover_src = videoRecord.getVideoCover();
                trainContent.video_src = videoRecord.getVideoPath();
                trainContent.title = videoRecord.getVideoTitle();
                trainContent.from_link = videoRecord.getVideoFrom();
                // Falls back to a fixed source label when the video has no sign.
                trainContent.copyright = TextUtils.isEmpty(videoRecord.getVideoSign()) ? "来源网络" : videoRecord.getVideoSign();
                trainContent.width = ImageUtils.getImageSize(videoRecord.getVideoCover()).getWidth();
                trainContent.height = ImageUtils.getImageSize(videoRecord.getVideoCover()).getHeight();
                // A null video path is replaced by an empty string before its extension is taken.
                trainContent.format = FileUtils.getFileExtension(videoRecord.getVideoPath() == null ? "" : videoRecord.getVideoPath());
                trainContent.type = "video";
                trainContent.video_size = videoRecord.getVideoSize();
            }
        }
    }

    /**
     * True only for a loaded AddCorpus that reports a special type; the user input block is then
     * hidden.
     */
    private boolean isSpecialCorpus() {
        return addCorpus != null && addCorpus.isSpecialType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_new;
    }

    /**
     * Binds every view and wires its listener. The reply box, the scroll view and the window
     * layout also get touch and keyboard listeners here.
     */
    @Override
    protected void initView() {
        tvSave = (TextView) findViewById(R.id.tv_save_1);
        tvExplain = (TextView) findViewById(R.id.tv_statement);
        imgUser = (ImageView) findViewById(R.id.img_user);
        imgStar = (TextImageView) findViewById(R.id.img_star);
        etUserInput = (TrainEditText) findViewById(R.id.et_user_input);
        etStarInput = (EditText) findViewById(R.id.et_star_input);
        imgUploadPic = (ImageView) findViewById(R.id.img_upload_pic);
        imgUploadRecord = (ImageView) findViewById(R.id.img_upload_record);
        imgUploadAside = (ImageView) findViewById(R.id.img_upload_aside);
        rlUserInput = findViewById(R.id.rl_user_input);
        tvTitle1 = (TextView) findViewById(R.id.tv_title1);
        tvDesc1 = (TextView) findViewById(R.id.tv_desc1);
        tvTitle2 = (TextView) findViewById(R.id.tv_title2);
        tvDesc2 = (TextView) findViewById(R.id.tv_desc2);

        cardUploadVideo = findViewById(R.id.card_upload_video);
        ivCover = findViewById(R.id.iv_cover);
        uploadCoverView = findViewById(R.id.upload_cover_view);
        magicIndicator = findViewById(R.id.magic_indicator);
        // The view is a TrainScrollview but is only used through the ScrollView type, to attach a
        // touch listener.
        ScrollView scrollview = (TrainScrollview) findViewById(R.id.scrollview);

        magicIndicator.setVisibility(View.GONE);
        ((RelativeLayout.LayoutParams) etUserInput.getLayoutParams()).height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        etUserInput.setLayoutParams((RelativeLayout.LayoutParams) etUserInput.getLayoutParams());
        tvExplain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        imgStar.setShowMask(false);

        findViewById(R.id.img_close).setOnClickListener(this::onCloseClick);
        findViewById(R.id.tv_rule).setOnClickListener(this::openRule);

        // One helper instance is captured by the listener and so is reused for every touch event
        // on the reply box.
        final EditTextTouchHelper helper = new EditTextTouchHelper();
        etStarInput.setOnTouchListener((v, touchEvent) -> onInputTouch(helper, v, touchEvent));

        imgUploadPic.setOnClickListener(this::onPicClick);
        imgUploadRecord.setOnClickListener(this::onRecordClick);
        imgUploadAside.setOnClickListener(this::onAsideClick);
        cardUploadVideo.setOnClickListener(this::onVideoClick);


        // throttleFirst lets only the first tap in each one-second window through, so a fast
        // double tap sends once. observeOn keeps submit on the main thread.
        RxView.clicks(tvSave).throttleFirst(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onSendClick,
                        throwable -> {

                        }
                );

        tvExplain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvExplain.setOnClickListener(this::openStatement);

        // Tapping the content area hides the keyboard; the listener returns false so scrolling
        // still works.
        scrollview.setOnTouchListener((view, event) -> onContentTouch(view, event));

        // Keeps softKeyboardShowing current on every layout pass of the window.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new SoftKeyboardListener());

        // WindowUtils.adjustWindow is applied to this activity once all views are bound.
        WindowUtils.adjustWindow(this);
    }

    private void onSendClick(Object o) throws Exception {
        submit();
    }

    private void onRecordClick(View v) {
        openAudioDialog();
    }

    /**
     * Called from the preview dialog; it clears the image path and restores the default upload
     * icon.
     */
    private void onPhotoRemoved(int position, String url) {
        trainMedia.setImagePath(null);
        ImageLoaderManager.with(this).load(R.drawable.train_upload_pic_icon).into(imgUploadPic);
    }

    /**
     * Closes the screen whatever message the tip dialog passes.
     */
    private void onTipDismissed(String msg) {
        finish();
    }

    /**
     * Reuses a single dialog and reloads it with the current aside before each show, so earlier
     * edits appear again.
     */
    private void onAsideClick(View v) {
        if (asideDialog == null) {
            asideDialog = new AsideDialog(this);
        }

        asideDialog.setContent(trainMedia.getAsideContent());
        asideDialog.show();
        asideDialog.setCallback(this::onAsideChanged);
    }

    /**
     * The icon shows whether an aside is set; an empty string counts as removed.
     */
    private void onAsideChanged(String content) {
        trainMedia.setAsideCoontent(content);

        if (!TextUtils.isEmpty(content)) {
            imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_selected);
        } else {
            imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_normal);
        }
    }

    /**
     * With no video attached, a pick is started; once a video exists, a tap opens the editor
     * instead with REQUEST_VIDEO_EDIT. The keyboard is hidden in both cases.
     */
    private void onVideoClick(View v) {
        if (trainMedia.getVideoInfo() == null) {
            pickMedia(25);
        } else {
            //进入编辑页面
            Intent intent = new Intent(this, TrainVideoActivity.class);
            intent.putExtra("video_info", trainMedia.getVideoInfo());
            startActivityForResult(intent, REQUEST_VIDEO_EDIT);
        }

        KeyboardUtils.hideSoftInput(etStarInput);
    }

    /**
     * A type of 1 picks a local image with setMaxSize(1024) applied first. Any other value opens
     * the emoticon picker with star and role data from addCorpus, so that branch relies on
     * addCorpus having been loaded from the intent.
     */
    private void onPhotoChoice(int type) {
        if (type == 1) {
            setMaxSize(1024);
            pickImage();

        } else {
            Intent intent = new Intent(this, OnlineEmoticonActivity.class);
            intent.putExtra("intent_star_id", addCorpus.starId);
            intent.putExtra("intent_star_name", addCorpus.star_name);
            intent.putExtra("intent_star_headimg", addCorpus.star_img);
            intent.putExtra("intent_role_id", addCorpus.roleId);
            startActivityForResult(intent, REQUEST_EMOTICON);
        }
    }

    /**
     * With no image yet, a tap opens the chooser. With an image, it opens the preview, where the
     * image can be removed.
     */
    private void onPicClick(View v) {
        if (TextUtils.isEmpty(trainMedia.getImagePath())) {
            if (choosePhotoDialog == null) {
                choosePhotoDialog = new ChoosePhotoDialog();
            }

            choosePhotoDialog.show(getSupportFragmentManager(),
                    choosePhotoDialog.getClass().getName());
            choosePhotoDialog.setOnChooseListener(this::onPhotoChoice);

        } else {
            openPhotoPreview();
        }

        KeyboardUtils.hideSoftInput(etStarInput);
    }

    /**
     * Hides the keyboard only on ACTION_DOWN and only while it is shown. Returning false lets the
     * scroll view go on handling the gesture.
     */
    private boolean onContentTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.softKeyboardShowing) {
                KeyboardUtils.hideSoftInput(this);
            }
        }

        return false;
    }

    /**
     * Does nothing until showTrainDaoDao has delivered the wrapper.
     */
    private void openStatement(View v) {
        if (daoDaoWrapper == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(BrowserActivity.URL_KEY, daoDaoWrapper.statement);
        WebRouter.openPage(this, "openWebPage", bundle);
    }

    /**
     * Sets the flag before finishing so isUploadCancelled reports true during the close.
     */
    private void onCloseClick(View v) {
        uploadCancelled = true;
        KeyboardUtils.hideSoftInput(this);  // 关闭键盘
        finish();
    }

    /**
     * Passes the same statement value to the rule screen under the "chat_info" key, and likewise
     * does nothing before the wrapper arrives.
     */
    private void openRule(View v) {
        if (daoDaoWrapper == null) {
            return;
        }

        Intent intent = new Intent(this, TrainRuleActivity.class);
        intent.putExtra("chat_info", daoDaoWrapper.statement);
        startActivity(intent);
    }

    /**
     * On ACTION_DOWN it forces focus and a visible cursor before the helper handles the event.
     * Returning false keeps the EditText's own touch handling.
     */
    private boolean onInputTouch(EditTextTouchHelper helper, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            etStarInput.requestFocus();
            etStarInput.setCursorVisible(true);
        }

        helper.handleTouch(etStarInput, motionEvent);

        return false;
    }

    /**
     * trainMedia is created first because the intent position and every later media callback write
     * into it. Bundle.getInt returns 0 when the position extra is absent.
     */
    @Override
    protected void initListener() {
        trainMedia = new TrainMedia();
        presenter.loadData();
        presenter.loadRecordCount();

        if (getIntent().getExtras() != null) {
            addCorpus = (AddCorpus) getIntent().getExtras().getSerializable(EXTRA_ADD_CORPUS);
            trainMedia.setPosition(getIntent().getExtras().getInt(EXTRA_CHATLOG_POSITION));
        }

        if (addCorpus != null) {
            loadHeaderImages(addCorpus);
            if (isEmojiMode()) {
                // Builds a bold keyword and then the keywords; for example, emoji_name "x" gives
                // "<strong>x,</strong>" followed by interactionKeywords, rendered by
                // Html.fromHtml.
                String keyword = String.format("%s,", addCorpus.emoji_name);
                etUserInput.setText(Html.fromHtml(" <strong>"+
                        keyword + "</strong>" + addCorpus.interactionKeywords));

            } else if (isCateMode()) {
                String keyword = String.format("%s:", addCorpus.cate_name);
                etUserInput.setText(Html.fromHtml(" <strong>"+
                        keyword + "</strong>" + addCorpus.recordKeywords));

            } else if (isWordMode()) {
                // Shows the first English word. Any exception, such as a null or empty list,
                // leaves the input empty.
                try {
                    etUserInput.setText(addCorpus.english_words.get(0));
                } catch (Exception e) {
                    etUserInput.setText("");
                }
            }
        }

        // The user side is display only; the reply box is the only field meant for typing.
        etUserInput.setEnabled(false);

        hideSpecialView();
        updateHints();

        // Runs after updateHints, so good night mode keeps the title set there while other modes
        // get the label from RoleHelper.
        if (addCorpus != null && !isGoodNightMode()) {
            tvTitle2.setText(RoleHelper.getDescriptionLabel(-1, this));
        }
    }

    /**
     * The user avatar comes from the current session. The star avatar uses star_img when present
     * and otherwise a resource picked by roleId. Both are circle-cropped with a default
     * placeholder.
     */
    private void loadHeaderImages(AddCorpus addCorpus) {
        ImageLoaderManager.with(this)
                .load(UserSession.getCurrentUser().headimage)
                .transform(new CircleTransform())
                .placeholder(R.drawable.default_avatar)
                .into(imgUser);

        if (TextUtils.isEmpty(addCorpus.star_img)) {
            ImageLoaderManager.with(this)
                    .load(RoleHelper.getAvatarRes(addCorpus.roleId))
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.default_avatar)
                    .into(imgStar);

        } else {
            ImageLoaderManager.with(this)
                    .load(addCorpus.star_img)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.default_avatar)
                    .into(imgStar);
        }
    }

    /**
     * 根据不同的学习内容，显示提示及说明
     */
    private void updateHints() {
        if (isSpecialCorpus()) {
            rlUserInput.setVisibility(View.GONE);
        }

        if (isEmojiMode()) {
            tvTitle1.setText("想聊的话题");
            tvDesc1.setText("当你想聊的话题为以下关键词时");
            etUserInput.setFocusable(false);
        } else if (isBirthdayMode()) {
            tvDesc2.setText("你生日当天，你希望对方和你说的话");
        } else if (isFirstMeetMode()) {
            tvDesc2.setText("初次见面，你希望对方和你说的话");
        } else if (isReminderMode()) {
            tvDesc2.setText("你希望设置记账提醒后,对方提醒你记账时说的话");
        } else if (isFriendMode()) {
            tvDesc2.setText("添加这个人为好友之后，对方对你说的第一句话");
        } else if (isBackWordMode()) {
            tvDesc2.setText("点击背单词后，对方回复你的内容");
        } else if (isMemorizeWordMode()) {
            tvDesc2.setText("你背对单词的时候，对方回复你的内容");
        } else if (isWrongWordMode()) {
            tvDesc2.setText("你背错单词的时候，对方回复你的内容");
        } else if (isWordMode()) {
            tvDesc2.setText("输入对方对单词的描述内容");
            tvTitle1.setText("输入单词");
            tvDesc1.setText("输入要增加说明或注解的单词");
        } else if (isRoleMode()) {
            tvDesc2.setText(RoleHelper.getInputHint(-1, this));
        } else if (isGoodNightMode()) {
            tvDesc2.setText("输入对方跟你说晚安时你希望收到的内容");
            tvTitle2.setText("TA跟你说的话");
        }
    }

    /**
     * 隐藏
     */
    private void hideSpecialView() {
        if (addCorpus != null && addCorpus.isSpecialType()) {
            rlUserInput.setVisibility(View.GONE);
        }
    }

    /**
     * Every mode check returns false while addCorpus is null, so a screen opened without extras
     * matches no mode.
     */
    @Override
    public boolean isFirstMeetMode() {
        return addCorpus != null && addCorpus.targetType == 4;
    }

    @Override
    public boolean isBirthdayMode() {
        return addCorpus != null && addCorpus.targetType == 3;
    }

    @Override
    public boolean isFriendMode() {
        return addCorpus != null && addCorpus.targetType == 17;
    }

    @Override
    public boolean isReminderMode() {
        return addCorpus != null && addCorpus.targetType == 6;
    }

    @Override
    public boolean isBackWordMode() {
        return addCorpus != null && addCorpus.targetType == 101;
    }

    @Override
    public boolean isMemorizeWordMode() {
        return addCorpus != null && addCorpus.targetType == 102;
    }

    @Override
    public boolean isWrongWordMode() {
        return addCorpus != null && addCorpus.targetType == 103;
    }

    @Override
    public boolean isRoleMode() {
        return addCorpus != null && addCorpus.targetType == 7;
    }

    @Override
    public boolean isCateMode() {
        return addCorpus != null && addCorpus.targetType == 1;
    }

    @Override
    public boolean isGoodNightMode() {
        return addCorpus != null && addCorpus.targetType == 20;
    }

    @Override
    public boolean isWordMode() {
        return addCorpus != null && addCorpus.targetType == 100;
    }

    @Override
    public boolean isEmojiMode() {
        return addCorpus != null && addCorpus.targetType == 2;
    }

    /**
     * Reports the uploadCancelled flag. The close button and removing the video set it to true;
     * starting a video upload sets it back to false.
     */
    @Override
    public boolean isUploadCancelled() {
        return uploadCancelled;
    }

    /**
     * Stores the wrapper whose statement backs the statement and rule links.
     */
    @Override
    public void showTrainDaoDao(TrainDaoDaoWrapper daoDaoWrapper) {
        this.daoDaoWrapper = daoDaoWrapper;
    }

    /**
     * When allow_guide is 0, a notice is shown with only a positive button, since the negative
     * label is empty. Dismissing it with either the cancel or the positive listener finishes the
     * activity, so training cannot continue.
     */
    @Override
    public void showRecordCount(TrainRecordCountEntity entity) {
        if (entity.getAllow_guide() == 0) {
            TipDialog tipDialog = new TipDialog();
            tipDialog.setTitle("提示");
            tipDialog.setMessage(entity.getNotice_msg());
            tipDialog.setPositiveButton("我知道啦", true);
            tipDialog.setNegativeButton("", false);
            tipDialog.show(getSupportFragmentManager(), "isAllowTrain");
            tipDialog.setCancelListener(new TipDialog.CancelListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
            tipDialog.setPositiveListener(this::onTipDismissed);
        }
    }

    /**
     * The fraction is scaled to a percent and truncated by the cast; for example, 0.456 shows as
     * 45.
     */
    @Override
    public void showProgress(String msg, double progress) {
        uploadCoverView.setProgress((int) (progress * 100));
    }

    /**
     * The PageEvent carries the position read from the intent, and then the screen closes.
     */
    @Override
    public void onCorpusSubmitted() {
        EventBusHelper.post(new PageEvent(trainMedia.getPosition()));
        finish();
    }

    /**
     * Sets state 3 on the cover view; a later edit result restarts the upload when
     * uploadCoverView.isFailed() is true.
     */
    @Override
    public void showVideoUploadFailed(String msg) {
        ToastUtils.showToast(msg, false);
        uploadCoverView.setState(3);
    }

    @Override
    public void showVideoUploaded(String videoPath) {
        // The uploaded path is stored on the video. Submit accepts the video only when this value
        // is an http URL.
        trainMedia.getVideoInfo().setVideoPath(videoPath);
        // Sets state 2 once the video has been uploaded.
        uploadCoverView.setState(2);
    }

    /**
     * The dialog is created with the current image, and removing the image goes to onPhotoRemoved.
     */
    private void openPhotoPreview() {
        PhotoViewDialog previewDialog = new PhotoViewDialog(this, trainMedia.getImagePath(), true);
        previewDialog.setPhotoViewListener(this::onPhotoRemoved);
        previewDialog.showDialog();
    }

    /**
     * Creates a new dialog on each open, preloaded with the current audio path and record flag.
     * Its callbacks update trainMedia and switch the icon between the empty and filled states.
     */
    private void openAudioDialog() {
        audioDialog = new TrainAudioDialog();
        audioDialog.setAudio(trainMedia.isRecord(), trainMedia.getAudioPath());
        audioDialog.setCallback(new TrainAudioDialog.AudioCallback() {
            @Override
            public void onAudioCleared(String savePath, boolean isRecord) {
                trainMedia.setAudioPath(null, isRecord);
                ImageLoaderManager.with(AddCorpusActivity.this).load(R.drawable.train_upload_record_icon).centerCrop()
                        .transform(new GlideRoundTransform(6)).placeholder(R.drawable.remarks).into(imgUploadRecord);
            }

            @Override
            public void onAudioRecorded(String audioUrl, boolean isRecord) {
                trainMedia.setAudioPath(audioUrl, isRecord);
                ImageLoaderManager.with(AddCorpusActivity.this).load(R.drawable.train_audio_icon).centerCrop()
                        .transform(new GlideRoundTransform(6)).placeholder(R.drawable.remarks).into(imgUploadRecord);
            }
        });
        audioDialog.show(getSupportFragmentManager(), TrainAudioDialog.class.getSimpleName());
    }

    /**
     * Only the first URL is used. emoticonBean is cleared so that prepareTrainContent measures the
     * local file instead of using emoticon dimensions.
     */
    @Override
    public void onImagesPicked(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }

        String url = urls.get(0);
        ImageLoaderManager.with(this).load(url).centerCrop()
                .placeholder(R.drawable.remarks).into(imgUploadPic);

        emoticonBean = null;
        trainMedia.setImagePath(url);
    }

    /**
     * Stores the record, with the local path and the first frame as its cover, before the editor
     * opens. The size check and the upload start only when the editor returns.
     */
    @Override
    public void onVideoPicked(String videoPath) {
        VideoRecord videoRecord = new VideoRecord();
        videoRecord.setVideoLocalPath(videoPath);
        videoRecord.setVideoCover(VideoSaver.extractFirstFrame(videoPath));
        trainMedia.setVideoInfo(videoRecord);

        Intent intent = new Intent(this, TrainVideoActivity.class);
        intent.putExtra("video_info", videoRecord);
        startActivityForResult(intent, REQUEST_VIDEO_NEW);
    }

    /**
     * Runs the base handling and then puts the default upload icon back.
     */
    @Override
    public void onPickCancelled() {
        super.onPickCancelled();
        ImageLoaderManager.with(this).load(R.drawable.train_upload_pic_icon)
                .placeholder(R.drawable.train_upload_pic_icon).into(imgUploadPic);
    }

    @Override
    public AddCorpusPresenter createPresenter() {
        return new AddCorpusPresenter(this);
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * Only RESULT_OK results are handled; a cancelled editor leaves trainMedia as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_EMOTICON) {
                // A missing emoticon leaves the current image and emoticonBean untouched apart
                // from the null assignment.
                emoticonBean = data.getExtras().getParcelable("emotion_result");
                if (emoticonBean == null) {
                    return;
                }

                ImageLoaderManager.with(this).load(emoticonBean.url)
                        .placeholder(R.drawable.remarks).into(imgUploadPic);
                trainMedia.setImagePath(emoticonBean.url);

            } else if (requestCode == REQUEST_VIDEO_EDIT || requestCode == REQUEST_VIDEO_NEW) {
                // A result without video info means the video was removed. The preview and upload
                // view are reset, and isUploadCancelled reports true again.
                if (data.getSerializableExtra("video_info") == null) {
                    trainMedia.setVideoInfo(null);
                    ivCover.setVisibility(View.GONE);
                    uploadCoverView.setState(0);

                    uploadCancelled = true;
                } else {
                    VideoRecord videoRecord = (VideoRecord) data.getSerializableExtra("video_info");
                    // For example, with a limit of 50 a 51 MB file is rejected and a 50 MB file is
                    // accepted, because the comparison is strictly greater.
                    long videoMaxSize = AppConfig.getInstance().getVideoMaxSize();
                    long videoSize = FileUtils.getFileSizeMb(videoRecord.getVideoLocalPath());

                    // Both sizes are in megabytes. A video over the configured limit is rejected;
                    // a new pick is dropped, and for an edit the stored video info stays in place.
                    if (videoSize > videoMaxSize) {
                        if (requestCode == REQUEST_VIDEO_NEW) {
                            trainMedia.setVideoInfo(null);
                        }
                        ToastUtils.showToast("请上传小于" + videoMaxSize + "M的视频", false);
                        return;
                    }

                    ivCover.setVisibility(View.VISIBLE);
                    // Copies the remote path from the previous record, so an edited video that was
                    // already uploaded keeps its http URL and can be sent without uploading again.
                    VideoRecord trainVideoInfo = trainMedia.getVideoInfo();
                    if (trainVideoInfo != null) {
                        videoRecord.setVideoPath(trainVideoInfo.getVideoPath());
                    }

                    trainMedia.setVideoInfo(videoRecord);
                    ImageLoaderManager.with(this).load(videoRecord.getVideoCover())
                            .placeholder(R.drawable.ic_cover)
                            .error(R.drawable.ic_cover)
                            .into(ivCover);

                    // An upload starts only for a newly picked video or after a failed upload.
                    // While it runs, isUploadCancelled reports false.
                    if (requestCode == REQUEST_VIDEO_NEW || uploadCoverView.isFailed()) {
                        uploadCoverView.setState(1);
                        uploadCancelled = false;
                        presenter.addVideo(videoRecord);
                    }
                }

                // Logs the current video record after either branch of the video result.
                LogUtils.d("wtf", "" + trainMedia.getVideoInfo());
            }
        }
    }

    /**
     * Releases the chooser dialog if it was ever created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (choosePhotoDialog != null) {
            choosePhotoDialog.release();
        }
    }

    /**
     * 监听软键盘的状态
     */
    private class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            final Rect r = new Rect();

            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = ScreenUtils.getScreenHeight();
            int keyboardHeight = screenHeight - r.bottom;
            boolean previousKeyboardState = softKeyboardShowing;
            // Math.abs also treats a frame bottom far below the reported screen height as a shown
            // keyboard.
            if (Math.abs(keyboardHeight) > screenHeight/5) {
                softKeyboardShowing = true;
            } else {
                softKeyboardShowing = false;
            }

            LogUtils.d("onGlobalLayout", "mIsSoftKeyBoardShowing:" + softKeyboardShowing + " keyboardHeight:" + keyboardHeight);
        }
    }
}
