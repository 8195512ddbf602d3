/*
 * Lets the user edit one review record passed in through the intent and hands the edited record
 * back as the activity result. A record holds a main content item plus optional extras: text
 * lines, an image or gif, an audio clip and an aside note. initView reads the record and fills the
 * views, and initListener copies the loaded paths and text into a TrainMedia model. Each dialog or
 * picker callback then updates the on-screen icon and the JSON string in either mainContent or the
 * matching extra bean, chosen by the main item's type. submitContent rebuilds the extra list from
 * the text box and the three extra beans before returning.
 */
package com.veltenor.note.ui.train.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltenor.note.R;
import com.veltenor.note.bean.ReplyAudio;
import com.veltenor.note.bean.ReplyImage;
import com.veltenor.note.bean.ReplyText;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.dialog.EmoticonClaimDialog;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.train.PermissionChecker;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.TrainMedia;
import com.veltenor.note.ui.train.contract.ContentEditContract;
import com.veltenor.note.ui.train.dialog.AsideDialog;
import com.veltenor.note.ui.train.dialog.ChoosePhotoDialog;
import com.veltenor.note.ui.train.dialog.TrainAudioDialog;
import com.veltenor.note.ui.train.presenter.ContentEditPresenter;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.widget.ImageUtils;
import com.veltenor.note.widget.transform.CircleTransform;
import com.veltenor.note.widget.transform.GlideRoundTransform;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Image picking comes from TakePhotoActivity, which reports back through onImagesPicked and
 * onPickCancelled; this screen supplies no presenter or MVP view.
 */
