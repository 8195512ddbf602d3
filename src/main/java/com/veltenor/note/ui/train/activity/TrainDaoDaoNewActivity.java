/*
 * Lets the user teach a reply: a trigger typed in etUserInput, whose meaning and fixed prefix
 * depend on targetType, plus reply text and an optional image, audio, aside or video, bound to a
 * chosen star or role through rule and media. initListener reads the launch extras and asks the
 * presenter for train info, record count, default rules and the stored rule; the presenter answers
 * through showTrainDaoDao, showRecordCount, showDefaults and showRule. Every is*Mode check reads
 * targetType, which TabClickListener changes directly. submitRecord validates and hands rule and
 * media to presenter.submitMedia, and onRuleSubmitted either resets for another entry or leaves.
 */
package com.veltenor.note.ui.train.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.bean.ReplyMemorizeWordPure;
import com.veltenor.note.event.CateEvent;
import com.veltenor.note.event.PageEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.RoleHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.helper.VideoSaver;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.TakePhotoActivity;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.record.bean.EmoticonsCategory;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.role.dialog.UStarPickerDialog;
import com.veltenor.note.ui.role.widget.TextImageView;
import com.veltenor.note.ui.train.EditTextTouchHelper;
import com.veltenor.note.ui.train.PermissionChecker;
import com.veltenor.note.ui.train.bean.EmoticonBean;
import com.veltenor.note.ui.train.bean.RuleWrapper;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.bean.TrainDefaultWrapper;
import com.veltenor.note.ui.train.bean.TrainMedia;
import com.veltenor.note.ui.train.bean.TrainRecordCountEntity;
import com.veltenor.note.ui.train.bean.TrainRule;
import com.veltenor.note.ui.train.bean.VideoRecord;
import com.veltenor.note.ui.train.contract.TrainNewContract;
import com.veltenor.note.ui.train.state.ChatState;
import com.veltenor.note.ui.train.dialog.AsideDialog;
import com.veltenor.note.ui.train.dialog.ChoosePhotoDialog;
import com.veltenor.note.ui.train.dialog.EmotionSelectorDialog;
import com.veltenor.note.ui.train.dialog.TrainAudioDialog;
import com.veltenor.note.ui.train.dialog.TrainTypeDialog;
import com.veltenor.note.ui.train.presenter.TrainNewPresenter;
import com.veltenor.note.ui.train.widget.KeywordPopupWindow;
import com.veltenor.note.ui.train.widget.TrainEditText;
import com.veltenor.note.ui.train.widget.TrainScrollview;
import com.veltenor.note.ui.train.widget.VideoUploadCoverView;
import com.veltenor.note.utils.AccountTextUtils;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.KeyboardUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.utils.WindowUtils;
import com.veltenor.note.widget.transform.CircleTransform;
import com.veltenor.note.widget.transform.GlideRoundTransform;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainDaoDaoNewActivity extends TakePhotoActivity<TrainNewPresenter> implements TrainNewContract.View2, ChatState {

    /**
     * Request codes for startActivityForResult; onActivityResult tells results apart by them, so
     * they must stay distinct from REQUEST_KEYWORD_SEARCH, REQUEST_VIDEO_PREVIEW and
     * REQUEST_VIDEO_ALBUM.
     */
    public static final int REQUEST_ONLINE_EMOTICON = 666;
    public static final String EXTRA_IS_JUST_TRAIN = "isJustTrain";
    public static final String EXTRA_TARGET_TYPE = "target_type";
    public static final String EXTRA_UUID = "uuid";
    public static final String EXTRA_CHAT_UUID = "chat_uuid";
    public static final String EXTRA_IS_FROM_REVIEW_RECORD = "is_from_review_record";
    public static final String EXTRA_STAR_ID = "star_id";

    /**
     * Read with a default of true in initListeners; only an explicit false hides the mask and
     * removes the star picker click.
     */
    public static final String EXTRA_SHOW_MASK = "show_mask";

    @BindView(R.id.card_upload_video)
    CardView cardUploadVideo;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.tv_save_1)
    TextView tvSave;
    @BindView(R.id.tv_title1)
    TextView tvTitle1;
    @BindView(R.id.tv_title2)
    TextView tvTitle2;
    @BindView(R.id.et_star_input)
    EditText etStarInput;

    @BindView(R.id.tv_statement)
    TextView tvStatement;
    @BindView(R.id.tv_desc1)
    TextView tvDesc1;

    @BindView(R.id.tv_desc2)
    TextView tvDesc2;

    /**
     * Rule being built for submission; its fields are filled by showRule, star selection, defaults
     * and validateInput, and it is replaced by a new TrainRule after each successful submit in
     * just-train mode.
     */
    TrainRule rule;


    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;


    @BindView(R.id.et_user_input)
    TrainEditText etUserInput;
    @BindView(R.id.img_star)
    TextImageView imgStar;
    @BindView(R.id.img_upload_pic)
    ImageView imgUploadPic;
    @BindView(R.id.img_upload_record)
    ImageView imgUploadRecord;

    @BindView(R.id.img_upload_aside)
    ImageView imgUploadAside;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.upload_cover_view)
    VideoUploadCoverView mVideoUploadCoverView;

    @BindView(R.id.scrollview)
    TrainScrollview scrollview;
    @BindView(R.id.img_user)
    ImageView imgUser;

    /**
     * Pending reply attachments; submitRecord requires at least one of them or reply text, and
     * onRuleSubmitted swaps in a fresh instance after a just-train submit.
     */
    private TrainMedia media;
    private ChoosePhotoDialog choosePhotoDialog;
    private AsideDialog asideDialog;

    // ── Activity properties ────────────────────────────────────────────────
    private String uuid;
    /**
     * Id of the chat log entry whose JSON gives the word shown in word mode by showRule.
     */
    private long chatUuid;
    /**
     * Star key passed to presenter.submitRule; when opened from a review record it is overwritten
     * with the star_id extra, or "0" if that extra is missing.
     */
    private String chatStarKid;
    /**
     * Taken from the is-just-train extra, which start() sets to true; when true it enables the tab
     * strip and makes a successful submit reset the screen instead of finishing.
     */
    private boolean justTrain;
    private boolean isFromReviewRecord;
    private UStarPickerDialog starSelectDialog;
    private TrainDaoDaoWrapper trainWrapper;
    /**
     * Selects the mode: each is*Mode predicate compares it with one constant. It stays 2, the
     * emoji topic mode, when no target_type extra is given.
     */
    int targetType = 2;
    /**
     * Kept by KeyboardLayoutListener; gates the keyword popup on touch and the keyboard hiding in
     * onScrollTouch.
     */
    private boolean softKeyboardShowing = false;
    /**
     * Number of records already submitted, set by showRecordCount. A value of 0 makes submitRecord
     * ask for confirmation first, and each submit that reaches onRuleSubmitted raises it.
     */
    private int recordCount;


    /**
     * 当用户选择了学习的类型结束时的回调 事件
     *
     * @param pageEvent 分类点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void trainTypeSelected(CateEvent pageEvent) {
        if (trainTypeDialog != null) {
            trainTypeDialog.dismiss();
        }
        this.cateEntity = pageEvent.cate;
        rule.income = pageEvent.cate.income;
        rule.cate1_id = pageEvent.cate.cate_id;
        // The old label is kept so its prefix can be stripped and typed keywords survive a
        // category change: "Food:lunch" with the new category Travel becomes "Travel:lunch". With
        // no earlier category oldName is null and the pattern is "null:".
        String oldName = cateName;
        this.cateName = pageEvent.cate.cate_name;
        String str = etUserInput.getText().toString().trim().replace(String.format("%s:", oldName), "");
        if (etUserInput != null) {
            setInputText(String.format("%s:", pageEvent.cate.cate_name), str);
        }
        if (etUserInput != null) {
            etUserInput.requestFocus();
            etUserInput.setCursorVisible(true);
        }
        // Delayed 200 ms so the keyboard is requested after the dialog dismissal and focus change
        // have been processed.
        new Handler().postDelayed(this::showInputKeyboard, 200);
    }

    private void showInputKeyboard() {
        KeyboardUtils.showSoftInput(etUserInput);
    }

    /**
     * Copies the first target-type-1 default from showDefaults into the category fields, if one
     * was received, and always clears emoji_id so the rule carries no emoji topic in category
     * mode. Called by showDefaults and by TabClickListener when switching to a category tab.
     */
    final void applyDefaultCate() {
        if (defaultCateEntity != null) {
            cateEntity = defaultCateEntity.getCateEntity();
            cateName = defaultCateEntity.getCate_name();
            rule.income = defaultCateEntity.getIncome();
            rule.cate1_id = defaultCateEntity.getCate_id();
        }
        rule.emoji_id = 0;
    }

    /**
     * Counterpart for emoji mode: copies the type-2 default's name and emoji id when present, and
     * always zeroes income and cate1_id so no category is left in the rule.
     */
    final void applyDefaultEmoji() {
        if (defaultEmojiEntity != null) {
            emojiName = defaultEmojiEntity.getEmoji_name();
            rule.emoji_id = defaultEmojiEntity.getEmoji_id();
        }
        rule.income = 0;
        rule.cate1_id = 0;
    }

    /**
     * Sets visibility and texts for the current targetType and is run after each mode change, from
     * initListener and TabClickListener. Modes listed in isNoInputMode hide the whole trigger row.
     */
    final void updateTitlesForType() {
        if (isNoInputMode()) {
            rlUserInput.setVisibility(View.GONE);
        } else {
            rlUserInput.setVisibility(View.VISIBLE);
        }
        if (isEmojiMode()) {
            tvTitle1.setText("想聊的话题");
            tvDesc1.setText("当你想聊的话题为以下关键词时");
            tvDesc2.setText("输入你希望对方回复的内容");
            etUserInput.setHint("点击输入关键词");
            presenter.refresh();
        } else if (isCateMode()) {
            tvTitle1.setText("我的记账内容");
            tvDesc1.setText("当你的记账分类或备注含有以下关键词时");
            tvDesc2.setText("输入你希望对方回复的内容");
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
            etUserInput.setHint("点击输入单词");
            tvDesc1.setText("输入要增加说明或注解的单词");

        } else if (isRoleMode()) {
            tvTitle2.setText(RoleHelper.getDescriptionLabel(-1, this));
            if (isRoleMode()) {
                tvDesc2.setText(RoleHelper.getInputHint(-1, this));
            }
        } else if (isGoodNightMode()) {
            tvDesc2.setText("输入对方跟你说晚安时你希望收到的内容");
            tvTitle2.setText("TA跟你说的话");
            etUserInput.setHint("点击输入单词");
        }
        // Every mode except word mode gets multi-line plain text; word mode keeps the input type
        // the field already has.
        if (!isWordMode()) {
            etUserInput.setInputType(InputType.TYPE_CLASS_TEXT);
            etUserInput.setSingleLine(false);  // 设置可以多行输入
        }
    }

    /**
     * Fixed-event modes whose trigger needs no typed text; for these the input row is hidden and
     * submitRecord skips validateInput.
     */
    private boolean isNoInputMode() {
        return isBirthdayMode() || isFirstMeetMode() || isReminderMode() || isFriendMode() || isBackWordMode() || isMemorizeWordMode() || isWrongWordMode() || isRoleMode() || isGoodNightMode();
    }

    /**
     * Binds views and registers for EventBus so trainTypeSelected receives CateEvent. Both fields
     * start unfocused with hidden cursors; KeyboardLayoutListener and the touch handlers show the
     * cursor later.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        ButterKnife.bind(this);
        EventBusHelper.registerIfAbsent(this);
        tvRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        etUserInput.clearFocus();
        etStarInput.clearFocus();
        etUserInput.setCursorVisible(false);
        etStarInput.setCursorVisible(false);

        // With at most one star there is nothing to switch to, so the mask is dropped;
        // onStarAvatarClick applies the same count check.
        if ((int) ManagerHolder.getStarRepository().countStars(UserSession.getUserId()) <= 1) {
            imgStar.setShowMask(false);
        }


        initListeners();

    }

    /**
     * Reads launch extras and starts the presenter loads. rule and media are created first because
     * later steps and presenter callbacks write into them; the views used here must already be
     * bound by initView.
     */
    @Override
    protected void initListener() {
        rule = new TrainRule();
        media = new TrainMedia();
        if (getIntent().getExtras() != null && getIntent().hasExtra(EXTRA_IS_JUST_TRAIN)) {
            justTrain = getIntent().getExtras().getBoolean(EXTRA_IS_JUST_TRAIN);
            presenter.loadDefaultRules();
        }
        // targetType is read before setupIndicator so the initially selected tab matches the
        // launch mode.
        if (getIntent().getExtras() != null && getIntent().hasExtra(EXTRA_TARGET_TYPE)) {
            targetType = getIntent().getExtras().getInt(EXTRA_TARGET_TYPE);
            updateTitlesForType();
        }
        if (justTrain) {
            setupIndicator();
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra(EXTRA_CHAT_UUID)) {
            chatUuid = getIntent().getExtras().getLong(EXTRA_CHAT_UUID);
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra(EXTRA_UUID)) {
            uuid = getIntent().getExtras().getString(EXTRA_UUID);
        }
        if (getIntent().getExtras() != null && getIntent().hasExtra(EXTRA_CHAT_STAR_KID)) {
            chatStarKid = getIntent().getExtras().getString(EXTRA_CHAT_STAR_KID);
        }
        // Opened from a review record: the star is fixed by the star_id extra, so the picker click
        // is removed.
        if (getIntent().getExtras() != null && getIntent().hasExtra(EXTRA_IS_FROM_REVIEW_RECORD)) {
            isFromReviewRecord = getIntent().getExtras().getBoolean(EXTRA_IS_FROM_REVIEW_RECORD, false);
            chatStarKid = String.valueOf(getIntent().getExtras().getInt(EXTRA_STAR_ID, 0));
            imgStar.setShowMask(false);
            imgStar.setOnClickListener(null);
        }
        ImageLoaderManager.with(this)
                .asBitmap()
                .load(UserSession.getCurrentUser().headimage)
                .transform(new CircleTransform(this))
                .placeholder(R.drawable.default_avatar)
                .into(imgUser);
        presenter.loadTrainInfo();
        presenter.loadRecordCount();
        // Passes the values read above, so it must come after all extras are parsed.
        presenter.submitRule(justTrain, targetType, uuid, chatStarKid, isFromReviewRecord);
    }

    /**
     * setupIndicator builds the tab strip only when this returns false, that is outside word (100)
     * and back-word (101) modes.
     */
    private boolean shouldShowIndicator() {
        return isBackWordMode() || isWordMode();
    }

    public static final int REQUEST_KEYWORD_SEARCH = 333;
    private TrainDaoDaoWrapper.CateEntity cateEntity;


    /**
     * Keywords typed in category mode without their prefix; saved by TabClickListener before
     * switching tabs, restored when returning, and seeded from the category default.
     */
    String cateKeywords = "";


    /**
     * First target-type-1 entry from showDefaults; showDefaults only replaces it while null, and
     * onRuleSubmitted nulls it so the next load is accepted.
     */
    private TrainDefaultWrapper.TrainDefaultEntity defaultCateEntity;
    /**
     * Category label shown as the "name:" prefix of etUserInput in category mode; an empty value
     * makes touches open the category dialog instead of the keyboard.
     */
    String cateName;
    /**
     * Wires click, touch, text and layout listeners. The key listener and the text watcher
     * together keep the mode's prefix at the start of etUserInput.
     */
    private void initListeners() {
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_MASK, true)) {
            imgStar.setShowMask(false);
            imgStar.setOnClickListener(null);
        } else {
            imgStar.setOnClickListener(this::onStarAvatarClick);
        }
        tvBack.setOnClickListener(this::onBackClick);
        tvRule.setOnClickListener(this::onRuleClick);

        // 删除键不能删掉前缀
        etUserInput.setOnKeyListener((v, keyCode, event) -> {
            // Consumes delete when the text is only the prefix or the cursor ends within it: with
            // prefix "Food:" (5 chars) a cursor at 5 is blocked, at 6 the delete goes through. In
            // modes without a prefix the prefix is empty, so only a delete at position 0 is
            // consumed.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                String prefix = getInputPrefix();
                if (prefix.equals(etUserInput.getText().toString())) {
                    return true;
                }
                return etUserInput.getSelectionEnd() <= prefix.length();
            }
            return false;
        });
        etUserInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until a label is chosen there is no prefix to guard, so edits are left alone.
                if (isCateMode()) {
                    if (TextUtils.isEmpty(cateName)) {
                        return;
                    }
                } else if (isEmojiMode()) {
                    if (TextUtils.isEmpty(emojiName)) {
                        return;
                    }
                }
                String prefix = getInputPrefix();
                // In modes other than category and emoji the prefix is empty and every string
                // starts with it, so nothing below runs; this also keeps buildHighlightText from
                // returning null here.
                if (s.toString().equals(prefix) || s.toString().startsWith(prefix)) {
                    // ignore
                } else {
                    // Repairs an edit that broke the prefix. Typing "x" at position 0 of
                    // "Food:lunch" gives start 0, count 1: the char is deleted, the nested
                    // callback sees the restored text, and since s is the live Editable the
                    // startsWith check below then passes. Otherwise the highlighted prefix is
                    // inserted again at 0.
                    if (start < prefix.length()) {
                        etUserInput.getText().delete(start, count + start);
                    }
                    if (!s.toString().startsWith(prefix)) {
                        etUserInput.getText().insert(0, buildHighlightText(prefix));
                    }
                }
                // Last fallback when the text ends up shorter than the prefix: reset to the bare
                // prefix.
                if (s.length() < prefix.length()) {
                    setInputText(prefix, "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        EditTextTouchHelper touchHelper = new EditTextTouchHelper();
        etUserInput.setOnTouchListener((v, event) -> onUserInputTouch(touchHelper, v, event));
        etStarInput.setOnTouchListener((v, event) -> onStarInputTouch(touchHelper, v, event));
        imgUploadPic.setOnClickListener(this::onUploadPicClick);
        imgUploadRecord.setOnClickListener(this::onUploadRecordClick);
        imgUploadAside.setOnClickListener(this::showAsideDialog);
        cardUploadVideo.setOnClickListener(this::onVideoCardClick);
        // Only the first save click in each one-second window passes, so a double tap cannot
        // submit twice.
        addDisposable(RxView.clicks(tvSave)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSubmitClick));
        tvStatement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvStatement.setOnClickListener(this::onStatementClick);
        scrollview.setOnTouchListener(this::onScrollTouch);
        // Detects the soft keyboard from layout changes; see KeyboardLayoutListener.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
        WindowUtils.adjustWindow(this);
    }

    private void onSubmitClick(Object o) throws Exception {
        submitRecord();
    }

    /**
     * Returns true, consuming the touch so the field gets no focus, while category or emoji mode
     * has no label yet; the same touch opens the matching picker. Once labelled and with the
     * keyboard already up, the keyword popup is shown at the last measured keyboard height.
     */
    private boolean onUserInputTouch(EditTextTouchHelper touchHelper, View v, MotionEvent event) {
        touchHelper.handleTouch(etUserInput, event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LogUtils.d("et_user_input", "onTouch");
            if (isCateMode()) {
                if (TextUtils.isEmpty(cateName)) {
                    showCateDialog();
                } else if (!TextUtils.isEmpty(cateName) && softKeyboardShowing) {
                    etUserInput.requestFocus();
                    etUserInput.setCursorVisible(true);
                    showKeyboardPopup(ScreenUtils.getScreenWidth() / 2, keyboardHeight);
                }
            } else if (isEmojiMode()) {
                if (TextUtils.isEmpty(emojiName)) {
                    showEmotionSelector();
                } else if (!TextUtils.isEmpty(emojiName) && softKeyboardShowing) {
                    etUserInput.requestFocus();
                    etUserInput.setCursorVisible(true);
                    showKeyboardPopup(ScreenUtils.getScreenWidth() / 2, keyboardHeight);
                }
            } else if (isWordMode()) {
                etUserInput.requestFocus();
                etUserInput.setCursorVisible(true);
            }
        }
        return (isCateMode() && TextUtils.isEmpty(cateName)) || (isEmojiMode() && TextUtils.isEmpty(emojiName));
    }

    /**
     * Focusing the reply field closes the keyword popups, which belong to etUserInput; returning
     * false lets the EditText handle the touch itself.
     */
    private boolean onStarInputTouch(EditTextTouchHelper touchHelper, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            etStarInput.requestFocus();
            etStarInput.setCursorVisible(true);
            dismissPopups();
        }
        touchHelper.handleTouch(etStarInput, event);
        return false;
    }

    /**
     * No image yet opens the chooser; an existing image opens a preview whose delete action calls
     * clearImage.
     */
    private void onUploadPicClick(View v) {
        if (TextUtils.isEmpty(media.getImagePath())) {
            if (choosePhotoDialog == null) {
                choosePhotoDialog = new ChoosePhotoDialog();
            }
            choosePhotoDialog.show(getSupportFragmentManager(), choosePhotoDialog.getClass().getName());
            choosePhotoDialog.setOnChooseListener(this::onPhotoChoiceResult);
        } else {
            showPhotoPreview();
        }
        KeyboardUtils.hideSoftInput(etStarInput);
    }

    private void showPhotoPreview() {
        PhotoViewDialog dialog = new PhotoViewDialog(this, media.getImagePath(), true);
        dialog.setPhotoViewListener(this::clearImage);
        dialog.showDialog();
    }

    /**
     * Clears the image path and restores the upload icon, so the next click opens the chooser
     * again.
     */
    private void clearImage(int index, String path) {
        media.setImagePath(null);
        ImageLoaderManager.with(this)
                .load(R.drawable.train_upload_pic_icon)
                .placeholder(R.drawable.remarks)
                .into(imgUploadPic);
    }

    /**
     * Choice 1 picks a local image; any other value opens OnlineEmoticonActivity for the current
     * star, whose result comes back as REQUEST_ONLINE_EMOTICON.
     */
    private void onPhotoChoiceResult(int type) {
        if (type == 1) {
            setMaxSize(1024);
            pickImage();
        } else {
            Intent intent = new Intent(this, OnlineEmoticonActivity.class);
            intent.putExtra("intent_star_id", rule.star_id);
            intent.putExtra("intent_star_name", starName);
            intent.putExtra("intent_star_headimg", starHeadImg);
            startActivityForResult(intent, REQUEST_ONLINE_EMOTICON);
        }
    }

    /**
     * Below Android M the record permission is probed through PermissionChecker; from M on the
     * dialog opens directly.
     */
    private void onUploadRecordClick(View v) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onRecordPermissionCheck();
        } else {
            showAudioDialog();
        }
    }
    private void onRecordPermissionCheck() {
        if (PermissionChecker.hasRecordPermission()) {
            showAudioDialog();
        } else {
            showAudioDialog();
            ToastUtils.showInfo("请到设置中打开叨叨记账的录音权限");
        }
    }
    private TrainAudioDialog audioDialog;

    /**
     * A new dialog is built each time and seeded with the current audio, so it shows an existing
     * recording; its callbacks keep media and the record icon in step.
     */
    private void showAudioDialog() {
        audioDialog = new TrainAudioDialog();
        audioDialog.setAudio(media.isRecord(), media.getAudioPath());
        audioDialog.setCallback(new TrainAudioDialog.AudioCallback() {
            @Override
            public void onAudioCleared(String path, boolean isRecord) {
                media.setAudioPath(null, isRecord);
                ImageLoaderManager.with(TrainDaoDaoNewActivity.this)
                        .load(R.drawable.train_upload_record_icon)
                        .centerCrop()
                        .transform(new GlideRoundTransform(6))
                        .placeholder(R.drawable.remarks)
                        .into(imgUploadRecord);
            }

            @Override
            public void onAudioRecorded(String path, boolean isRecord) {
                media.setAudioPath(path, isRecord);
                ImageLoaderManager.with(TrainDaoDaoNewActivity.this)
                        .load(R.drawable.train_audio_icon)
                        .centerCrop()
                        .transform(new GlideRoundTransform(6))
                        .placeholder(R.drawable.remarks)
                        .into(imgUploadRecord);
            }
        });
        audioDialog.show(getSupportFragmentManager(), TrainAudioDialog.class.getSimpleName());
    }

    /**
     * The aside dialog is reused and refilled from media before showing, so it always opens with
     * the saved text.
     */
    private void showAsideDialog(View v) {
        if (asideDialog == null) {
            asideDialog = new AsideDialog(this);
        }
        asideDialog.setContent(media.getAsideContent());
        asideDialog.show();
        asideDialog.setCallback(this::setAsideContent);
    }

    /**
     * Empty content counts as no aside: the icon switches back to normal and submitRecord treats
     * the aside as missing.
     */
    private void setAsideContent(String content) {
        media.setAsideCoontent(content);
        if (!TextUtils.isEmpty(content)) {
            imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_selected);
        } else {
            imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_normal);
        }
    }

    /**
     * Without a video, pickMedia starts selection and onVideoPicked forwards it to
     * TrainVideoActivity under REQUEST_VIDEO_ALBUM; with one, that activity opens as a preview
     * under REQUEST_VIDEO_PREVIEW. Both results land in onActivityResult.
     */
    private void onVideoCardClick(View v) {
        if (media.getVideoInfo() == null) {
            pickMedia(25);
        } else {
            Intent intent = new Intent(this, TrainVideoActivity.class);
            intent.putExtra("video_info", media.getVideoInfo());
            startActivityForResult(intent, REQUEST_VIDEO_PREVIEW);
        }
        KeyboardUtils.hideSoftInput(etStarInput);
    }

    /**
     * Ignored until showTrainDaoDao has delivered the wrapper holding the statement address.
     */
    private void onStatementClick(View v) {
        if (trainWrapper == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(BrowserActivity.URL_KEY, trainWrapper.statement);
        WebRouter.openPage(TrainDaoDaoNewActivity.this, "openWebPage", bundle);
    }

    /**
     * Keeps the first default of target type 1 (category) and 2 (emoji), only while none is held
     * yet. Each applyDefault call zeroes the other mode's rule fields, so after the loop the
     * fields of whichever came last win; the block below therefore re-applies the current mode's
     * default and writes its label and keywords into the field.
     */
    @Override
    public void showDefaults(List<TrainDefaultWrapper.TrainDefaultEntity> defaults) {
        for (TrainDefaultWrapper.TrainDefaultEntity value : defaults) {
            if (value.getTarget_type() == 1) {
                if (defaultCateEntity == null) {
                    defaultCateEntity = value;
                    applyDefaultCate();
                    cateKeywords = defaultCateEntity.getKeywords();
                }
            } else if (value.getTarget_type() == 2) {
                if (defaultEmojiEntity == null) {
                    defaultEmojiEntity = value;
                    applyDefaultEmoji();
                    emojiKeywords = defaultEmojiEntity.getKeywords();
                }
            }
        }
        if (isCateMode()) {
            applyDefaultCate();
            if (etUserInput != null) {
                setInputText(String.format("%s:", cateName), cateKeywords);
            }
        } else if (isEmojiMode()) {
            applyDefaultEmoji();
            if (etUserInput != null) {
                setInputText(String.format("%s,", emojiName), emojiKeywords);
            }
        }
    }

    private TrainDefaultWrapper.TrainDefaultEntity defaultEmojiEntity;

    String emojiKeywords = "";
    /**
     * REQUEST_VIDEO_PREVIEW and REQUEST_VIDEO_ALBUM share one branch in onActivityResult; only the
     * album code always starts an upload.
     */
    public static final int REQUEST_VIDEO_PREVIEW = 998;
    public static final int REQUEST_VIDEO_ALBUM = 999;
    /**
     * Star chosen in the picker or passed to showRule; its autokid is saved to preferences after a
     * successful submit.
     */
    private UStar selectedStar;

    private String starName;

    /**
     * Touching the scroll area hides an open keyboard; returning false keeps scrolling working.
     */
    private boolean onScrollTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && softKeyboardShowing) {
            KeyboardUtils.hideSoftInput(TrainDaoDaoNewActivity.this);
        }
        return false;
    }

    private String starHeadImg;

    /**
     * One popup per mode, category and emoji; dismissPopups nulls them so showKeyboardPopup builds
     * fresh ones.
     */
    private KeywordPopupWindow keywordPopup;
    private KeywordPopupWindow emoticonPopup;


    private void onStarAvatarClick(View v) {
        if ((int) ManagerHolder.getStarRepository().countStars(UserSession.getUserId()) <= 1) {
            return;
        }
        showStarDialog();
    }

    /**
     * The picker is created once and reused; the current star's autokid, or "-1" when none is
     * chosen, marks the preselected row.
     */
    private void showStarDialog() {
        KeyboardUtils.hideSoftInput(this);
        if (starSelectDialog == null) {
            starSelectDialog = new UStarPickerDialog(this, UStarPickerDialog.DialogMode.MODE_TEACH);
        }
        starSelectDialog.setSelectedId(selectedStar == null ? "-1" : selectedStar.getAutokid());
        starSelectDialog.setListener(this::onStarSelected);
        starSelectDialog.show();
    }

    /**
     * A star entry sets its own id and its role; a role entry sets role_id and clears star_id; any
     * other entry keeps only its role id. The avatar, name and head image are stored for
     * OnlineEmoticonActivity and the labels refreshed.
     */
    private void onStarSelected(UStar star) {
        if (star == null) {
            return;
        }
        selectedStar = star;
        if (star.isStar()) {
            rule.star_id = star.getValue();
            rule.role_id = star.getRole_id();
        } else if (star.isRole()) {
            rule.star_id = 0;
            rule.role_id = star.getValue();
        } else {
            rule.star_id = 0;
            rule.role_id = star.getRole_id();
        }
        rule.who = star.getStar_name();
        rule.autokid = star.getAutokid();
        ImageLoaderManager.with(this)
                .asBitmap()
                .load(star.getHeadImg())
                .transform(new CircleTransform(this))
                .placeholder(RoleHelper.getAvatarRes(star.getRole_id()))
                .into(imgStar);
        starName = star.getStar_name();
        starHeadImg = star.getHeadImg();
        tvTitle2.setText(RoleHelper.getDescriptionLabel(-1, this));
        if (isRoleMode()) {
            tvDesc2.setText(RoleHelper.getInputHint(-1, this));
        }
    }

    @BindView(R.id.rl_user_input)
    View rlUserInput;

    private EmotionSelectorDialog emotionSelectorDialog;

    /**
     * Handles the emoji topic picker. A null selection means no restriction: emoji_id becomes -1
     * with a fixed label. Either way the old "name," prefix is stripped so typed keywords move
     * behind the new one, e.g. "Cats,hello" becomes "Dogs,hello".
     */
    private EmotionSelectorDialog.EmotionSelectListener emotionSelectListener = new EmotionSelectorDialog.EmotionSelectListener() {
        @Override
        public void onCancel() {}

        @Override
        public void onEmotionSelected(@Nullable Emoticons emoticons) {
            if (emoticons != null) {
                String oldPrefix = emojiName;
                emojiName = emoticons.emojiName;
                rule.emoji_id = emoticons.emojiID;
                emotionSelectorDialog.setSelectedId(String.valueOf(rule.emoji_id));
                String str = etUserInput.getText().toString().trim().replace(String.format("%s,", oldPrefix), "");
                if (etUserInput != null) {
                    setInputText(String.format("%s,", emojiName), str);
                }
                emotionSelectorDialog.dismiss();
                if (etUserInput != null) {
                    etUserInput.requestFocus();
                    etUserInput.setCursorVisible(true);
                }
                // Delayed as in trainTypeSelected so the keyboard is requested after the dialog is
                // dismissed.
                new Handler().postDelayed(()-> refocusInput(), 200);
            } else {
                String oldPrefix = emojiName;
                emojiName = "不限";
                rule.emoji_id = -1;
                emotionSelectorDialog.setSelectedId(String.valueOf(rule.emoji_id));
                String str = etUserInput.getText().toString().trim().replace(String.format("%s,", oldPrefix), "");
                if (etUserInput != null) {
                    setInputText(String.format("%s,", emojiName), str);
                }
                emotionSelectorDialog.dismiss();
                if (etUserInput != null) {
                    etUserInput.requestFocus();
                    etUserInput.setCursorVisible(true);
                }
                new Handler().postDelayed(()-> refocusInputAfterReset(), 200);
            }
        }

        private void refocusInput() {
            KeyboardUtils.showSoftInput(etUserInput);
        }

        private void refocusInputAfterReset() {
            KeyboardUtils.showSoftInput(etUserInput);
        }
    };

    private String pendingKeywords = "";

    /**
     * Filled by showEmoticonLists; replaced as a whole on each call.
     */
    private List<List<Emoticons>> emoticonList = new ArrayList<>();
    String emojiName;

    /**
     * Categories come from the shared emoticon cache; the selection is reset to "0" on every
     * opening, not to the current emoji_id.
     */
    private void showEmotionSelector() {
        if (emotionSelectorDialog == null) {
            emotionSelectorDialog = new EmotionSelectorDialog();
            emotionSelectorDialog.setListener(emotionSelectListener);
        }
        List<EmoticonsCategory> emojiList = ManagerHolder.getEmoticonsCache().getCategories();
        emotionSelectorDialog.setSelectedId("0");
        emotionSelectorDialog.setCategories(emojiList);
        emotionSelectorDialog.show(getSupportFragmentManager(), EmotionSelectorDialog.class.getSimpleName());
    }
    /**
     * Avatar fallback order: with no star, the chat info image if present; a star with an http
     * head image loads it; otherwise the role's built-in avatar.
     */
    private void loadStarAvatar(UStar star, RuleWrapper.Rule chatInfo) {
        if (star == null) {
            if (chatInfo != null && chatInfo.star_img != null) {
                ImageLoaderManager.with(this)
                        .asBitmap()
                        .load(chatInfo.star_img)
                        .transform(new CircleTransform(this))
                        .placeholder(R.drawable.default_avatar)
                        .into(imgStar);
            }
        } else {
            if (!TextUtils.isEmpty(star.getHeadImg()) && AccountTextUtils.isHttpUrl(star.getHeadImg())) {
                ImageLoaderManager.with(this)
                        .asBitmap()
                        .load(star.getHeadImg())
                        .transform(new CircleTransform(this))
                        .placeholder(R.drawable.default_avatar)
                        .into(imgStar);
            } else {
                ImageLoaderManager.with(this)
                        .asBitmap()
                        .load(RoleHelper.getAvatarRes(star.getRole_id()))
                        .transform(new CircleTransform(this))
                        .placeholder(R.drawable.default_avatar)
                        .into(imgStar);
            }
        }
    }

    public static final String EXTRA_EMOTION_RESULT = "emotion_result";

    public static final String EXTRA_CHAT_STAR_KID = "chat_star_kid";
    public static final String EXTRA_RECORD_ID = "record_id";

    /**
     * Rebuilds etUserInput as a bold coloured label followed by plain text and moves the cursor to
     * the end of the trimmed text: "Food:" plus "lunch" gives "Food:lunch" with the cursor at 10.
     * Modes other than emoji, word and category leave the text unchanged.
     */
    final void setInputText(String label, String suffix) {
        if (isEmojiMode()) {
            String prefix = String.format("<font color=\'#ffc44c\'><strong>%s</strong></font>", label);
            etUserInput.setText(Html.fromHtml(prefix + suffix));
        } else if (isWordMode()) {
            // Word mode concatenates a String, so the spans are dropped and a full-width comma is
            // appended: "apple" becomes "apple，", which validateInput later splits on.
            etUserInput.setText(Html.fromHtml(String.format("%s", label + suffix)) + "，");
        } else if (isCateMode()) {
            String prefix = String.format("<font color=\'#262a33\'><strong>%s</strong></font>", label);
            etUserInput.setText(Html.fromHtml(prefix + suffix));
        }
        etUserInput.setSelection(etUserInput.getText().toString().trim().length());
    }

    /**
     * Same colours as setInputText, used by the text watcher to re-insert a removed prefix.
     */
    private Spanned buildHighlightText(String label) {
        if (isCateMode()) {
            return Html.fromHtml("<font color='#262a33'><strong>" + label + "</strong></font>");
        }
        if (isEmojiMode()) {
            return Html.fromHtml("<font color='#ffc44c'><strong>" + label + "</strong></font>");
        }
        return null;
    }

    /**
     * Runs from the first-submit confirmation; sends the same values as the direct path in
     * submitRecord, read at confirm time.
     */
    private void submitAfterConfirm(String content) {
        presenter.submitMedia(media, rule, selectedEmoticon, etStarInput.getText().toString().trim());
    }

    /**
     * Checks in order: network, trigger text (skipped for fixed-event modes), at least one reply
     * part, finished video upload, and a 500 character limit on both fields. The first ever submit
     * (recordCount 0) goes through a confirmation dialog; later ones go straight to the presenter.
     */
    private void submitRecord() {
        KeyboardUtils.hideSoftInput(this);
        TextUtils.isEmpty(uuid);
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showError("连接失败，请检查网络");
            return;
        }
        if (!isNoInputMode()) {
            if (validateInput()) {
                return;
            }
        }
        String inputText = etStarInput.getText().toString().trim();
        if (TextUtils.isEmpty(media.getImagePath()) && TextUtils.isEmpty(media.getAudioPath()) && TextUtils.isEmpty(media.getAsideContent()) && TextUtils.isEmpty(inputText)
                && media.getVideoInfo() == null) {
            ToastUtils.showToast("请填写回复内容哦！", false);
            return;
        }
        VideoRecord videoRecord = media.getVideoInfo();
        // A picked video counts only after showVideoUploaded has stored an http address; a local
        // path still uploading blocks the submit.
        if (videoRecord != null) {
            if (videoRecord.getVideoPath() == null || !AccountTextUtils.isHttpUrl(videoRecord.getVideoPath())) {
                ToastUtils.showToast("稍等哦，视频还未上传完成", false);
                return;
            }
        }
        // etUserInput.length() counts the prefix too, so "Food:" uses 5 of the 500.
        if (inputText.length() > 500 || etUserInput.length() > 500) {
            ToastUtils.showError("不得超过500字内容");
            return;
        }
        if (recordCount == 0) {
            TipDialog dialog = new TipDialog();
            dialog.setTitle("\u30fe(=\u00b7\u03c9\u00b7=)o");
            dialog.setMessage("提交后,若审核通过将会开放给所有使用该人物的用户哦,确定提交吗");
            dialog.setNegativeButton("取消", true);
            dialog.setPositiveButton("确定", true);
            dialog.show(getSupportFragmentManager(), "checkIsFirstTimeSubmit");
            dialog.setPositiveListener(this::submitAfterConfirm);
        } else {
            presenter.submitMedia(media, rule, selectedEmoticon, etStarInput.getText().toString().trim());
        }
    }

    /**
     * Online emoticon picked through OnlineEmoticonActivity; cleared when a local image is picked
     * or after a just-train submit.
     */
    private EmoticonBean selectedEmoticon;
    /**
     * Label prefix guarded by the key listener and text watcher; empty in all other modes.
     */
    private String getInputPrefix() {
        if (isCateMode()) {
            return String.format("%s:", cateName);
        }
        if (isEmojiMode()) {
            return String.format("%s,", emojiName);
        }
        return "";
    }

    /**
     * Returns true when the input is invalid, after showing a toast, and false after copying the
     * trigger into rule. The prefix is stripped first; outside emoji mode the category pattern is
     * used. In word mode full-width commas become ASCII ones and the list is stored as JSON:
     * "apple，banana，" yields ["apple","banana"], since split drops trailing empty strings. Emoji
     * mode accepts an empty keyword.
     */
    private boolean validateInput() {
        String text = etUserInput.getText().toString().trim()
                .replace(isEmojiMode() ? String.format("%s,", emojiName) : String.format("%s:", cateName),
                        "");
        if (isCateMode()) {
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast("请添加关键词", false);
                return true;
            }
            rule.word = text;
            rule.wordS = text;
        } else if (isWordMode()) {
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast("请添加单词", false);
                return true;
            }
            List<Object> words = new ArrayList<>();
            words.addAll(Arrays.asList(text.replaceAll("，", ",").split(",")));
            rule.english_words = JsonUtils.toJson(words);
        } else if (isEmojiMode()) {
            rule.word = text;
            rule.wordS = text;
        }
        return false;
    }

    /**
     * indices is parallel to titles, so tab 2 selects target type 6, reminder mode. The initial
     * selection below maps the current mode back to its tab; other modes select no tab here.
     */
    private void setupIndicator() {
        String[] titles = {"话题", "记账", "记账提醒", "初次见面"};
        int[] indices = {2, 1, 6, 4};
        if (!shouldShowIndicator()) {
            mMagicIndicator.setVisibility(View.VISIBLE);
            FragmentContainerHelper indicatorHelper = new FragmentContainerHelper(mMagicIndicator);
            net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator navigator = new net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator(this);
            navigator.setAdapter(new MagicIndicatorAdapter(this, titles, indicatorHelper, indices));
            mMagicIndicator.setNavigator(navigator);
            if (isEmojiMode()) {
                indicatorHelper.handlePageSelected(0);
            } else if (isCateMode()) {
                indicatorHelper.handlePageSelected(1);
            } else if (isReminderMode()) {
                indicatorHelper.handlePageSelected(2);
            } else if (isFirstMeetMode()) {
                indicatorHelper.handlePageSelected(3);
            }
        }
    }
    /**
     * Nulling the popups makes showKeyboardPopup build new ones with fresh callbacks next time.
     */
    private void dismissPopups() {
        if (keywordPopup != null && keywordPopup.isShowing()) {
            keywordPopup.dismiss();
            keywordPopup = null;
        }
        if (emoticonPopup != null && emoticonPopup.isShowing()) {
            emoticonPopup.dismiss();
            emoticonPopup = null;
        }
    }

    /**
     * Set on back or when the video is removed, and cleared when a new upload starts in
     * onActivityResult.
     */
    @Override
    public boolean isUploadCancelled() {
        return uploadCancelled;
    }

    @Override
    public void showProgress(String videoPath, double progress) {
        // progress is treated as a fraction and truncated to a percent, e.g. 0.456 shows 45.
        mVideoUploadCoverView.setProgress((int) (progress * 100));
    }

    @Override
    public void showVideoUploaded(String videoPath) {
        // Storing the remote address is what lets submitRecord accept the video.
        media.getVideoInfo().setVideoPath(videoPath);
        mVideoUploadCoverView.setState(2);
    }

    private TrainTypeDialog trainTypeDialog;

    /**
     * Needs the wrapper from showTrainDaoDao for the category list; the current cateEntity's index
     * marks the preselected entry, -1 if it is not in the list.
     */
    private void showCateDialog() {
        if (trainWrapper == null) {
            ToastUtils.showError("网络连接错误");
            return;
        }
        int index = trainWrapper.cate_all.indexOf(cateEntity);
        if (trainTypeDialog == null) {
            trainTypeDialog = new TrainTypeDialog();
        }
        trainTypeDialog.setData(trainWrapper.cate_all, index);
        trainTypeDialog.show(getSupportFragmentManager(), TrainTypeDialog.class.getSimpleName());
    }

    /**
     * Marks any running upload as cancelled before closing.
     */
    private void onBackClick(View v) {
        uploadCancelled = true;
        KeyboardUtils.hideSoftInput(this);
        finish();
    }

    private void onRuleClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(BrowserActivity.URL_KEY, "https://m.bookkeeping.example/article/webshow/3");
        WebRouter.openPage(TrainDaoDaoNewActivity.this, "openWebPage", bundle);
    }

    /**
     * In just-train mode the screen is reset for another entry: the current mode's default is
     * dropped so showDefaults accepts a fresh one from loadDefaultRules, rule and media are
     * replaced, and every attachment icon and both fields are cleared. Otherwise it opens
     * TrainAndReviewActivity and closes.
     */
    @Override
    public void onRuleSubmitted() {
        recordCount++;
        ToastUtils.showInfo("提交成功");
        if (selectedStar != null) {
            SpUtils.getInstance("record").put("new_star_auto_kid", selectedStar.getAutokid());
        }
        EventBusHelper.post(new PageEvent());
        if (justTrain) {
            if (isEmojiMode()) {
                defaultEmojiEntity = null;
                emojiName = "";
            } else if (isCateMode()) {
                defaultCateEntity = null;
                cateName = "";
            }
            presenter.loadDefaultRules();
            rule = new TrainRule();
            media = new TrainMedia();
            imgUploadPic.setImageResource(R.drawable.train_upload_pic_icon);
            ivCover.setImageResource(0);
            mVideoUploadCoverView.setState(0);
            imgUploadRecord.setImageResource(R.drawable.train_upload_record_icon);
            imgUploadAside.setImageResource(R.drawable.train_upload_aside_icon_normal);
            selectedEmoticon = null;
            etStarInput.setText("");
            etUserInput.setText("");
            // Reloads the rule with the same values as initListener, since rule was just replaced.
            presenter.submitRule(justTrain, targetType, uuid, chatStarKid, isFromReviewRecord);
        } else {
            startActivity(new Intent(this, TrainAndReviewActivity.class));
            finish();
        }
    }

    /**
     * Last measured difference between screen height and visible frame bottom; used as the popup
     * offset.
     */
    private int keyboardHeight;

    @Override
    public boolean isFirstMeetMode() {
        return targetType == 4;
    }

    @Override
    public void showVideoUploadFailed(String message) {
        ToastUtils.showToast(message, false);
        mVideoUploadCoverView.setState(3);
    }

    private boolean uploadCancelled = false;

    private void onNoticeConfirmed(String content) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult", "TrainDaoDaoNewActivity");
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_KEYWORD_SEARCH) {
                if (data.getExtras() == null) {
                    return;
                }
                // Without a category label the chosen keyword replaces the text with no prefix.
                if (TextUtils.isEmpty(cateName)) {
                    etUserInput.setText(data.getExtras().getString("keyword"));
                } else {
                    setInputText(String.format("%s:", cateName), data.getExtras().getString("keyword"));
                }
            } else if (requestCode == REQUEST_ONLINE_EMOTICON) {
                if (data.getExtras() == null) {
                    return;
                }
                // A picked online emoticon replaces the image; media keeps its URL as the image
                // path.
                selectedEmoticon = (EmoticonBean) data.getExtras().getParcelable(EXTRA_EMOTION_RESULT);
                if (selectedEmoticon == null) {
                    return;
                }
                ImageLoaderManager.with(this)
                        .load(selectedEmoticon.url)
                        .placeholder(R.drawable.remarks)
                        .into(imgUploadPic);
                media.setImagePath(selectedEmoticon.url);
            } else if (requestCode == REQUEST_VIDEO_PREVIEW || requestCode == REQUEST_VIDEO_ALBUM) {
                // A result without video_info clears the video and marks the upload cancelled.
                if (data.getSerializableExtra("video_info") == null) {
                    media.setVideoInfo(null);
                    ivCover.setVisibility(View.GONE);
                    mVideoUploadCoverView.setState(0);
                    uploadCancelled = true;
                } else {
                    VideoRecord record = (VideoRecord) data.getSerializableExtra("video_info");
                    long limitLength = AppConfig.getInstance().getVideoMaxSize();
                    // Files larger than the configured limit in MB are rejected before anything
                    // changes, e.g. a 60 MB file against a limit of 50.
                    if (FileUtils.getFileSizeMb(record.getVideoLocalPath()) > limitLength) {
                        ToastUtils.showToast("请上传小于" + limitLength + "M的视频", false);
                        return;
                    }
                    ivCover.setVisibility(View.VISIBLE);
                    VideoRecord old = media.getVideoInfo();
                    // Keeps the remote address of an already uploaded video, so returning from a
                    // preview does not require a new upload.
                    if (old != null) {
                        record.setVideoPath(old.getVideoPath());
                    }
                    media.setVideoInfo(record);
                    ImageLoaderManager.with(this)
                            .load(record.getVideoCover())
                            .placeholder(R.drawable.ic_cover)
                            .error(R.drawable.ic_cover)
                            .into(ivCover);
                    // An upload starts for every album pick, and for a preview only if the earlier
                    // upload failed.
                    if (requestCode == REQUEST_VIDEO_ALBUM || mVideoUploadCoverView.isFailed()) {
                        mVideoUploadCoverView.setState(1);
                        uploadCancelled = false;
                        presenter.addVideo(record);
                    }
                }
                LogUtils.d("wtf", "" + media.getVideoInfo());
            }
        }
    }

    /**
     * Releases the photo chooser and emoji selector dialogs held in fields.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
        if (choosePhotoDialog != null) {
            choosePhotoDialog.release();
            choosePhotoDialog = null;
        }
        if (emotionSelectorDialog != null) {
            emotionSelectorDialog.release();
        }
    }

    /**
     * A touch that reaches the activity itself hides the keyboard of the focused view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


    @BindView(R.id.container)
    View mContainer;
    /**
     * Shows the mode's keyword popup at the bottom of the container, offset by the keyboard height
     * so it sits above the keyboard; nothing happens unless etUserInput has focus. A category
     * popup already showing is only moved. Its callbacks open the category dialog or
     * KeywordSearchActivity for the current cate1_id, whose keyword returns as
     * REQUEST_KEYWORD_SEARCH.
     */
    private void showKeyboardPopup(int offsetX, int offsetY) {
        if (!etUserInput.hasFocus()) {
            return;
        }
        if (isCateMode()) {
            if (keywordPopup != null && keywordPopup.isShowing()) {
                updatePopupPosition(offsetX, offsetY);
                return;
            }
            if (keywordPopup == null) {
                keywordPopup = new KeywordPopupWindow(this, 0);
            }
            keywordPopup.setCallback(new KeywordPopupWindow.KeywordPopupCallback() {
                @Override
                public void onCateClick() {
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(etUserInput);
                    showCateDialog();
                }

                @Override
                public void onKeywordClick() {
                    Intent intent = new Intent(TrainDaoDaoNewActivity.this, KeywordSearchActivity.class);
                    intent.putExtra("cate_id", rule.cate1_id);
                    startActivityForResult(intent, REQUEST_KEYWORD_SEARCH);
                }
            });
            keywordPopup.showAtLocation(mContainer, Gravity.BOTTOM, offsetX, offsetY);
        } else if (isEmojiMode()) {
            if (emoticonPopup != null && emoticonPopup.isShowing()) {
                updatePopupPosition(offsetX, offsetY);
            }
            if (emoticonPopup == null) {
                emoticonPopup = new KeywordPopupWindow(this, 1);
            }
            emoticonPopup.setCallback(new KeywordPopupWindow.KeywordPopupCallback() {
                @Override
                public void onCateClick() {
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(etUserInput);
                    showEmotionSelector();
                }

                @Override
                public void onKeywordClick() {}
            });
            emoticonPopup.showAtLocation(mContainer, Gravity.BOTTOM, offsetX, offsetY);
        }
    }
    /**
     * Moves the showing popup of the current mode; width and height are kept.
     */
    private void updatePopupPosition(int offsetX, int offsetY) {
        if (isCateMode()) {
            if (keywordPopup != null && keywordPopup.isShowing()) {
                keywordPopup.update(offsetX, offsetY, keywordPopup.getWidth(), keywordPopup.getHeight());
            }
        } else if (isEmojiMode()) {
            if (emoticonPopup != null && emoticonPopup.isShowing()) {
                emoticonPopup.update(offsetX, offsetY, emoticonPopup.getWidth(), emoticonPopup.getHeight());
            }
        }
    }

    /**
     * Stores the record count used by submitRecord. When allow_guide is 0 a notice dialog is shown
     * whose cancel and confirm both finish the screen, so the screen cannot be used.
     */
    @Override
    public void showRecordCount(TrainRecordCountEntity record) {
        recordCount = record.getAll();
        if (record.getAllow_guide() == 0) {
            TipDialog dialog = new TipDialog();
            dialog.setTitle("提示");
            dialog.setMessage(record.getNotice_msg());
            dialog.setPositiveButton("我知道啦", true);
            dialog.setNegativeButton("", false);
            dialog.show(getSupportFragmentManager(), "isAllowTrain");
            dialog.setCancelListener(this::finish);
            dialog.setPositiveListener(this::onNoticeConfirmed);
        }
    }

    @Override
    public void showTrainDaoDao(TrainDaoDaoWrapper wrapper) {
        trainWrapper = wrapper;
    }

    /**
     * Compares the visible frame with the screen height: with a 2000 px screen and frame bottom at
     * 1200 the difference 800 exceeds 2000 / 5 = 400, so the keyboard counts as shown and the
     * popup is placed 800 px up. Below the threshold, popups are closed only on the
     * shown-to-hidden change.
     */
    private final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int mScreenHeight = ScreenUtils.getScreenHeight();
            int heightDifference = mScreenHeight - frame.bottom;
            boolean wasOpened = softKeyboardShowing;
            if (Math.abs(heightDifference) > mScreenHeight / 5) {
                softKeyboardShowing = true;
                etUserInput.setCursorVisible(true);
                showKeyboardPopup(ScreenUtils.getScreenWidth() / 2, heightDifference);
            } else {
                if (wasOpened) {
                    dismissPopups();
                }
                etUserInput.setCursorVisible(false);
                softKeyboardShowing = false;
            }
            keyboardHeight = heightDifference;
            LogUtils.d("onGlobalLayout", "mIsSoftKeyBoardShowing:" + softKeyboardShowing + " keyboardHeight:" + heightDifference);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_new;
    }
    /**
     * Each predicate compares targetType with its own constant, so at most one is true at a time.
     */
    @Override
    public boolean isBirthdayMode() {
        return targetType == 3;
    }

    @Override
    public boolean isReminderMode() {
        return targetType == 6;
    }

    @Override
    public boolean isCateMode() {
        return targetType == 1;
    }

    @Override
    public boolean isGoodNightMode() {
        return targetType == 20;
    }

    @Override
    public boolean isRoleMode() {
        return targetType == 7;
    }

    @Override
    public boolean isEmojiMode() {
        return targetType == 2;
    }

    @Override
    public boolean isWordMode() {
        return targetType == 100;
    }

    @Override
    public boolean isBackWordMode() {
        return targetType == 101;
    }

    @Override
    public boolean isMemorizeWordMode() {
        return targetType == 102;
    }

    @Override
    public boolean isWrongWordMode() {
        return targetType == 103;
    }

    @Override
    public boolean isFriendMode() {
        return targetType == 17;
    }
    /**
     * Launches the just-train flow in emoji topic mode with the star mask off, so the star picker
     * click is not set.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TrainDaoDaoNewActivity.class);
        intent.putExtra(EXTRA_IS_JUST_TRAIN, true);
        intent.putExtra(EXTRA_TARGET_TYPE, 2);
        intent.putExtra(EXTRA_SHOW_MASK, false);
        activity.startActivity(intent);
    }
    @Override
    protected MvpView getMvpView() {
        return this;
    }

    /**
     * Fills the trigger field and rule from the stored chat info; with no chat info only
     * selectedStar is set. Emoji mode shows the stored emoji label; word mode reads the word from
     * the chat log chatUuid points to; category mode shows the stored keywords, or clears the
     * field when there are none.
     */
    @Override
    public void showRule(RuleWrapper ruleWrapper, UStar star) {
        RuleWrapper.Rule chatInfo = ruleWrapper.chat_info;
        selectedStar = star;
        if (chatInfo == null) {
            return;
        }
        if (isEmojiMode()) {
            etUserInput.setHint("点击输入关键词");
            emojiName = chatInfo.emoji_name;
            if (!TextUtils.isEmpty(emojiName)) {
                setInputText(String.format("%s,", emojiName), pendingKeywords);
            }
        } else if (isWordMode()) {
            ChatLog chatLog = ManagerHolder.getChatLogRepository().getChatLog(UserSession.getUserId(), chatUuid);
            String content = chatLog == null ? null : chatLog.value;
            ReplyMemorizeWordPure word = JsonUtils.fromJson(content, ReplyMemorizeWordPure.class);
            setInputText(word != null ? word.getWord() : "", "");
        } else if (isCateMode()) {
            cateName = chatInfo.cate1_name == null ? "" : chatInfo.cate1_name;
            String prefix = String.format("%s:", cateName);
            String matchKeywords = chatInfo.match_keywords == null ? "" : chatInfo.match_keywords;
            if (TextUtils.isEmpty(matchKeywords)) {
                etUserInput.setText("");
            } else {
                setInputText(prefix, matchKeywords);
            }
        }
        loadStarAvatar(star, chatInfo);
        tvTitle2.setText(RoleHelper.getDescriptionLabel(-1, this));
        if (isRoleMode()) {
            tvDesc2.setText(RoleHelper.getInputHint(-1, this));
        }
        // The stored values overwrite whatever defaults or star choice were applied before this
        // callback.
        rule.role_id = chatInfo.getRoleId();
        rule.star_id = chatInfo.getStarId();
        rule.cate1_id = chatInfo.cate1_id;
        rule.income = chatInfo.income;
        rule.emoji_id = chatInfo.emoji_id;
        rule.target_type = String.valueOf(targetType);
        rule.who = chatInfo.star_name;
        if (star != null) {
            rule.autokid = star.getAutokid();
        }
        starName = chatInfo.star_name;
        starHeadImg = chatInfo.star_img;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Only the first path is used; a local image replaces any online emoticon.
     */
    @Override
    public void onImagesPicked(List<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            String path = paths.get(0);
            ImageLoaderManager.with(this)
                    .load(path)
                    .placeholder(R.drawable.remarks)
                    .into(imgUploadPic);
            selectedEmoticon = null;
            media.setImagePath(path);
        }
    }

    /**
     * Wraps the local file with its first frame as cover and opens TrainVideoActivity; the upload
     * starts in onActivityResult once that activity returns.
     */
    @Override
    public void onVideoPicked(String videoPath) {
        VideoRecord videoRecord = new VideoRecord();
        videoRecord.setVideoLocalPath(videoPath);
        videoRecord.setVideoCover(VideoSaver.extractFirstFrame(videoPath));
        Intent intent = new Intent(this, TrainVideoActivity.class);
        intent.putExtra("intent_go_album", true);
        intent.putExtra("video_info", videoRecord);
        startActivityForResult(intent, REQUEST_VIDEO_ALBUM);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(message, false);
    }

    /**
     * Restores the upload icon after the picker is cancelled; media is not changed here.
     */
    @Override
    public void onPickCancelled() {
        super.onPickCancelled();
        ImageLoaderManager.with(this)
                .load(R.drawable.train_upload_pic_icon)
                .placeholder(R.drawable.train_upload_pic_icon)
                .into(imgUploadPic);
    }

    @Override
    public void showEmoticonLists(List<List<Emoticons>> emoticons) {
        emoticonList.clear();
        emoticonList.addAll(emoticons);
    }

    @Override
    public TrainNewPresenter createPresenter() {
        return new TrainNewPresenter(this);
    }
}