public class ContentEditActivity extends TakePhotoActivity<ContentEditPresenter> implements ContentEditContract
        .View2, View.OnClickListener {

    private static final String TAG = "ContentEditActivity";
    @BindView(R.id.img_star)
    ImageView imgStar;
    @BindView(R.id.et_star_input)
    EditText etStarInput;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.img_upload_pic)
    ImageView imgUploadPic;
    @BindView(R.id.img_upload_record)
    ImageView imgUploadRecord;
    @BindView(R.id.img_upload_aside)
    ImageView imgUploadAside;
    @BindView(R.id.tv_original)
    TextView tvOriginal;

    /**
     * Request code for the online emoticon screen; onActivityResult only handles results that
     * carry this code.
     */
    public static final int REQUEST_EMOTICON = 666;

    private ChoosePhotoDialog photoDialog;
    private EmoticonClaimDialog emoticonClaimDialog;
    private AsideDialog asideDialog;
    private TrainAudioDialog audioDialog;
    /**
     * Holds the current image path, audio path and aside text that the dialogs show and check; it
     * is created in initListener, so the click handlers need it to exist.
     */
    private TrainMedia trainMedia;
    private EmoticonBean emoticonBean;
    private TipDialog tipDialog;
    private ReviewRecord reviewRecord;
    /**
     * Points at reviewRecord.content, so edits made through it change the record that is returned.
     * Every callback reads its type to decide whether a change belongs to the main item or to an
     * extra bean.
     */
    private ReviewRecord.ContentBean mainContent;
    /**
     * The image, audio and aside extra beans start empty and are replaced by the matching loaded
     * entries in fillExistingContent, so an unedited entry keeps its original fields.
     * submitContent adds each one back only when its content string is non-empty.
     */
    private ReviewRecord.ContentPlusBean imageContentPlus = new ReviewRecord.ContentPlusBean();
    private ReviewRecord.ContentPlusBean audioContentPlus = new ReviewRecord.ContentPlusBean();
    private ReviewRecord.ContentPlusBean asideContentPlus = new ReviewRecord.ContentPlusBean();

    /**
     * Last known media paths and aside text, set while loading and by the callbacks; initListener
     * copies them into trainMedia.
     */
    private String audioPath;
    private String imagePath;
    private String asideText;
    public static final String EXTRA_CONTENT = "content";


    /**
     * The dialog is built once and reused, but its confirm listener is set again on every show.
     * Confirming clears the selected state and restores the default claim label.
     */
    private void showCancelOriginalDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog();
            tipDialog.setTitle("提示");
            tipDialog.setMessage("确定取消原创声明吗？");
            tipDialog.setPositiveButton("确定", true);
            tipDialog.setNegativeButton("取消", true);
        }
        tipDialog.show(getSupportFragmentManager(),
                "cancelSignature");
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String content) {
                tvOriginal.setSelected(false);
                tvOriginal.setText("表情包原创声明");
            }
        });
    }

    private void showEmoticonClaimDialog() {
        if (emoticonClaimDialog == null) {
            emoticonClaimDialog = new EmoticonClaimDialog();
        }
        emoticonClaimDialog.show(getSupportFragmentManager(), emoticonClaimDialog.getClass()
                .getName());
        emoticonClaimDialog.setOnClaimConfirmedListener(new EmoticonClaimDialog.OnClaimConfirmedListener() {
            @Override
            public void onClaimConfirmed() {
                tvOriginal.setSelected(true);
                // Nicks longer than 15 characters are cut to their first 15 followed by an
                // ellipsis before the suffix, so a 20-character nick shows only 15 of them.
                if (UserSession.getCurrentUser().nick.length() > 15) {
                    tvOriginal.setText(UserSession.getCurrentUser().nick.substring(0, 15) + "...原创");
                } else {
                    tvOriginal.setText(UserSession.getCurrentUser().nick + "原创");
                }
            }
        });
    }

    /**
     * Reads the serialized record stored under EXTRA_CONTENT. A value of the wrong class is caught
     * and leaves reviewRecord null, which makes fillExistingContent do nothing.
     */
    private void readIntentRecord() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                reviewRecord = (ReviewRecord) intent.getSerializableExtra(EXTRA_CONTENT);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        if (reviewRecord != null) {
            LogUtils.log(TAG, reviewRecord.toString());
        }
    }

    /**
     * The main item goes to the view that matches its type, each extra entry is appended or shown
     * the same way, and the first star's head image fills imgStar. A later entry of the same media
     * type overwrites imagePath, audioPath or asideText and the remembered extra bean.
     */
    private void fillExistingContent() {
        if (reviewRecord == null) {
            return;
        }

        //主语料处理
        mainContent = reviewRecord.content;
        if ("text".equals(mainContent.type)) {
            String txt = JsonUtils.fromJson(reviewRecord.content.content, ReplyText.class).text;
            // Main text comes first in the box; extra text entries follow on their own lines,
            // which matches the line split done in submitContent.
            etStarInput.append(txt);
        } else if ("image".equals(reviewRecord.content.type)) {
            imagePath = JsonUtils.fromJson(reviewRecord.content.content, ReplyImage.class).img_src;
            ImageLoaderManager.with(this).asBitmap().load(imagePath)
                    .placeholder(R.drawable.default_avatar)
                    .into(imgUploadPic);
        } else if ("gif".equals(reviewRecord.content.type)) {
            imagePath = JsonUtils.fromJson(reviewRecord.content.content, ReplyImage.class).img_src;
            ImageLoaderManager.with(this).asGif().load(imagePath)
                    .placeholder(R.drawable.default_avatar)
                    .into(imgUploadPic);
        } else if ("audio".equals(reviewRecord.content.type)) {
            audioPath = JsonUtils.fromJson(reviewRecord.content.content, ReplyAudio.class).audio_src;
            // Audio is shown only as an icon; a missing or empty source leaves the upload icon
            // unchanged.
            if (audioPath != null && audioPath.length() > 0) {
                ImageLoaderManager.with(this).load(R.drawable.train_audio_icon)
                        .centerCrop().transform(new GlideRoundTransform(6))
                        .placeholder(R.drawable.remarks)
                        .into(imgUploadRecord);
            }
        } else if ("aside".equals(reviewRecord.content.type)) {
            asideText = JsonUtils.fromJson(reviewRecord.content.content, ReplyText.class).text;
            if (asideText != null && !asideText.isEmpty()) {
                imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_selected);
            } else {
                imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_normal);
            }
        }

        //附加语料处理
        List<ReviewRecord.ContentPlusBean> contentPlusBeans = reviewRecord.contentPlus;
        if (contentPlusBeans != null) {
            for (ReviewRecord.ContentPlusBean pb :
                    contentPlusBeans) {
                if ("text".equals(pb.type)) {
                    String txt = JsonUtils.fromJson(pb.content, ReplyText.class).text;
                    // Each extra text entry starts a new line, so main text A with extras B and C
                    // shows as A, B and C on three lines.
                    etStarInput.append("\n" + txt);

                } else if ("image".equals(pb.type)) {
                    imagePath = JsonUtils.fromJson(pb.content, ReplyImage.class).img_src;
                    ImageLoaderManager.with(this).asBitmap().load(imagePath)
                            .placeholder(R.drawable.default_avatar)
                            .into(imgUploadPic);
                    // Keeps the loaded bean itself, so submitContent re-adds it with its original
                    // type and other fields unless the user replaces or deletes the image.
                    imageContentPlus = pb;
                } else if ("gif".equals(pb.type)) {
                    imagePath = JsonUtils.fromJson(pb.content, ReplyImage.class).img_src;
                    ImageLoaderManager.with(this).asGif().load(imagePath)
                            .placeholder(R.drawable.default_avatar)
                            .into(imgUploadPic);
                    imageContentPlus = pb;
                } else if ("audio".equals(pb.type)) {
                    audioPath = JsonUtils.fromJson(pb.content, ReplyAudio.class).audio_src;
                    if (audioPath != null && audioPath.length() > 0) {
                        ImageLoaderManager.with(this).load(R.drawable.train_audio_icon)
                                .centerCrop().transform(new GlideRoundTransform(6))
                                .placeholder(R.drawable.remarks)
                                .into(imgUploadRecord);
                        audioContentPlus = pb;
                    }
                } else if ("aside".equals(pb.type)) {
                    asideText = JsonUtils.fromJson(pb.content, ReplyText.class).text;
                    if (asideText != null && !asideText.isEmpty()) {
                        imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_selected);
                    } else {
                        imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_normal);
                    }

                    asideContentPlus = pb;
                }


            }
        }

        // Only the first star is used, both here and when the emoticon screen is opened.
        List<ReviewRecord.StarBean> starBeans = reviewRecord.star;
        if (starBeans != null && !starBeans.isEmpty()) {
            ImageLoaderManager.with(this).asBitmap().load(reviewRecord.star.get(0).head_img)
                    .transform(new CircleTransform(this))
                    .placeholder(R.drawable.default_avatar)
                    .into(imgStar);
        }

    }

    private void bindClickListeners() {
        tvBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);
        imgUploadPic.setOnClickListener(this);
        imgUploadRecord.setOnClickListener(this);
        imgUploadAside.setOnClickListener(this);
        tvOriginal.setOnClickListener(this);
    }

    /**
     * The audio dialog opens in both branches; when the record permission check fails, a long
     * toast also asks the user to enable the permission in settings.
     */
    private void checkRecordPermissionAndShow() {
        if (!PermissionChecker.hasRecordPermission()) {
            showAudioDialog();
            ToastUtils.showLong("请到设置中打开小鱼账本的录音权限");
        } else {
            showAudioDialog();
        }
    }

    /**
     * 录音或者试听Dialog
     */
    private void showAudioDialog() {
        // A new dialog is built each time and seeded with trainMedia's current recording state and
        // path.
        audioDialog = new TrainAudioDialog();
        audioDialog.setAudio(trainMedia.isRecord(), trainMedia.getAudioPath());
        audioDialog.setCallback(new TrainAudioDialog.AudioCallback() {
            @Override
            public void onAudioRecorded(String path, boolean isRecord) {
                trainMedia.setAudioPath(path, isRecord);
                audioPath = path;
                //显示图标
                ImageLoaderManager.with(ContentEditActivity.this).load(R.drawable.train_audio_icon)
                        .centerCrop().transform(new GlideRoundTransform(6))
                        .placeholder(R.drawable.remarks)
                        .into(imgUploadRecord);

                // A recorded clip is stored as JSON with its source, its length from FileUtils and
                // the type audio.
                JsonObject json = new JsonObject();
                json.addProperty("audio_src", path);
                json.addProperty("length", String.valueOf(FileUtils.getAudioLength(path)));
                json.addProperty("type", "audio");
                // The clip replaces the main content when the main item is audio; otherwise it
                // goes into the audio extra bean.
                if ("audio".equals(mainContent.type)) {
                    mainContent.content = json.toString();
                } else {
                    audioContentPlus.content = json.toString();
                }
            }

            @Override
            public void onAudioCleared(String file, boolean isRemove) {
                // The main audio item can't be removed, so a toast is shown and nothing changes.
                // Otherwise trainMedia is cleared, the upload icon comes back and the audio
                // extra's content is nulled, so submitContent leaves it out.
                if ("audio".equals(mainContent.type)) {
                    ToastUtils.show("无法删除主语料");
                } else {
                    trainMedia.setAudioPath(null, isRemove);
                    audioPath = file;
                    //显示图标
                    ImageLoaderManager.with(ContentEditActivity.this).load(R.drawable.train_upload_record_icon)
                            .centerCrop().transform(new GlideRoundTransform(6))
                            .placeholder(R.drawable.remarks)
                            .into(imgUploadRecord);

                    //更新数据模型
                    if ("audio".equals(mainContent.type)) {
                        mainContent.content = null;
                    } else {
                        audioContentPlus.content = null;
                    }
                }

            }
        });
        audioDialog.show(getSupportFragmentManager(), TrainAudioDialog.class.getSimpleName());
    }

    /**
     * 显示图片详情dialog
     */
    private void showPhotoViewDialog() {
        // Opens a viewer for the current image with deletion enabled. Deleting hides the
        // original-claim label, clears both image paths, resets the icon and nulls the content of
        // whichever bean holds the image.
        PhotoViewDialog photoViewDialog = new PhotoViewDialog(this, trainMedia.getImagePath(),
                true);
        photoViewDialog.setPhotoViewListener(new PhotoViewDialog.PhotoViewListener() {
            @Override
            public void onDelete(int position, String path) {
                tvOriginal.setVisibility(View.GONE);
                trainMedia.setImagePath(null);
                imagePath = null;
                //显示图标
                ImageLoaderManager.with(ContentEditActivity.this).load(R.drawable.train_upload_pic_icon)
                        .placeholder(R.drawable.remarks)
                        .into(imgUploadPic);

                //更新数据模型
                if ("image".equals(mainContent.type) || "gif".equals(mainContent.type)) {
                    mainContent.content = null;
                } else {
                    imageContentPlus.content = null;
                }
            }
        });
        photoViewDialog.showDialog();
    }

    /**
     * Packs the edit into reviewRecord and returns it with RESULT_OK, then finishes. Any failed
     * check shows a toast and keeps the screen open.
     */
    private void submitContent() {
        int start = 0;
        //主文本格式化判断
        String txt = etStarInput.getText().toString().trim();
        // The trimmed text is split into lines. For a text main item the first line becomes the
        // main content and the rest become extra text entries. For example, Hi, a blank line and
        // Bye give main Hi and one extra Bye, because the blank line is skipped. An empty box
        // yields a single empty line, which fails the check below.
        String[] contentTxt = txt.split("\n");
        if ("text".equals(mainContent.type)) {
            if (contentTxt.length == 0) {
                ToastUtils.show("主语料必须填写");
                return;
            } else {
                if (contentTxt[0].isEmpty()) {
                    ToastUtils.show(mainContent.type + "类型必须添加~!");
                    return;
                } else {
                    JsonObject json = new JsonObject();
                    json.addProperty("type", "text");
                    json.addProperty("text", contentTxt[0]);
                    mainContent.content = json.toString();
                    // The extras loop skips the first line because it is already the main content.
                    start = 1;
                }

            }
        }

        //判断主语料是否有内容
        if (mainContent.content == null || mainContent.content.isEmpty()) {
            ToastUtils.show(mainContent.type + "类型必须添加~!");
            return;
        }

        //更新附加条目
        if (reviewRecord.contentPlus == null) {
            reviewRecord.contentPlus = new ArrayList<>();
        }
        // The extra list is rebuilt from scratch in a fixed order: text lines first, then audio,
        // image and aside. Every entry gets plus_id 0.
        reviewRecord.contentPlus.clear();
        for (int i = start; i < contentTxt.length; i++) {
            if (!contentTxt[i].isEmpty() && !contentTxt[i].equals("\n")) {
                JsonObject json = new JsonObject();
                json.addProperty("type", "text");
                json.addProperty("text", contentTxt[i]);

                ReviewRecord.ContentPlusBean cpb = new ReviewRecord.ContentPlusBean();
                cpb.plus_id = 0;
                cpb.content = json.toString();
                cpb.type = "text";
                reviewRecord.contentPlus.add(cpb);
            }

        }
        if (audioContentPlus.content != null && !audioContentPlus.content.isEmpty()) {
            audioContentPlus.plus_id = 0;
            // The type is set here because onAudioRecorded fills only the content, so a bean that
            // was still the fresh empty one has no type yet.
            audioContentPlus.type = "audio";
            reviewRecord.contentPlus.add(audioContentPlus);
        }
        if (imageContentPlus.content != null && !imageContentPlus.content.isEmpty()) {
            imageContentPlus.plus_id = 0;
            // The image and aside beans already got their type when they were loaded or set by
            // their callbacks, so only plus_id is reset.
            reviewRecord.contentPlus.add(imageContentPlus);
        }
        if (asideContentPlus.content != null && !asideContentPlus.content.isEmpty()) {
            asideContentPlus.plus_id = 0;
            reviewRecord.contentPlus.add(asideContentPlus);
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_CONTENT, reviewRecord);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    /*************************************************************
     * 重写部分方法
     ************************************************************/

    @Override
    protected void initView() {
        // Views must be bound before fillExistingContent writes into them, and the record must be
        // read before it is shown.
        ButterKnife.bind(this);
        readIntentRecord();
        fillExistingContent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_edit;
    }

    @Override
    public void onImagesPicked(List<String> paths) {
        // Only the first picked path is used. Choosing a local file drops any emoticon choice and
        // resets the claim label to its visible, unselected default.
        if (paths != null && !paths.isEmpty()) {
            String imagePath = paths.get(0);
            ImageLoaderManager.with(this).load(imagePath)
                    .placeholder(R.drawable.remarks)
                    .into(imgUploadPic);
            emoticonBean = null;
            trainMedia.setImagePath(imagePath);
            this.imagePath = imagePath;
            tvOriginal.setSelected(false);
            tvOriginal.setText("表情包原创声明");
            tvOriginal.setVisibility(View.VISIBLE);

            // The type becomes gif when FileUtils reports a gif file and stays image otherwise;
            // width and height are read from the file itself.
            String type = "image";
            int width = ImageUtils.getImageSize(imagePath).getWidth();
            int heigth = ImageUtils.getImageSize(imagePath).getHeight();
            if (FileUtils.isGif(imagePath)) {
                type = "gif";
            }
            JsonObject json = new JsonObject();
            json.addProperty("img_src", imagePath);
            json.addProperty("width", width);
            json.addProperty("height", heigth);
            json.addProperty("type", type);

            // A main image or gif item takes the new picture and its type; otherwise the image
            // extra bean does.
            if ("image".equals(mainContent.type) || "gif".equals(mainContent.type)) {
                mainContent.type = type;
                mainContent.content = json.toString();
            } else {
                imageContentPlus.type = type;
                imageContentPlus.content = json.toString();
            }
        }

    }

    @Override
    public void onPickCancelled() {
        // After a cancelled pick, the image view goes back to the upload icon.
        super.onPickCancelled();
        ImageLoaderManager.with(this).load(R.drawable.train_upload_pic_icon)
                .placeholder(R.drawable.train_upload_pic_icon)
                .into(imgUploadPic);
    }

    @Override
    protected MvpView getMvpView() {
        // This screen uses no MVP view or presenter, so both factories return null.
        return null;
    }

    @Override
    public ContentEditPresenter createPresenter() {
        return null;
    }

    @Override
    protected void initListener() {
        // Copies the values left by fillExistingContent into a new TrainMedia, so the dialogs
        // start from the loaded content; a value that is still null is not passed on.
        bindClickListeners();
        trainMedia = new TrainMedia();

        if (audioPath != null) {
            trainMedia.setAudioPath(audioPath);
        }

        if (imagePath != null) {
            trainMedia.setImagePath(imagePath);
        }

        if (asideText != null) {
            trainMedia.setAsideCoontent(asideText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EMOTICON) {
            // The emoticon comes back as a Parcelable under emotion_result. A null value is stored
            // in emoticonBean and nothing else changes.
            EmoticonBean emoticons = data.getExtras().getParcelable("emotion_result");
            emoticonBean = emoticons;
            if (emoticons == null) {
                return;
            }
            ImageLoaderManager.with(this).load(emoticonBean.url)
                    .placeholder(R.drawable.remarks)
                    .into(imgUploadPic);
            trainMedia.setImagePath(emoticonBean.url);
            imagePath = emoticonBean.url;
            //更新数据模型
            JsonObject json = new JsonObject();
            json.addProperty("img_src", emoticonBean.url);
            json.addProperty("width", emoticonBean.width);
            json.addProperty("height", emoticonBean.height);
            json.addProperty("type", emoticonBean.type);
            if (mainContent.type.equals("image") || mainContent.type.equals("gif")) {
                mainContent.type = emoticonBean.type;
                mainContent.content = json.toString();
            } else {
                imageContentPlus.type = emoticonBean.type;
                imageContentPlus.content = json.toString();
            }

            // A value of 2 hides the claim label. A value of 1 shows it selected with the user's
            // nick, cut after 15 characters as in the claim dialog. Any other value shows the
            // unselected default label.
            int isOriginal = emoticonBean.is_original;
            if (isOriginal == 2) {
                tvOriginal.setVisibility(View.GONE);
            } else if (isOriginal == 1) {
                tvOriginal.setVisibility(View.VISIBLE);
                tvOriginal.setSelected(true);
                if (UserSession.getCurrentUser().nick.length() > 15) {
                    tvOriginal.setText(UserSession.getCurrentUser().nick.substring(0, 15) + "...原创");
                } else {
                    tvOriginal.setText(UserSession.getCurrentUser().nick + "原创");
                }
            } else {
                tvOriginal.setVisibility(View.VISIBLE);
                tvOriginal.setSelected(false);
                tvOriginal.setText("表情包原创声明");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.img_upload_pic:
                // With no image yet, the chooser offers a local pick (type 1) or the online
                // emoticon screen, whose result arrives in onActivityResult. With an image, the
                // viewer opens instead. The keyboard is hidden in both cases.
                if (TextUtils.isEmpty(trainMedia.getImagePath())) {
                    if (photoDialog == null) {
                        photoDialog = new ChoosePhotoDialog();
                    }
                    photoDialog.show(getSupportFragmentManager(), photoDialog.getClass()
                            .getName());
                    photoDialog.setOnChooseListener(new ChoosePhotoDialog.OnChooseListener() {
                        @Override
                        public void onChoose(int type) {
                            if (type == 1) {
                                setMaxSize(1024);
                                pickImage();
                            } else {
                                Intent intent = new Intent(ContentEditActivity.this,
                                        OnlineEmoticonActivity.class);
                                // The first star's id, name and head image are passed along only
                                // when the record has stars.
                                if (reviewRecord.star != null && !reviewRecord.star.isEmpty()) {
                                    intent.putExtra("intent_star_id", reviewRecord.star.get(0)
                                            .star_id);
                                    intent.putExtra("intent_star_name", reviewRecord.star.get(0)
                                            .star_name);
                                    intent.putExtra("intent_star_headimg", reviewRecord.star.get(0).head_img);
                                }
                                startActivityForResult(intent, REQUEST_EMOTICON);
                            }
                        }
                    });
                } else {
                    showPhotoViewDialog();
                }
                KeyboardUtils.hideSoftInput(etStarInput);
                break;
            case R.id.tv_save:
                submitContent();
                break;
            case R.id.img_upload_record:
                // Below Android M the record-permission helper runs first; from M on, the audio
                // dialog opens directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    checkRecordPermissionAndShow();
                } else {
                    showAudioDialog();
                }
                break;
            case R.id.img_upload_aside: {
                if (asideDialog == null) {
                    asideDialog = new AsideDialog(this);
                }
                // The aside dialog is reused and refilled from trainMedia each time it opens.
                asideDialog.setContent(trainMedia.getAsideContent());
                asideDialog.show();
                asideDialog.setCallback(new AsideDialog.AsideCallback() {
                    @Override
                    public void onConfirm(String text) {
                        trainMedia.setAsideCoontent(text);
                        asideText = text;
                        //更新数据模型
                        JsonObject json = new JsonObject();
                        json.addProperty("type", "aside");
                        json.addProperty("text", text);
                        // Non-empty text is stored as aside JSON and highlights the icon. Empty
                        // text nulls the content, so submitContent drops the aside extra, or
                        // refuses to save if the aside is the main item.
                        if (!TextUtils.isEmpty(text)) {
                            if ("aside".equals(mainContent.type)) {
                                mainContent.type = "aside";
                                mainContent.content = json.toString();
                            } else {
                                asideContentPlus.type = "aside";
                                asideContentPlus.content = json.toString();
                            }
                            imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_selected);
                        } else {
                            if ("aside".equals(mainContent.type)) {
                                mainContent.type = "aside";
                                mainContent.content = null;
                            } else {
                                asideContentPlus.type = "aside";
                                asideContentPlus.content = null;
                            }
                            imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_normal);
                        }

                    }
                });
            }
            break;
            case R.id.tv_original:
                // The claim label toggles: a selected claim asks for confirmation before it is
                // cancelled, and an unselected one opens the claim dialog.
                if (tvOriginal.isSelected()) {
                    showCancelOriginalDialog();
                } else {
                    showEmoticonClaimDialog();
                }
                break;
            default:
                break;
        }
    }
}
