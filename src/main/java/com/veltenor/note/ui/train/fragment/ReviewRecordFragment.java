/*
 * Runs the review screen, where a reviewer judges submitted training records and sticker missions
 * as a deck of swipeable cards, one head card at a time, in content mode or emotion mode. The
 * presenter answers through the View2 callbacks (showStarList, showRecordList, showStickerMission,
 * showSubmitResult, showScore and the rest). These fill two lists per mode: the visible deck whose
 * index 0 is the current card, and a deep-copied snapshot, indexed by recordIndex or emotionIndex,
 * that keeps each card's unedited source. Editing dialogs and editor activities change the head
 * card in place, and refreshCardData or refreshEmotionCard then compares it with its snapshot
 * entry to decide which buttons are enabled. Pass and refuse submit through the presenter, the
 * result callbacks raise the index and swipe the head away, and the head mission and time are
 * saved so the position helpers can resume there.
 */
package com.veltenor.note.ui.train.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.jdauth.ClipboardUtils;
import com.veltenor.note.event.CateEvent;
import com.veltenor.note.event.FinishEvent;
import com.veltenor.note.event.IntEvent;
import com.veltenor.note.event.ResultCodeEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.MvpView;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.TakePhotoFragment;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.flower.bean.ShareContentModel;
import com.veltenor.note.ui.flower.dialog.ShareDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.login.dialog.TipDialogVertical;
import com.veltenor.note.ui.mine.bean.MessageDetail;
import com.veltenor.note.ui.mine.bean.ShareInfo;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.record.bean.EmoticonsCategory;
import com.veltenor.note.ui.record.bean.ISecondColumn;
import com.veltenor.note.ui.record.controller.VoiceController;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.role.activity.SearchTagActivity;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.train.activity.ReviewEditPicActivity;
import com.veltenor.note.ui.train.activity.ReviewedContentsListActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;
import com.veltenor.note.ui.train.activity.TrainVideoActivity;
import com.veltenor.note.ui.train.adapter.ReviewEmotionAdapter;
import com.veltenor.note.ui.train.adapter.ReviewRecordAdapter;
import com.veltenor.note.ui.train.adapter.ReviewSetStarAdapter;
import com.veltenor.note.ui.train.bean.CharacterParam;
import com.veltenor.note.ui.train.bean.HotCharactersWrapper;
import com.veltenor.note.ui.train.bean.ReviewApplyGuardStarBean;
import com.veltenor.note.ui.train.bean.ReviewMissionSubmitWrapper;
import com.veltenor.note.ui.train.bean.ReviewRecord;
import com.veltenor.note.ui.train.bean.ReviewRecordWrapper;
import com.veltenor.note.ui.train.bean.ReviewStar;
import com.veltenor.note.ui.train.bean.ReviewStarWrapper;
import com.veltenor.note.ui.train.bean.Signature;
import com.veltenor.note.ui.train.bean.StickerMission;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.bean.VideoRecord;
import com.veltenor.note.ui.train.contract.ReviewRecordContract;
import com.veltenor.note.ui.train.dialog.EmojiAndKeywordsInputDialog;
import com.veltenor.note.ui.train.dialog.RefuseReasonDialog;
import com.veltenor.note.ui.train.dialog.ReviewAddContentDialog;
import com.veltenor.note.ui.train.dialog.ReviewChooseKeywordWordsDialog;
import com.veltenor.note.ui.train.dialog.ReviewChooseRoleDialog;
import com.veltenor.note.ui.train.dialog.ReviewGuideDialog;
import com.veltenor.note.ui.train.dialog.ReviewMainContentClickDialog;
import com.veltenor.note.ui.train.dialog.ReviewPlusContentClickDialog;
import com.veltenor.note.ui.train.dialog.ReviewStarGuardDialog;
import com.veltenor.note.ui.train.dialog.SimpleAudioDialog;
import com.veltenor.note.ui.train.dialog.SingleSelectorDialog;
import com.veltenor.note.ui.train.dialog.TrainTypeDialog;
import com.veltenor.note.ui.train.presenter.ReviewRecordPresenter;
import com.veltenor.note.ui.train.widget.CardFakeContentView;
import com.veltenor.note.ui.train.widget.CardFakeEmotionView;
import com.veltenor.note.ui.train.widget.CardFakeView;
import com.veltenor.note.ui.train.widget.TobeGuardianGuideView;
import com.veltenor.note.ui.train.widget.cardrecyclerview.CardItemTouchHelperCallback;
import com.veltenor.note.ui.train.widget.cardrecyclerview.CardLayoutManager;
import com.veltenor.note.ui.train.widget.cardrecyclerview.CardRecyclerView;
import com.veltenor.note.ui.train.widget.cardrecyclerview.CardSwipeListener;
import com.veltenor.note.ui.train.widget.pager.CardPositionHelper;
import com.veltenor.note.utils.AppConfig;
import com.veltenor.note.utils.AppLauncher;
import com.veltenor.note.utils.ListUtils;
import com.veltenor.note.utils.NetworkUtils;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.utils.TimeUtils;
import com.veltenor.note.widget.EventTracker;
import com.veltenor.note.widget.ImageUtils;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View2, so every public show and on callback below runs when the presenter answers a
 * request that one of the handlers in this class started.
 */
public class ReviewRecordFragment extends TakePhotoFragment<ReviewRecordContract.IPresenter> implements ReviewRecordContract.View2 {

    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on: 222 is the
     * star search for a content card, 223 the star search for a sticker card, 224 the picture
     * editor for a record image, 225 the picture editor for a sticker, and 226 the video page.
     */
    private static final int REQUEST_CODE_STAR = 222;
    private static final int REQUEST_CODE_CHARACTER = 223;
    private static final int REQUEST_CODE_EDIT_PIC = 224;
    private static final int REQUEST_CODE_EDIT_EMOTION = 225;
    private static final int REQUEST_CODE_VIDEO = 226;
    private CardRecyclerView recordRecycler;
    private CardRecyclerView emotionRecycler;
    /**
     * The visible content deck, shared with ReviewRecordAdapter and the swipe callback. Index 0 is
     * the card under review, and cards before the current position have been removed from it, so
     * records.get(0) is kept paired with allRecords.get(recordIndex); every edit handler writes
     * into records.get(0).
     */
    private List<ReviewRecord> records;
    /**
     * Deep-copied snapshot of every loaded card, including ones already passed. It is the unedited
     * source that the head card is compared against, it is where onPreviousClicked reads an
     * earlier card back from, and after a submit the decided card is copied into it.
     */
    private List<ReviewRecord> allRecords;
    /**
     * Emoji id sent with a content submit. computeEmojiId fills it right before each submit, and
     * the emoji dialog path also writes it; "-1" and "0" are the fallbacks computeEmojiId picks
     * when the card has no emoji.
     */
    private String emojiId;
    private String emojiName;
    /**
     * Editor to open once checkModify answers: 1 keywords, 2 star search, 3 category, 4 roles, 5
     * emoji with keywords, 6 greeting type, 7 word type.
     */
    private int pendingAction = 1;
    private static final int ACTION_SELECT_ROLE = 4;

    /**
     * Review levels as delivered in showStarList's wrapper.type. Records load only at levels 1, 2,
     * 3 and S, sticker missions only at 1, 2 and 3, and only level S gets paged loading and no end
     * card; level 0 and unknown values load neither.
     */
    public static final int REVIEW_LEVEL_1 = 2;
    public static final int REVIEW_LEVEL_2 = 3;
    public static final int REVIEW_LEVEL_3 = 6;
    public static final int REVIEW_LEVEL_S = 7;
    public static final int REVIEW_LEVEL_0 = 1;
    /**
     * Compared with content.check_status. A card whose status equals STATE_REFUSE or
     * STATE_CONSISTENT is locked: it cannot be edited and its pass and refuse buttons stay
     * disabled. STATE_REFUSE is also the status code the refuse dialog's callback submits.
     */
    public static final int STATE_PASS = 2;
    public static final int STATE_REFUSE = 2;
    public static final int STATE_CONSISTENT = 3;
    private static final String REVIEWED_TIP_TAG = "reviewedTipDialog";
    /**
     * Which deck is on screen. Nearly every handler branches on currentMode, and initListener
     * picks the starting mode from the two saved timestamps.
     */
    private static final int MODE_CONTENT = 0;
    private static final int MODE_EMOTION = 1;
    private int currentMode = MODE_CONTENT;
    /**
     * Set by requestRecords and read by showRecordList: true makes the answer replace both lists
     * and restore the saved position, false makes it append a further page.
     */
    private boolean isFromStart = true;

    /**
     * Position of the head card inside allRecords, 0-based; currentDisplayPosition shows it
     * 1-based in the card indicator.
     */
    private int recordIndex;
    /**
     * The plus item whose video page is open; -1 for the main content.
     */
    private int videoPlusIndex;
    /**
     * Position of the head sticker inside emotionMissionsAll, kept the same way as recordIndex.
     */
    private int emotionIndex;
    /**
     * Back-navigation animation played on a fake card. The view sits parked at plus one screen
     * width (resetContentAnimPosition), so translating from 0 to minus one screen width slides it
     * in from beyond the right edge to its laid-out place, while the rotation eases from 15
     * degrees to 0 about the view's top-left corner.
     */
    private TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -ScreenUtils.getScreenWidth(), Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
    private RotateAnimation mRotationAnimation = new RotateAnimation(15, 0);
    private AnimationSet mAnimationSet = new AnimationSet(true);
    /**
     * Own the deck swipe animations. RIGHT is used for every forward move, and LEFT, together with
     * a copy of the earlier source card, when stepping back.
     */
    private CardItemTouchHelperCallback<ReviewRecord> recordTouchCallback;
    private CardItemTouchHelperCallback<StickerMission.Mission> emotionTouchCallback;
    private ReviewRecordAdapter recordAdapter;
    private ReviewEmotionAdapter emotionAdapter;
    private ImageView emptyImageView;
    private ImageView emotionEmptyImageView;
    private ConstraintLayout missionLayout;

    private TextView subTitleView;
    private TextView integralView;
    private TextView goTrainView;
    private TextView inviteShareView;
    private TextView auditPassCountView;
    private TextView checkedCountView;
    private TextView goingReviewView;
    private TextView auditSamePassCountView;
    private TextView starNameView;
    private TextView starManagerView;
    private TextView emptyTextView;
    private TextView emptyActionView;
    private TextView checkedRedPointView;

    private TextView emotionEmptyTextView;
    private TextView checkedTipView;
    private TextView emotionEmptyActionView;

    private CardFakeContentView contentAnimView;
    private CardFakeEmotionView emotionAnimView;
    private ImageView previousButton;
    private ImageView nextButton;
    private LinearLayout passLayout;
    private LinearLayout refuseLayout;
    private LinearLayout reportLayout;
    private LinearLayout checkedTipLayout;

    private RelativeLayout buttonLayout;
    private LoadingDialog loadingDialog;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Mission total from showStarList; for a reviewer guarding exactly one star who has not
     * audited today, it decides between showing the mission layout and the wait tip.
     */
    private int totalMissions;
    private int reviewLevel;

    /**
     * Audit statistics from showStarList, forwarded unchanged as extras when the reviewed-contents
     * list is opened.
     */
    public int auditSamePassCount;
    public int auditRejectDiffCount;
    public int auditPassCheckCount;
    public float auditPassCheckPercent;

    private SingleSelectorDialog singleSelectorDialog;

    /**
     * The sticker deck and its deep-copied snapshot, kept paired through emotionIndex exactly as
     * records and allRecords are; emotionMissionsAll is replaced by a new list object on each
     * load.
     */
    private List<StickerMission.Mission> emotionMissions;
    private List<StickerMission.Mission> emotionMissionsAll;
    /**
     * Filled by showCategories; showEmojiKeywordsDialog opens the emoji dialog only after this
     * list has entries.
     */
    private List<EmoticonsCategory> emoticonCategories = new ArrayList<>();
    /**
     * Training categories from showTrainDaoDao, with an id-0 catch-all category appended last;
     * used by showTrainTypeDialog.
     */
    private List<TrainDaoDaoWrapper.CateEntity> categories;
    private List<TrainDaoDaoWrapper.RolesEntity> roles;

    private ReviewAddContentDialog addTextDialog;// 添加文字
    private ReviewAddContentDialog addContentDialog;// 添加旁白
    private ReviewAddContentDialog signatureDialog; // 水印设置昵称
    private ReviewMainContentClickDialog mainContentClickDialog;
    private ReviewPlusContentClickDialog plusContentClickDialog;
    private List<Pair<String, String>> wordOptions;
    private List<Pair<String, String>> greetingOptions;
    private ISecondColumn secondColumn;
    private EmojiAndKeywordsInputDialog emojiKeywordsDialog;
    private ReviewChooseKeywordWordsDialog keywordsDialog;
    private ReviewChooseRoleDialog roleDialog;
    private TrainTypeDialog trainTypeDialog;
    private RefuseReasonDialog refuseReasonDialog;
    private List<Integer> refuseRoleIds;
    private ReviewStarGuardDialog starGuardDialog;
    private TipDialog infoDialog;
    private ReviewGuideDialog guideDialog;
    /**
     * Link for the review rules, set by showStarList and again by each record list answer; opened
     * by the read-rules link on a card.
     */
    private String auditExplainUrl;
    private String pointShopUrl;
    private LinearLayout starLayout;
    private LinearLayout helpLayout;
    private TextView auditPassCountTipView;
    private TextView auditSamePassCountTipView;
    private TobeGuardianGuideView guardianGuideView;
    private ImageView shadowImageView;

    //guard star
    private ConstraintLayout setStarLayout;
    private TextView starMsgView;
    private RecyclerView starRecycler;
    private ReviewSetStarAdapter setStarAdapter;
    /**
     * Candidate stars shown in the star picker grid, refilled by refreshGuardFriends from
     * reviewStar.getShowFriends while no star is guarded.
     */
    private List<ReviewRecord.StarBean> showFriends;
    private View dividerView;
    private CardFakeView cardFakeView;
    /**
     * Guard state from showStarList: guardFriends are the stars the reviewer already guards and
     * decide between the picker panel and the deck, pendingFriends block a second application.
     */
    private ReviewStar reviewStar;
    private String qqGroupUrl;
    private String qqGroupNumber;
    /**
     * Texts from showStarList (text0 and text1) that showRecordList passes to the guide view for a
     * reviewer guarding exactly one star.
     */
    private String todayAuditTip;
    private String guardWaitTip;
    /**
     * Star id of the last application sent from the guard dialog; handleApplyStar marks that id as
     * applied in the dialog.
     */
    private int pendingStarId;
    private VoiceController voiceController;
    /**
     * Set when the reviewer taps emotion review before any sticker mission is loaded;
     * showStickerMission then switches to emotion mode when the missions arrive and clears it.
     */
    private boolean awaitingEmotionLoad;
    /**
     * Set for the background sticker load started by refreshGuardFriends, so an empty answer to
     * that load shows no toast; showStickerMission clears it on the first empty answer.
     */
    private boolean skipEmptyEmotionToast;
    /**
     * Reject-reason fields delivered by showFields and handed to the refuse dialog each time it is
     * shown.
     */
    private Map<String, String> extraParams = new HashMap<>();
    private CardPositionHelper<ReviewRecord> recordPager;
    private CardPositionHelper<StickerMission.Mission> emotionPager;
    /**
     * Becomes true once a record list arrives that is not a no-task, continue-review or
     * consistency answer; it gates maybeLoadMore and the record pager's shouldRefresh.
     */
    private boolean dataLoaded;
    private ShareDialog shareDialog;
    /**
     * First-call flags for refreshGuardFriends, so records and sticker missions are requested once
     * rather than on every later redraw of the guard section, for example after resigning.
     */
    private boolean guardFriendsLoaded;
    private boolean starPanelLoaded;
    /**
     * Plus item indexes whose upload returned an empty URL (see showPlusAudioUrl);
     * onMediaUploaded removes them before submitting.
     */
    private ArrayList<Integer> failedPlusIndexes = new ArrayList<>();
    /**
     * Sorts descending (o2 - o1). onMediaUploaded removes failed plus items from the highest index
     * down: for [1, 3] it removes 3 and then 1, while removing 1 first would shift the item at 3
     * to 2 and the second removal would hit the wrong item.
     */
    private Comparator<Integer> indexComparator = (o1, o2) -> o2 - o1;// 逆序
    /**
     * Built once and reused by both the continue-review tip and the consistency tip.
     */
    private TipDialog continueReviewDialog;

    /**
     * Assembles the shared back-navigation animation once. Both parts run for 200 ms, the same
     * duration the deck swipes are given, and the set is created to share one interpolator.
     */
    public ReviewRecordFragment() {
        mTranslateAnimation.setDuration(200);
        mRotationAnimation.setDuration(200);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.addAnimation(mRotationAnimation);
    }

    /**
     * Run when the guardian guide view reports its guide action: the first-time guide dialog is
     * offered, then the guide view is replaced by the mission layout.
     */
    private void showReviewGuide() {
        showGuideIfNeeded();
        missionLayout.setVisibility(View.VISIBLE);
        guardianGuideView.setVisibility(View.GONE);
    }

    /**
     * Pull-to-refresh: editing is re-enabled in the presenter and only the deck of the current
     * mode is reloaded, records from their first page. The spinner is stopped by showRecordList,
     * showStarList, showDialog and onRecordListLoadFailed.
     */
    private void onRefreshRequested() {
        presenter.setEditable(true);
        if (currentMode == MODE_CONTENT) {
            requestRecords(true);
        } else if (currentMode == MODE_EMOTION) {
            requestContentMissions();
        }
    }

    /**
     * Called after a sticker pass. When the head sticker's signature was edited, so that
     * editCopyright differs from the orgCopyright kept by onCopyrightEdited, the presenter saves
     * the image info for that sticker URL.
     */
    private void syncImageCopyright() {
        //已编辑图片
        if (!TextUtils.equals(emotionMissions.get(0).imageInfoBean.editCopyright, emotionMissions.get(0).imageInfoBean.orgCopyright)) {
            presenter.saveImageInfo(emotionMissions.get(0).imageInfoBean, emotionMissions.get(0).url);
        }
    }

    /**
     * Picks the badge drawable for reviewLevel, with unknown values falling back to the level-0
     * badge. The text is cleared so only the badge shows, and setBounds is needed because
     * setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws with the drawable's
     * current bounds.
     */
    private void updateLevelIcon() {
        Drawable drawable;
        switch (reviewLevel) {
            case REVIEW_LEVEL_0:
            default:
                drawable = getResources().getDrawable(R.drawable.review_level_0);
                break;
            case REVIEW_LEVEL_1:
                drawable = getResources().getDrawable(R.drawable.review_level_1);
                break;
            case REVIEW_LEVEL_2:
                drawable = getResources().getDrawable(R.drawable.review_level_2);
                break;
            case REVIEW_LEVEL_3:
                drawable = getResources().getDrawable(R.drawable.review_level_3);
                break;
            case REVIEW_LEVEL_S:
                drawable = getResources().getDrawable(R.drawable.review_level_s);
                break;
        }
        integralView.setText("");
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        integralView.setCompoundDrawables(null, null, drawable, null);
        integralView.setCompoundDrawablePadding(6);
    }

    /**
     * Steps back one card. The empty check is on the visible deck, but the bound check uses
     * recordIndex because the earlier cards survive only in allRecords.
     */
    private void onPreviousClicked(Object o) throws Exception {
        if (currentMode == MODE_CONTENT) {
            if (records.size() == 0) {
                ToastUtils.show("当前无审核任务");
                return;
            }
            if (recordIndex <= 0) {
                ToastUtils.show("已经是第一张了");
                return;
            }
            recordIndex--;
            // The earlier card is read from the snapshot, since the deck no longer holds it; it is
            // the unedited source, or the decided copy showSubmitResult stored.
            ReviewRecord reviewRecord = allRecords.get(recordIndex);

            // The deep copy goes to the swipe callback while the original is bound to the fake
            // card, so the restored head is a separate object from its allRecords entry.
            // refreshCardData and onPassClicked compare the two, and with a shared object any edit
            // would look like no change.
            ReviewRecord reviewRecord1 = ListUtils.deepCopy(reviewRecord);

            // The fake card plays its 200 ms slide-in while the deck runs a 200 ms LEFT swipe, so
            // both finish together.
            playCardAnimation(reviewRecord, null);
            recordTouchCallback.swipeWithAnimation(ItemTouchHelper.LEFT, 200L, reviewRecord1);

        } else if (currentMode == MODE_EMOTION) {
            if (emotionMissions.size() == 0) {
                ToastUtils.show("当前无表情包了");
                return;
            }
            if (emotionIndex <= 0) {
                ToastUtils.show("已经是第一张了");
                return;
            }
            emotionIndex--;
            StickerMission.Mission mission = emotionMissionsAll.get(emotionIndex);

            // Same step back for stickers: the emotion fake card plays while the sticker deck
            // swipes LEFT with a deep copy of the source mission.
            StickerMission.Mission srcMission = ListUtils.deepCopy(mission);
            playCardAnimation(null, mission);
            emotionTouchCallback.swipeWithAnimation(ItemTouchHelper.LEFT, 200L, srcMission);

        }

    }

    /**
     * Parks the fake card one screen width to the right, off screen, which is the point
     * mAnimationSet slides it in from.
     */
    private void resetContentAnimPosition() {
        contentAnimView.setTranslationX(ScreenUtils.getScreenWidth());
        contentAnimView.setTranslationY(0);
    }

    /**
     * Moves forward without submitting. The index is raised before the RIGHT swipe so that the
     * swipe listener's saving, indicator and button updates see the new position. The next arrow
     * is only shown once the card has a choice (updateButtonStates), but this handler itself
     * checks only the bounds.
     */
    private void onNextClicked(Object o) throws Exception {
        if (currentMode == MODE_CONTENT) {
            if (records.size() == 0) {
                ToastUtils.show("当前无审核任务");
                return;
            }
            // The last snapshot entry is the end of the deck; below level S it is the type -2 end
            // card.
            if (recordIndex >= allRecords.size() - 1) {
                ToastUtils.show("已经是最后一张了");
                return;
            }
            recordIndex++;
            recordTouchCallback.swipeWithAnimation(ItemTouchHelper.RIGHT, 200L, null);
        } else if (currentMode == MODE_EMOTION) {
            if (emotionMissions.size() == 0) {
                ToastUtils.show("当前无表情包了");
                return;
            }
            if (emotionIndex >= emotionMissionsAll.size() - 1) {
                ToastUtils.show("已经是最后一张了");
                return;
            }
            emotionIndex++;
            emotionTouchCallback.swipeWithAnimation(ItemTouchHelper.RIGHT, 200L, null);
        }
    }

    private void resetEmotionAnimPosition() {
        emotionAnimView.setTranslationX(ScreenUtils.getScreenWidth());
        emotionAnimView.setTranslationY(0);
    }

    /**
     * Reuses one dialog instance for adding an aside plus item. The content is blanked first
     * because editAsideContent prefills the same instance with existing text, and the listener is
     * set again on each show because the two paths install different callbacks.
     */
    private void showAddAsideDialog() {
        if (addContentDialog == null) {
            addContentDialog = new ReviewAddContentDialog();
        }
        addContentDialog.setContent("");
        addContentDialog.show(getChildFragmentManager(), addContentDialog.getClass().getName());
        addContentDialog.setOnConfirmListener(this::addAsideContent);
    }

    /**
     * Passes the head card. For content, the submit type comes from comparing the head with its
     * snapshot entry: 5 when both the content or plus items and the other fields changed, 4 for
     * content only, 3 for other fields only, 1 for no change. Example: changing only the keywords
     * of a type 0 card gives type 3.
     */
    private void onPassClicked(Object o) throws Exception {
        EventTracker.track(75);
        if (currentMode == MODE_CONTENT) {
            if (records.size() == 0) {
                ToastUtils.show("当前无审核任务");
                return;
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show("请检查您的网络连接");
                return;
            }
            // The edited head and its unedited source, paired through recordIndex; roles are sent
            // as a JSON list of role ids.
            ReviewRecord reviewRecord = records.get(0);

            ReviewRecord source = allRecords.get(recordIndex);

            List<Integer> roleIds = new ArrayList<>();
            for (ReviewRecord.RoleBean role : reviewRecord.role) {
                roleIds.add(role.role_id);
            }
            int type;
            if (contentChanged(reviewRecord, source) && otherFieldsChanged(reviewRecord, source)) {
                type = 5;//两者都修改过
            } else if (contentChanged(reviewRecord, source) && !otherFieldsChanged(reviewRecord, source)) {
                type = 4;//相对于源数据，语料内容修改过
            } else if (!contentChanged(reviewRecord, source) && otherFieldsChanged(reviewRecord, source)) {
                type = 3;
            } else {
                type = 1;//通过
            }
            LogUtils.i("TAG", "status = " + type);

            showLoading();
            // Types 1 and 3 with no signature edit need no upload, so the fields go straight to
            // submitFullRecord with empty content strings. Content edits or signature edits go
            // through presenter.reviewRecord, whose upload path ends in onMediaUploaded.
            if (type != 5 && type != 4 && !hasCopyrightChange(reviewRecord)) {
                // Runs before the submit because submitFullRecord takes the emojiId field rather
                // than a value read from the card.
                computeEmojiId(reviewRecord);
                presenter.submitFullRecord(reviewRecord.mission_id, type, reviewRecord.mtime, reviewRecord.rule_id, JsonUtils.getGson().toJson(roleIds), reviewRecord.category.cate_id, reviewRecord.star.get(0).star_id, reviewRecord.keywords,
                        reviewRecord.remark, "", "", emojiId, reviewRecord.ruleType, "");
            } else {
                // Cleared before each media submit so onMediaUploaded only drops plus items whose upload
                // failed in this round.
                failedPlusIndexes.clear();
                presenter.reviewRecord(reviewRecord, type);
            }
        } else if (currentMode == MODE_EMOTION) {
            if (emotionMissions.size() == 0) {
                ToastUtils.show("当前无审核任务");
                return;
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show("请检查您的网络连接");
                return;
            }
            // 审核通过 1 审核拒绝 2
            StickerMission.Mission mission = emotionMissions.get(0);
            showLoading();

            // The sticker is uploaded first. onFinish submits with 0 as the last argument and then
            // saves an edited signature; onImageId submits with the id returned by the upload
            // instead.
            presenter.uploadImage(mission.url, mission.starId, mission.imageInfoBean, new ReviewRecordPresenter.ImageIdCallback() {
                @Override
                public void onFinish() {
                    presenter.submitScore(mission.missionId, 1, mission.imageId, mission.starId, 0);
                    //同步原图图片信息
                    syncImageCopyright();
                }

                @Override
                public void onImageId(int imageId) {
                    presenter.submitScore(mission.missionId, 1, mission.imageId, mission.starId, imageId);
                }
            });

        }
    }

    /**
     * Callback from the emoji grid in the emoji dialog. A null emoticon is stored as id "-1" with
     * a fixed label, the same marker onKeywordsEmojiConfirmed treats as clearing the emoji. The
     * choice is pushed back into the open dialog together with the card's keywords; returning null
     * satisfies the Kotlin Unit function type the dialog takes.
     */
    private Unit onEmojiChosen(Emoticons emoticons) {
        if (emoticons != null) {
            emojiId = String.valueOf(emoticons.getEmojiId());
            emojiName = emoticons.getName();
        } else {
            emojiId = "-1";
            emojiName = "不限";
        }
        emojiKeywordsDialog.applySelectedEmoticon(emojiId, emojiName, records.get(0).keywords);
        return null;
    }

    private void pickPlusImage() {
        pickImage();
    }

    private void pickPlusAudio() {
        requestRecordPermission();
    }

    /**
     * For content, refusal only opens the reason dialog and the submit happens in its callback;
     * computeEmojiId runs first because that callback sends the emojiId field. For stickers,
     * status 2 is submitted at once, with no upload and 0 as the last argument.
     */
    private void onRefuseClicked(Object o) throws Exception {
        EventTracker.track(76);

        if (currentMode == MODE_CONTENT) {
            if (records.size() == 0) {
                ToastUtils.show("当前无审核任务");
                return;
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show("请检查您的网络连接");
                return;
            }
            ReviewRecord reviewRecord = records.get(0);
            List<Integer> roleIds = new ArrayList<>();

            for (ReviewRecord.RoleBean role : reviewRecord.role) {
                roleIds.add(role.role_id);
            }
            computeEmojiId(reviewRecord);
            getRefuseDialog(reviewRecord, roleIds)
                    .show(getFragmentManager());
        } else if (currentMode == MODE_EMOTION) {
            if (emotionMissions.size() == 0) {
                ToastUtils.show("当前无审核任务");
                return;
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show("请检查您的网络连接");
                return;
            }
            StickerMission.Mission mission = emotionMissions.get(0);
            showLoading();
            // 审核拒绝 2 审核通过 1
            presenter.submitScore(mission.missionId, 2, mission.imageId, mission.starId, 0);
        }


    }

    /**
     * Writes the emoji dialog's result into the head card. Keywords are always replaced; the emoji
     * list is cleared and, unless the id is "-1", refilled with one entry. A non-numeric id throws
     * in parseInt and leaves the list empty. refreshCardData then resets the decision if the card
     * now differs from its source.
     */
    private Unit onKeywordsEmojiConfirmed(String emojiId, String keywords, String emojiName) {
        records.get(0).keywords = keywords;
        if ("-1".equals(emojiId)) {
            records.get(0).emoji.clear();
        } else {
            try {
                records.get(0).emoji.clear();
                MessageDetail.EmojiBean emojiBean = new MessageDetail.EmojiBean();
                emojiBean.emoji_name = emojiName;
                emojiBean.emoji_id = Integer.parseInt(emojiId);

                records.get(0).emoji.add(emojiBean);
            } catch (Exception e) {

            }
        }
        refreshCardData();
        return null;
    }

    /**
     * Same shared-dialog pattern as showAddAsideDialog, for adding text; the confirmed input may
     * hold several lines, and addTextContent turns each non-empty line into its own item.
     */
    private void showAddTextDialog() {
        if (addTextDialog == null) {
            addTextDialog = new ReviewAddContentDialog();
        }
        addTextDialog.setContent("");
        addTextDialog.show(getChildFragmentManager(), addTextDialog.getClass().getName());
        addTextDialog.setOnConfirmListener(this::addTextContent);

    }

    /**
     * Redraws the guard section from reviewStar and, on its first call only, starts loading
     * records and sticker missions. While no star is guarded, the star picker panel replaces the
     * deck, and its grid gets one column per candidate up to three: 1 for one, 2 for two, 3 for
     * three or more.
     */
    private void refreshGuardFriends() {
        if (!guardFriendsLoaded) {
            missionLayout.setVisibility(View.GONE);
        }
        if (reviewStar.guardFriends.size() == 0) {//尚未设置守护对象
            cardFakeView.setVisibility(View.GONE);
            setStarLayout.setVisibility(View.VISIBLE);
            missionLayout.setVisibility(View.GONE);
            // 展示的list对象赋值
            showFriends.clear();
            showFriends.addAll(reviewStar.getShowFriends());
            if (showFriends.size() == 0) {
                dividerView.setVisibility(View.GONE);
                starMsgView.setVisibility(View.INVISIBLE);
                // With no guarded star and no candidate star, the host activity is moved to its
                // training tab; the cast assumes the host is a TrainAndReviewActivity.
                if (activity != null) {
                    ((TrainAndReviewActivity) activity).showTrainTab();
                }
            } else {
                dividerView.setVisibility(View.VISIBLE);
                starMsgView.setVisibility(View.VISIBLE);
                if (showFriends.size() == 1) {
                    starRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                } else if (showFriends.size() == 2) {
                    starRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                } else {
                    starRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                }
            }
            setStarAdapter.setReviewStar(reviewStar);

            starLayout.setVisibility(View.GONE);
            shadowImageView.setBackground(getResources().getDrawable(R.drawable.header_shadow_space_bg));
        } else {//已设置守护对象
            if (!guardFriendsLoaded) {
                cardFakeView.setVisibility(View.VISIBLE);
            }
            starLayout.setVisibility(View.VISIBLE);
            shadowImageView.setBackground(getResources().getDrawable(R.drawable.header_shadow_space_big_bg));
            // Guarded star names joined by a bar wrapped in a grey HTML font tag, so two stars
            // show as "A | B" with a tinted bar once Html.fromHtml renders it.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < reviewStar.guardFriends.size(); i++) {
                sb.append(reviewStar.guardFriends.get(i).star_name);
                if (i != reviewStar.guardFriends.size() - 1) {
                    sb.append("<font color='#dbdfe7'> | </font>");
                }
            }
            starNameView.setText(Html.fromHtml(sb.toString()));

            setStarLayout.setVisibility(View.GONE);
        }
        // The shadow gets a 5 dp top margin only while at least one star is guarded, matching the
        // larger shadow background chosen in that branch.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) shadowImageView.getLayoutParams();
        layoutParams.topMargin = 0;
        if (reviewStar.guardFriends.size() != 0) {
            layoutParams.topMargin = DensityUtils.dp2px(5);
        }
        shadowImageView.setLayoutParams(layoutParams);

        // 首次进入时加载语料和表情包任务
        if (!guardFriendsLoaded) {
            guardFriendsLoaded = true;
            // showStarList sets reviewLevel before it calls this method, so the level checks
            // inside requestRecords and requestContentMissions see the current level.
            requestRecords(true);
        }
        if (!starPanelLoaded) {
            starPanelLoaded = true;
            // The background sticker load must not toast when nothing is available;
            // showStickerMission consumes this flag on the first empty answer.
            skipEmptyEmotionToast = true;
            requestContentMissions();
        }
    }

    /**
     * Reports the head card by its content id and its record type as a string.
     */
    private void reportContent(String reason) {
        presenter.report(records.get(0).content.content_id, String.valueOf(records.get(0).type));
    }

    private void onKeywordsChosen(String keywords) {
        records.get(0).keywords = keywords;
        refreshCardData();
    }

    private void switchRecyclerVisibility() {
        if (currentMode == MODE_EMOTION) {
            recordRecycler.setVisibility(View.GONE);
            emotionRecycler.setVisibility(View.VISIBLE);
        } else {
            recordRecycler.setVisibility(View.VISIBLE);
            emotionRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Removes one plus item from the head card and renumbers plusImageInfo, whose keys are plus
     * indexes. Keys above the removed index drop by one and the removed key is discarded: keys {0,
     * 2, 3} with position 2 become {0, 2}, with the old 3 now at 2. An empty deck or an
     * out-of-range position is ignored, which also absorbs a repeated delete event.
     */
    private void removePlusContent(int position, boolean isShowToast) {
        if (records == null || records.isEmpty() || position < 0 || position >= records.get(0).contentPlus.size()) {
            return;
        }
        if (isShowToast) {
            ToastUtils.show("删除成功");
        }
        ReviewRecord.ContentPlusBean cp = records.get(0).contentPlus.get(position);
        // An audio item that is still playing is stopped before it disappears from the card.
        if (TextUtils.equals("audio", cp.type) && voiceController != null && voiceController.isPlaying()) {
            voiceController.stop();
        }
        cp.content = "";
        cp.type = "";
        records.get(0).contentPlus.remove(position);
        Map<Integer, ReviewRecord.ImageInfoBean> shiftedImageInfo = new HashMap<>();
        for (Map.Entry<Integer, ReviewRecord.ImageInfoBean> entry : records.get(0).plusImageInfo.entrySet()) {
            int key = entry.getKey();
            if (key != position) {
                shiftedImageInfo.put(key > position ? key - 1 : key, entry.getValue());
            }
        }
        records.get(0).plusImageInfo.clear();
        records.get(0).plusImageInfo.putAll(shiftedImageInfo);
        refreshCardData();
    }

    /**
     * Reporting is only possible for records that were never edited (is_modify 0); it goes through
     * a confirmation dialog whose positive button calls reportContent.
     */
    private void onReportClicked(Object o) throws Exception {
        if (records.size() == 0) {
            ToastUtils.show("当前无审核任务");
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show("请检查您的网络连接");
            return;
        }
        if (records.get(0).is_modify == 0) {
            TipDialogVertical reasonDlg = new TipDialogVertical();
            if (reasonDlg.getView() != null) {
                TextView tvTitle = reasonDlg.getView().findViewById(R.id.tv_title);
                if (tvTitle != null) {
                    tvTitle.getPaint().setFakeBoldText(true);
                }
            }
            reasonDlg.setTitle("举报涉黄语料");
            reasonDlg.setMessage("确定要举报吗？如果是一般小车车直接拒绝语料即可~某条语料同时被2个审核官举报后，对方会收到你们的举报信息，并且7天内对方无法再提交任何调教！");
            reasonDlg.setPositiveButton("举报TA", true);
            reasonDlg.setNegativeButton("取消", true);
            reasonDlg.setPositiveListener((String content) -> {
                reportContent(content);
            });
            reasonDlg.show(getChildFragmentManager(), TipDialogVertical.class.getName());
        } else {
            ToastUtils.show("被编辑过的语料无法举报");
        }
    }

    /**
     * Replaces the card's roles with the chosen role entities. The dialog hands back a raw List,
     * which is cast element by element; the card object was captured when the dialog opened.
     */
    private void onRolesChosen(ReviewRecord reviewRecord, List roles) {
        reviewRecord.role.clear();

        for (TrainDaoDaoWrapper.RolesEntity cateEntity : (List<TrainDaoDaoWrapper.RolesEntity>) roles) {
            ReviewRecord.RoleBean roleBean = new ReviewRecord.RoleBean();
            roleBean.role_id = cateEntity.roleId;
            roleBean.role_name = cateEntity.roleName;
            reviewRecord.role.add(roleBean);
        }
        refreshCardData();
    }

    /**
     * Prefills the shared aside dialog with the text field of the item's content JSON; content
     * without the substring "text" opens blank. Malformed JSON or an out-of-range position is
     * logged and the dialog is not shown. On confirm, updateAsideContent rewrites the item.
     */
    private void editAsideContent(boolean isMainContent, int position) {
        try {
            if (addContentDialog == null) {
                addContentDialog = new ReviewAddContentDialog();
            }
            String rawContent;
            if (isMainContent) {
                rawContent = records.get(0).content.content;
            } else {
                rawContent = records.get(0).contentPlus.get(position).content;
            }
            if (rawContent.contains("text")) {
                JSONObject jsonObjectContent = new JSONObject(rawContent);
                String text = jsonObjectContent.getString("text");
                addContentDialog.setContent(text);
            } else {
                addContentDialog.setContent("");
            }
            addContentDialog.show(getChildFragmentManager(), addContentDialog.getClass().getName());
            addContentDialog.setOnConfirmListener((String content) -> {
                updateAsideContent(isMainContent, position, content);
            });
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the picture editor in emotion mode for the head sticker, judging gif by the URL ending
     * in "gif"; the result returns under REQUEST_CODE_EDIT_EMOTION and replaces the sticker's
     * image and signature.
     */
    private void openEmotionEditor() {
        Intent intent = new Intent(getActivity(), ReviewEditPicActivity.class);
        if (emotionMissions.get(0).url.endsWith("gif")) {
            intent.putExtra("isGif", true);
        } else {
            intent.putExtra("isGif", false);
        }
        intent.putExtra("isEmotion", true);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("img_src", emotionMissions.get(0).url);
        jsonObject.addProperty("width", emotionMissions.get(0).width);
        jsonObject.addProperty("height", emotionMissions.get(0).height);
        intent.putExtra("image", jsonObject.toString());
        intent.putExtra("image_info", emotionMissions.get(0).imageInfoBean);
        startActivityForResult(intent, REQUEST_CODE_EDIT_EMOTION);
    }

    private void onHelpClicked(Object o) throws Exception {
        if (TextUtils.isEmpty(pointShopUrl)) {
            return;
        }
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra(BrowserActivity.URL_KEY, pointShopUrl);
        startActivity(intent);
    }

    /**
     * Opens the picture editor for the main image (position -1) or a plus image. A plus image
     * without stored info gets a blank ImageInfoBean, so the editor receives one in both cases.
     * onActivityResult writes the returned content, type and image info back at the same position.
     */
    private void openImageEditor(boolean isMainContent, int position, String type) {
        Intent intent = new Intent(getActivity(), ReviewEditPicActivity.class);
        ReviewRecord reviewRecord = records.get(0);
        if (TextUtils.equals("gif", type)) {
            intent.putExtra("isGif", true);
        } else {
            intent.putExtra("isGif", false);
        }
        intent.putExtra("isMainContent", isMainContent);
        if (isMainContent) {
            intent.putExtra("image", reviewRecord.content.content);
            intent.putExtra("image_info", reviewRecord.mainImageInfo);
        } else {
            intent.putExtra("image", reviewRecord.contentPlus.get(position).content);
            intent.putExtra("position", position);
            ReviewRecord.ImageInfoBean imageInfoBean = reviewRecord.plusImageInfo.get(position);
            if (imageInfoBean == null) {
                imageInfoBean = new ReviewRecord.ImageInfoBean();
            }
            intent.putExtra("image_info", imageInfoBean);
        }
        startActivityForResult(intent, REQUEST_CODE_EDIT_PIC);

    }

    /**
     * Tries to open the group from the configured path; if the launcher reports failure, the group
     * number is copied to the clipboard and a tip explains how to join. With no configured path
     * nothing happens.
     */
    private void joinQqGroup(String value) {
        String qqGroupPath = AppConfig.getInstance().getQQGroupPath();
        if (!TextUtils.isEmpty(qqGroupPath)) {
            if (!AppLauncher.joinQQGroup(activity, qqGroupPath)) {
                ClipboardUtils.copy(activity, AppConfig.getInstance().getQQGroupNumber());
                showCopySuccessTip();
            }
        }

    }

    /**
     * Text counterpart of editAsideContent, sharing addTextDialog with showAddTextDialog; the
     * confirmed text goes to updateTextContent, which can split one item into several.
     */
    private void editTextContent(boolean isMainContent, int position) {
        try {
            if (addTextDialog == null) {
                addTextDialog = new ReviewAddContentDialog();
            }
            String rawContent;
            if (isMainContent) {
                rawContent = records.get(0).content.content;
            } else {
                rawContent = records.get(0).contentPlus.get(position).content;
            }
            if (rawContent.contains("text")) {
                JSONObject jsonObjectContent = new JSONObject(rawContent);
                String text = jsonObjectContent.getString("text");
                addTextDialog.setContent(text);
            } else {
                addTextDialog.setContent("");
            }
            addTextDialog.show(getChildFragmentManager(), addTextDialog.getClass().getName());
            addTextDialog.setOnConfirmListener((String content) -> {
                updateTextContent(isMainContent, position, content);
            });
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the guard dialog. "APPLY" applies for starId unless an application is still pending,
     * and remembers the id for handleApplyStar; any other action resigns, which
     * showGuardStarResigned answers.
     */
    private void onStarGuardAction(int starId, String action) {
        if (TextUtils.equals("APPLY", action)) {
            if (reviewStar.pendingFriends.size() > 0) {
                ToastUtils.show("已有申请正在审核中");
                return;
            }
            presenter.applyGuardStar(starId);
            pendingStarId = starId;
        } else {
            presenter.resignGuardStar(starId);
        }

    }

    /**
     * Creates the record position helper once, over the records list, so that list must exist
     * first (initRecyclers). Its callbacks read the mission id and time saved by saveLastReviewed:
     * isToday compares the save time with now, shouldRefresh is true only at level S after data
     * loaded, and onLoadMore asks for the next page.
     */
    private CardPositionHelper<ReviewRecord> getRecordPager() {
        if (recordPager == null) {
            recordPager = new CardPositionHelper<>(records, new CardPositionHelper.Callback<ReviewRecord>() {
                @Override
                public boolean isToday() {
                    long now = System.currentTimeMillis();
                    return TimeUtils.isSameDay(now, SpUtils.getInstance("review_mission").getLong("review_time", 0L));
                }

                @Override
                public void onLoadMore() {
                    requestRecords(false);
                }

                @Override
                public boolean shouldRefresh() {
                    return reviewLevel == REVIEW_LEVEL_S && dataLoaded;
                }

                @Override
                public int getSavedId() {
                    return SpUtils.getInstance("review_mission").getInt("review_mission_id", 0);
                }

                @Override
                public int getId(ReviewRecord data) {
                    return data.mission_id;
                }
            });
        }
        return recordPager;
    }

    private void onReviewedTipAck(String value) {
        infoDialog.dismiss();
    }

    /**
     * 1-based position for the card indicator: index 0 shows as 1.
     */
    private int currentDisplayPosition() {
        return recordIndex + 1;
    }

    /**
     * Opens the guard dialog with the current reviewStar; a tap before showStarList has supplied
     * it does nothing. The dialog and its listener are built once and reused.
     */
    private void onGuardClicked(Object o) throws Exception {
        if (reviewStar == null) {
            return;
        }
        if (starGuardDialog == null) {
            starGuardDialog = new ReviewStarGuardDialog();
            starGuardDialog.setOnGuardActionListener((starId, action) -> onStarGuardAction(starId, action));
        }
        starGuardDialog.setReviewStar(reviewStar);
        starGuardDialog.show(getChildFragmentManager(), starGuardDialog.getClass().getName());
    }

    /**
     * Sticker counterpart of getRecordPager with its own saved keys; its onLoadMore does nothing
     * and shouldRefresh returns false.
     */
    private CardPositionHelper<StickerMission.Mission> getEmotionPager() {
        if (emotionPager == null) {
            emotionPager = new CardPositionHelper<>(emotionMissions, new CardPositionHelper.Callback<StickerMission.Mission>() {
                @Override
                public boolean isToday() {
                    long now = System.currentTimeMillis();
                    return TimeUtils.isSameDay(now, SpUtils.getInstance("review_mission").getLong("review_emotion_time", 0L));
                }

                @Override
                public int getSavedId() {
                    return SpUtils.getInstance("review_mission").getInt("review_emotion_mission", 0);
                }

                @Override
                public int getId(StickerMission.Mission data) {
                    return data.missionId;
                }

                @Override
                public void onLoadMore() {

                }

                @Override
                public boolean shouldRefresh() {
                    return false;
                }
            });
        }
        return emotionPager;
    }


    /**
     * Selector callback. Only the word-type and greeting-type selectors write the chosen code into
     * ruleType, the field otherFieldsChanged compares for record types 1 and 3.
     */
    private Unit onRuleTypeChosen(int id, String remark) {
        if (id == R.id.tv_english_word || id == R.id.tv_multiple) {
            records.get(0).ruleType = remark;
            refreshCardData();
        }
        return null;
    }

    /**
     * Label-to-code pairs built once; the second value of a pair is the code onRuleTypeChosen
     * stores in ruleType.
     */
    private List<Pair<String, String>> getWordOptions() {
        if (wordOptions == null) {
            wordOptions = new ArrayList<>();
            // <背词类型名称，背词类型标识>
            wordOptions.add(new Pair<>("开始背词", "101"));
            wordOptions.add(new Pair<>("回答正确", "102"));
            wordOptions.add(new Pair<>("回答错误", "103"));
        }
        return wordOptions;
    }

    /**
     * Tapping a counter or its label shows a fixed explanation in the shared info dialog.
     */
    private void onPassCountTipClicked(Object o) throws Exception {
        showExplainTip("“你通过了”的数量为你审核语料时，点击“通过”的语料数量");
    }

    /**
     * After a position is restored at level S, asks for the next page once the head is within the
     * last four snapshot entries: with 20 loaded, index 16 or higher triggers it. The flag passed
     * in is dataLoaded.
     */
    private void maybeLoadMore(boolean status) {
        if (status && reviewLevel == REVIEW_LEVEL_S && recordIndex >= allRecords.size() - 4) {
            requestRecords(false);
        }
    }

    /**
     * Swipe-time variant: only at level S with at least 20 loaded, and only when the index lands
     * exactly on size - 4 (16 of 20), so a forward run triggers one request per page. After a page
     * is appended the size grows and the trigger moves to the new size - 4.
     */
    private void maybeLoadMoreAfterSwipe() {
        if (reviewLevel == REVIEW_LEVEL_S && allRecords.size() >= 20) {
            if (recordIndex == allRecords.size() - 4) {
                requestRecords(false);
            }
        }
    }

    /**
     * Label-to-key pairs for greeting rules, built once; the key is what onRuleTypeChosen stores.
     */
    private List<Pair<String, String>> getGreetingOptions() {
        if (greetingOptions == null) {
            greetingOptions = new ArrayList<>();
            greetingOptions.add(new Pair<>("初次见面", "firstLogin"));
            greetingOptions.add(new Pair<>("生日祝福", "birthday"));
            greetingOptions.add(new Pair<>("添加好友", "becameFriend"));
            greetingOptions.add(new Pair<>("记账提醒", "notice"));
            greetingOptions.add(new Pair<>("每日晚安", "goodNight"));
        }
        return greetingOptions;
    }

    private void onRejectTipClicked(Object o) throws Exception {
        showExplainTip("“你通过了”的数量为你审核语料时，点击“通过”的语料数量");
    }

    /**
     * Finds the card's category in the list to preselect it; position stays -1 when it is not
     * there. The chosen category comes back as a CateEvent to handerCategoryType.
     */
    private void showTrainTypeDialog() {
        ReviewRecord reviewRecord = records.get(0);
        TrainDaoDaoWrapper.CateEntity cateEntity = new TrainDaoDaoWrapper.CateEntity();
        cateEntity.cate_id = reviewRecord.category.cate_id;
        cateEntity.cate_name = reviewRecord.category.cate_name;
        int position = -1;
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).cate_id == reviewRecord.category.cate_id) {
                position = i;
                break;
            }
        }
        if (trainTypeDialog == null) {
            trainTypeDialog = new TrainTypeDialog();
        }

        trainTypeDialog.setData(categories, position);
        trainTypeDialog.show(getChildFragmentManager(), TrainTypeDialog.class.getSimpleName());

    }

    /**
     * Opens the star search with the entry type of the current mode; the choice returns to
     * onActivityResult under requestCode. The slide-up transition is applied right after the start
     * call.
     */
    private void openSearchTag(int requestCode) {
        new CharacterParam().setEntryType(1);

        if (currentMode == MODE_CONTENT) {
            SearchTagActivity.Companion.startForResult(this, new EnterType(EnterType.PAGE_FROM_REVIEW), 0, requestCode);
        } else if (currentMode == MODE_EMOTION) {
            SearchTagActivity.Companion.startForResult(this, new EnterType(EnterType.PAGE_FROM_EMOTION), 0, requestCode);
        }

        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        }
    }

    /**
     * The reject reasons are refreshed on every show from extraParams and the source card's reason
     * id, while the dialog and its callback are created once.
     */
    private RefuseReasonDialog getRefuseDialog(ReviewRecord reviewRecord, final List<Integer> roleIds) {
        // The dialog is kept, so its callback reads the roles of the card refused last.
        refuseRoleIds = roleIds;
        if (refuseReasonDialog == null) {
            refuseReasonDialog = new RefuseReasonDialog(new RefuseReasonDialog.Callback() {
                @Override
                public void onReasonSubmitted(String reason) {
                    showLoading();
                    // Read when the reason is submitted, so the submit sends the fields of the
                    // source card at the current index, plus the emojiId field and refuseRoleIds,
                    // with status STATE_REFUSE and the chosen reason.
                    ReviewRecord reviewRecord1 = allRecords.get(recordIndex);
                    presenter.submitFullRecord(reviewRecord1.mission_id, STATE_REFUSE, reviewRecord1.mtime, reviewRecord1.rule_id, JsonUtils.getGson().toJson(refuseRoleIds), reviewRecord1.category.cate_id, reviewRecord1.star.get(0).star_id, reviewRecord1.keywords,
                            reviewRecord1.remark, "", "", emojiId, reviewRecord1.ruleType, reason);
                }
            });
        }
        refuseReasonDialog.setRejectReasons(extraParams, allRecords.get(recordIndex).getAudit_reject_reason_id());
        return refuseReasonDialog;
    }

    private void onSameTipClicked(Object o) throws Exception {
        showExplainTip("“和终审一致”的数量为你点击“通过”、终审结果也是“通过”的语料数量");
    }

    private void showWordSelector() {
        showSelector(R.id.tv_english_word);
    }


    /**
     * Level gate for record loading: level 0 and unknown levels request nothing and show no
     * loading. isFromStart is stored before the presenter call so showRecordList knows whether to
     * replace or append.
     */
    private void requestRecords(boolean isFromStart) {
        if (reviewLevel == REVIEW_LEVEL_1 || reviewLevel == REVIEW_LEVEL_2 || reviewLevel == REVIEW_LEVEL_3 || reviewLevel == REVIEW_LEVEL_S) {
            showLoading();
            this.isFromStart = isFromStart;
            presenter.toggleSelectAll(isFromStart);
        }

    }

    /**
     * The card's first emoji preselects the dialog when present; otherwise the last emojiId and
     * emojiName stay. The dialog opens only once emoticon categories have arrived through
     * showCategories, so an earlier tap does nothing.
     */
    private void showEmojiKeywordsDialog() {
        if (emojiKeywordsDialog == null) {
            emojiKeywordsDialog = new EmojiAndKeywordsInputDialog((emoticons) -> onEmojiChosen(emoticons), (id, keywords, name) -> onKeywordsEmojiConfirmed(id, keywords, name));
        }
        if (records.get(0).emoji != null && records.get(0).emoji.size() > 0) {
            emojiId = String.valueOf(records.get(0).emoji.get(0).emoji_id);
            emojiName = records.get(0).emoji.get(0).emoji_name;
        }
        if (!emoticonCategories.isEmpty()) {
            emojiKeywordsDialog.setSelectedEmoticon(emojiId, emojiName, records.get(0).keywords);
            emojiKeywordsDialog.setEmoticonCategories(emoticonCategories);
            emojiKeywordsDialog.show(getChildFragmentManager());
        }

    }

    /**
     * Share texts come from the cached online result's share_info; without it, fixed texts, the
     * configured share URL and a fixed logo are used.
     */
    private ShareContentModel buildShareModel() {

        ShareContentModel model = new ShareContentModel();
        OnLineBean onLineBean = JsonUtils.fromJson(SpUtils.getInstance("online_result").getString("online_result"), OnLineBean.class);
        if (onLineBean != null && onLineBean.getShare_info() != null) {
            ShareInfo shareInfo = onLineBean.getShare_info();
            model.title = shareInfo.getTitle();
            model.desc = shareInfo.getDesc();
            model.url = shareInfo.getUrl();
            model.imgUrl = shareInfo.getImg();
        } else {
            model.title = "点我立刻拥有甜美爱情";
            model.desc = "叨叨记账是贴心秒回人设众多的AI恋人,也是想陪你记账成长的记账App";
            model.url = AppConfig.getInstance().getShareUrl();
            model.imgUrl = "https://cdn.notes.example/backend/upload/1607580709/ddjz_lite_logo.png";
        }
        return model;
    }

    private void onSameTipAltClicked(Object o) throws Exception {
        showExplainTip("“和终审一致”的数量为你点击“通过”、终审结果也是“通过”的语料数量");
    }

    /**
     * The dialog gets the card's keywords and category id; data and listener are applied after
     * show, and the chosen keywords go to onKeywordsChosen.
     */
    private void showKeywordDialog() {
        ReviewRecord reviewRecord = records.get(0);
        if (keywordsDialog == null) {
            keywordsDialog = new ReviewChooseKeywordWordsDialog();
        }
        keywordsDialog.show(getChildFragmentManager(), keywordsDialog.getClass().getName());
        keywordsDialog.setData(reviewRecord.keywords, records.get(0).category.cate_id);
        keywordsDialog.setOnConfirmListener((String keywords) -> {
            onKeywordsChosen(keywords);
        });
    }

    /**
     * Level gate for sticker missions: only levels 1, 2 and 3 request them.
     */
    private void requestContentMissions() {
        if (reviewLevel == REVIEW_LEVEL_1 || reviewLevel == REVIEW_LEVEL_2 || reviewLevel == REVIEW_LEVEL_3) {
            showLoading();
            // 请求表情包任务
            presenter.requestStickerMission();
        }

    }

    private void showMultipleSelector() {
        showSelector(R.id.tv_multiple);
    }


    /**
     * Count of real cards for the indicator: the snapshot size, minus one when the last entry is
     * the type -2 end card. Ten records plus the end card give 10, and an empty snapshot gives 0.
     */
    private int getRemainingCount() {
        if (allRecords.isEmpty()) {
            return 0;
        }
        if (allRecords.get(allRecords.size() - 1).type == -2) {
            return allRecords.size() - 1;
        }
        return allRecords.size();
    }

    /**
     * Routes a tap on a plus item by type: audio opens a player dialog, video opens the video page
     * and records the index for the result, image and gif open the picture editor, and any other
     * type opens an action dialog handled by onPlusItemAction.
     */
    private void onPlusContentClicked(int position, ImageView view) {// 附加内容部分
        ReviewRecord.ContentPlusBean contentPlusBean = records.get(0).contentPlus.get(position);
        if (TextUtils.equals("audio", contentPlusBean.type)) {
            SimpleAudioDialog simpleAudioDialog = new SimpleAudioDialog();
            JSONObject jsonObjectContent = null;
            try {
                jsonObjectContent = new JSONObject(contentPlusBean.content);
                simpleAudioDialog.setAudioUrl(jsonObjectContent.getString("audio_src"));
                // length is parsed as a double and truncated, so "12.8" plays as 12; when that
                // parse fails an integer parse is tried, and if that fails too the duration stays
                // unset.
                simpleAudioDialog.setDuration((int) Double.parseDouble(jsonObjectContent.getString("length")));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                if (jsonObjectContent != null) {
                    try {
                        simpleAudioDialog.setDuration(Integer.parseInt(jsonObjectContent.getString("length")));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            simpleAudioDialog.setPosition(position);
            simpleAudioDialog.show(getChildFragmentManager(), SimpleAudioDialog.class.getSimpleName());
        } else if (TextUtils.equals("video", contentPlusBean.type)) {
            Intent intent = new Intent(activity, TrainVideoActivity.class);
            VideoRecord videoRecord = videoOf(contentPlusBean.content);
            videoPlusIndex = position;
            intent.putExtra("video_info", videoRecord);
            startActivityForResult(intent, REQUEST_CODE_VIDEO);
        } else if (TextUtils.equals("image", contentPlusBean.type) || TextUtils.equals("gif", contentPlusBean.type)) {
            openImageEditor(false, position, contentPlusBean.type);
        } else {
            if (plusContentClickDialog == null) {
                plusContentClickDialog = new ReviewPlusContentClickDialog();
            }
            plusContentClickDialog.setContentType(contentPlusBean.type);
            plusContentClickDialog.show(getChildFragmentManager(), plusContentClickDialog.getClass().getName());
            plusContentClickDialog.setOnActionListener((String type, int action) -> onPlusItemAction(position, type, action));
        }
    }

    /**
     * Preselects the card's current role ids; the card object is captured so onRolesChosen writes
     * into the card that was open.
     */
    private void showRoleDialog() {
        ReviewRecord reviewRecord = records.get(0);
        List<Integer> roleIds = new ArrayList<>();
        for (ReviewRecord.RoleBean role : reviewRecord.role) {
            roleIds.add(role.role_id);
        }
        if (roleDialog == null) {
            roleDialog = new ReviewChooseRoleDialog();
        }
        roleDialog.show(getChildFragmentManager(), roleDialog.getClass().getName());
        roleDialog.setData(roles, roleIds);
        roleDialog.setOnConfirmListener(selected -> onRolesChosen(reviewRecord, selected));
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Binds and plays the slide-in on one fake card: the content card when a record is given,
     * otherwise the emotion card. clearAnimation first cancels a slide still running from a
     * previous tap.
     */
    private void playCardAnimation(ReviewRecord reviewRecord, StickerMission.Mission mission) { // 播放动画
        if (reviewRecord != null) {
            contentAnimView.clearAnimation();
            contentAnimView.bind(reviewRecord);
            contentAnimView.startAnimation(mAnimationSet);
        } else if (mission != null) {
            emotionAnimView.clearAnimation();
            emotionAnimView.bind(mission);
            emotionAnimView.startAnimation(mAnimationSet);
        }

    }

    /**
     * Sizes the banner to the screen width at a 2.7 to 1 ratio, so 1080 px wide gives 400 px tall,
     * and pulls the counter block up to start 30 dp above the banner's bottom. It also loads the
     * bold number font for the four counters; without an activity they keep the default font.
     */
    private void bindHeader(View view) {
        ImageView bannerImage = view.findViewById(R.id.iv_banner);
        bannerImage.setImageResource(R.drawable.train_record_banner_default);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = (int) (layoutParams.width / 2.7f);

        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bannerImage.setLayoutParams(layoutParams);

        shadowImageView = view.findViewById(R.id.iv_shadow);

        ConstraintLayout rlCountRoot = view.findViewById(R.id.rl_count_root);
        ConstraintLayout.LayoutParams rootLayoutParams = (ConstraintLayout.LayoutParams) rlCountRoot.getLayoutParams();
        rootLayoutParams.topMargin = layoutParams.height - DensityUtils.dp2px(30);
        rlCountRoot.setLayoutParams(rootLayoutParams);

        starLayout = view.findViewById(R.id.ll_star);
        starNameView = view.findViewById(R.id.tv_star);
        auditPassCountView = view.findViewById(R.id.tv_audit_pass_count);
        checkedCountView = view.findViewById(R.id.tv_checked);
        auditSamePassCountView = view.findViewById(R.id.audit_same_pass_count);
        integralView = view.findViewById(R.id.tv_integral);
        starManagerView = view.findViewById(R.id.tv_star_manager);
        checkedRedPointView = view.findViewById(R.id.tv_checked_red_point);
        checkedTipView = view.findViewById(R.id.tv_checked_tip);
        if (getActivity() != null) {
            Typeface fontType = Typeface.createFromAsset(getActivity().getAssets(), "fonts/daodaonumber-bold.otf");
            auditPassCountView.setTypeface(fontType);
            checkedCountView.setTypeface(fontType);
            auditSamePassCountView.setTypeface(fontType);
            integralView.setTypeface(fontType);
        }


    }

    private void onEmptyGuideClicked(View v) {
        requestContentMissions();
    }

    /**
     * Shows the level guide while the "review_guide" preference is false; this class only reads
     * that flag.
     */
    private void showGuideIfNeeded() {
        boolean guide = SpUtils.getInstance("review_level_guide").getBoolean("review_guide", false);
        if (!guide) {
            if (guideDialog == null) {
                guideDialog = new ReviewGuideDialog();
            }
            guideDialog.show(getChildFragmentManager(), guideDialog.getClass().getName());
        }
    }

    /**
     * Each button is wrapped in an RxView click stream with throttleFirst of 500 ms, so a second
     * tap within half a second is dropped and a double tap cannot submit twice. The subscriptions
     * are added to disposables.
     */
    private void bindClicks() {
        disposables.add(RxView.clicks(checkedTipLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((o) -> {
            onCheckedTipClicked(o);
        }));
        guardianGuideView.setGuideListener(() -> {
            showReviewGuide();
        });
        disposables.add(RxView.clicks(previousButton).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((o -> onPreviousClicked(o))));
        disposables.add(RxView.clicks(nextButton).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onNextClicked(o)));
        disposables.add(RxView.clicks(passLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onPassClicked(o)));
        disposables.add(RxView.clicks(refuseLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onRefuseClicked(o)));
        disposables.add(RxView.clicks(reportLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onReportClicked(o)));
        disposables.add(RxView.clicks(helpLayout).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onHelpClicked(o)));
        disposables.add(RxView.clicks(starManagerView).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onGuardClicked(o)));
        disposables.add(RxView.clicks(auditPassCountView).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onPassCountTipClicked(o)));
        disposables.add(RxView.clicks(auditPassCountTipView).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onRejectTipClicked(o)));
        disposables.add(RxView.clicks(auditSamePassCountView).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onSameTipClicked(o)));
        disposables.add(RxView.clicks(auditSamePassCountTipView).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> onSameTipAltClicked(o)));
    }

    /**
     * Saves the head mission id and the current time for the active mode. The position helpers
     * read them back, and initListener compares the two times to choose the starting mode; an
     * empty deck writes nothing.
     */
    private void saveLastReviewed() {
        if (currentMode == MODE_CONTENT) {
            if (records.size() > 0) {
                SpUtils.getInstance("review_mission").putInt("review_mission_id", records.get(0).mission_id);
                SpUtils.getInstance("review_mission").putLong("review_time", System.currentTimeMillis());
            }
        } else {
            if (emotionMissions.size() > 0) {
                SpUtils.getInstance("review_mission").putInt("review_emotion_mission", emotionMissions.get(0).missionId);
                SpUtils.getInstance("review_mission").putLong("review_emotion_time", System.currentTimeMillis());
            }
        }
    }

    /**
     * Creates both decks with their adapters, card layout managers and swipe callbacks. The
     * adapters and callbacks hold the records and emotionMissions list objects, so those two lists
     * are only ever cleared and refilled, not replaced.
     */
    private void initRecyclers() {
        records = new ArrayList<>();
        allRecords = new ArrayList<>();
        recordAdapter = new ReviewRecordAdapter(records);

        CardLayoutManager cardLayoutManager = new CardLayoutManager();
        recordTouchCallback = new CardItemTouchHelperCallback<>(recordRecycler, recordAdapter, records);
        recordTouchCallback.setSwipeListener(new CardSwipeListener<ReviewRecord>() {
            @Override
            public void onSwipeStart() {

            }

            @Override
            public void onCardMoved(RecyclerView.ViewHolder viewHolder, float distance, int direction) {

            }

            // After each content swipe: audio stops, the new head is saved, the indicator updates,
            // the next page may be requested, buttons refresh and a loading dialog left from the
            // submit closes.
            @Override
            public void onCardSwiped(RecyclerView.ViewHolder viewHolder, ReviewRecord object, int direction) {
                if (voiceController != null) {
                    voiceController.stop();
                }
                saveLastReviewed();
                recordAdapter.updateIndicator(currentDisplayPosition(), getRemainingCount());
                maybeLoadMoreAfterSwipe();
                updateButtonStates();
                dismissLoading();
            }
        });

        recordRecycler.setLayoutManager(cardLayoutManager);
        recordRecycler.setAdapter(recordAdapter);
        recordRecycler.setFocusableInTouchMode(false);

        // The empty view's text and buttons are chosen once, by network state at creation;
        // showNoTasks, showContinueReviewTip and showConsistencyTip overwrite them later.
        View recordEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_review_records, (ViewGroup) recordRecycler.getParent(), false);
        emptyTextView = recordEmptyView.findViewById(R.id.tv_empty);
        emptyImageView = recordEmptyView.findViewById(R.id.iv_empty);
        emptyActionView = recordEmptyView.findViewById(R.id.tv_action);

        goTrainView = recordEmptyView.findViewById(R.id.tv_go_train);
        inviteShareView = recordEmptyView.findViewById(R.id.tv_invite_share);
        goingReviewView = recordEmptyView.findViewById(R.id.tv_going_review);
        subTitleView = recordEmptyView.findViewById(R.id.tv_sub_title);
        if (NetworkUtils.isConnected()) {
            subTitleView.setVisibility(View.VISIBLE);
            goTrainView.setVisibility(View.VISIBLE);
            inviteShareView.setVisibility(View.VISIBLE);
            emptyTextView.setText("快去上传语料调教叨叨记账吧\n或者你也可以邀请好友来调教叨叨记账哦~\n一起让该角色变得更好吧！");
            emptyImageView.setImageResource(R.drawable.empty_train_records);
            emptyActionView.setVisibility(View.GONE);

            goTrainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, TrainDaoDaoNewActivity.class);
                    intent.putExtra("isJustTrain", true);
                    startActivity(intent);
                }
            });
            inviteShareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog();
                    }
                    shareDialog.setTitle("分享到");
                    shareDialog.setShowSaveImage(false);
                    shareDialog.setShowCopyLink(true);
                    shareDialog.setShareData(buildShareModel(), AppConfig.getInstance().getShareUrl(), 0, 0);
                    shareDialog.show(getFragmentManager(), ShareDialog.class.getName());
                }
            });
        } else {
            emptyTextView.setText("哎呀,叨叨记账开了个小差");
            emptyImageView.setImageResource(R.drawable.empty_network_error);
            emptyActionView.setVisibility(View.VISIBLE);
        }
        emptyActionView.setOnClickListener(v -> onRetryClicked(v));

        recordAdapter.setEmptyView(recordEmptyView);
        recordAdapter.setOnItemChildClickListener((adapter, view, position) -> onRecordChildClick(adapter, view, position));
        recordAdapter.setReplyClickListener(view -> onMainContentClicked(view));
        recordAdapter.setReplyPlusClickListener((position, view) -> onPlusContentClicked(position, view));

        emotionMissions = new ArrayList<>();
        emotionMissionsAll = new ArrayList<>();
        emotionAdapter = new ReviewEmotionAdapter(emotionMissions);
        View emotionEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_review_records, (ViewGroup) emotionRecycler.getParent(), false);
        emotionEmptyTextView = emotionEmptyView.findViewById(R.id.tv_empty);
        emotionEmptyImageView = emotionEmptyView.findViewById(R.id.iv_empty);
        emotionEmptyActionView = emotionEmptyView.findViewById(R.id.tv_action);
        if (NetworkUtils.isConnected()) {
            emotionEmptyTextView.setText("今日已无审核任务啦~明日见");
            emotionEmptyImageView.setImageResource(R.drawable.empty_review_mission);
            emotionEmptyActionView.setVisibility(View.GONE);
        } else {
            emotionEmptyTextView.setText("哎呀,叨叨记账开了个小差");
            emotionEmptyImageView.setImageResource(R.drawable.empty_network_error);
            emotionEmptyActionView.setVisibility(View.VISIBLE);
        }
        emotionEmptyActionView.setOnClickListener(v -> onEmptyGuideClicked(v));
        emotionAdapter.setEmptyView(emotionEmptyView);
        emotionAdapter.setOnItemChildClickListener((adapter, view, position) -> onEmotionChildClick(adapter, view, position));
        CardLayoutManager cardLayoutManager2 = new CardLayoutManager();

        emotionTouchCallback = new CardItemTouchHelperCallback<>(emotionRecycler, emotionAdapter, emotionMissions);
        emotionTouchCallback.setSwipeListener(new CardSwipeListener<StickerMission.Mission>() {
            @Override
            public void onSwipeStart() {

            }

            @Override
            public void onCardMoved(RecyclerView.ViewHolder viewHolder, float distance, int direction) {

            }

            @Override
            public void onCardSwiped(RecyclerView.ViewHolder viewHolder, StickerMission.Mission object, int direction) {
                // Sticker swipes only save the position and refresh the buttons.
                saveLastReviewed();
                updateEmotionButtonStates();
            }
        });

        emotionRecycler.setLayoutManager(cardLayoutManager2);
        emotionRecycler.setAdapter(emotionAdapter);
        emotionRecycler.setFocusableInTouchMode(false);
    }

    private void onCopyrightEdited(String signature) {
        if (TextUtils.isEmpty(emotionMissions.get(0).imageInfoBean.orgCopyright)) {
            String nick = emotionMissions.get(0).stickerInfo.getNick();
            String copyright_nick = emotionMissions.get(0).stickerInfo.getCopyright_nick();
            if (TextUtils.isEmpty(nick)) {
                emotionMissions.get(0).imageInfoBean.orgCopyright = copyright_nick;
            } else {
                emotionMissions.get(0).imageInfoBean.orgCopyright = nick;
            }
        }
        emotionMissions.get(0).stickerInfo.setNick(signature);
        emotionMissions.get(0).stickerInfo.setCopyright_nick(signature);
        emotionMissions.get(0).stickerInfo.setHeadimage("");
        emotionMissions.get(0).imageInfoBean.editCopyright = signature;
        emotionMissions.get(0).imageInfoBean.uploaderNick = emotionMissions.get(0).stickerInfo.getUpload_nick();
        emotionMissions.get(0).imageInfoBean.creatorHeadImage = "";
        refreshEmotionCard();
    }

    /**
     * Disabled buttons are dimmed to 30% alpha as well as disabled.
     */
    private void setPassRefuseEnabled(boolean enabledPass, boolean enabledRefuse) {
        if (enabledPass) {
            passLayout.setEnabled(true);
            passLayout.setAlpha(1.0f);
        } else {
            passLayout.setAlpha(0.3f);
            passLayout.setEnabled(false);
        }
        if (enabledRefuse) {
            refuseLayout.setEnabled(true);
            refuseLayout.setAlpha(1.0f);
        } else {
            refuseLayout.setAlpha(0.3f);
            refuseLayout.setEnabled(false);
        }
    }

    /**
     * Sets up the star picker panel: its empty-state action goes to onStarPanelAction, and tapping
     * a star goes to onStarItemClick.
     */
    private void initStarPanel(View view) {
        dividerView = view.findViewById(R.id.divider);
        starMsgView = view.findViewById(R.id.tv_msg);
        starMsgView.setText("申请成为审核官后可以审核角色的调教语料，\n每人最多能申请成为1个人的审核官");
        showFriends = new ArrayList<>();
        starRecycler = view.findViewById(R.id.recyclerview_star);
        starRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        setStarAdapter = new ReviewSetStarAdapter(showFriends);
        starRecycler.setAdapter(setStarAdapter);
        starRecycler.setFocusableInTouchMode(false);

        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_review_star, (ViewGroup) starRecycler.getParent(), false);
        setStarAdapter.setEmptyView(emptyView);
        emptyView.findViewById(R.id.tv_action).setOnClickListener(v -> onStarPanelAction(v));
        setStarAdapter.setOnItemChildClickListener((adapter, view1, position) -> onStarItemClick(adapter, view1, position));
    }

    /**
     * The first flag shows or hides the previous arrow and the second the next arrow; hidden
     * arrows are GONE and take no space.
     */
    private void setNavButtonsVisible(boolean canNavigate, boolean canSubmit) {
        previousButton.setVisibility(canNavigate ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(canSubmit ? View.VISIBLE : View.GONE);
    }

    private void initRefresh(View view) {
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.normal_yellow);
        refreshLayout.setRefreshing(false);
        refreshLayout.setProgressViewOffset(true, 0, 200);
        refreshLayout.setOnRefreshListener(this::onRefreshRequested);
    }

    private void onEmotionChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.tv_to_content:
                currentMode = MODE_CONTENT;
                saveLastReviewed();
                recordRecycler.setVisibility(View.VISIBLE);
                emotionRecycler.setVisibility(View.GONE);
                updateButtonStates();
                break;
            case R.id.iv_emotion:
                openEmotionEditor();
                break;
            case R.id.tv_character:
                openSearchTag(REQUEST_CODE_CHARACTER);
                break;
            case R.id.ll_signature:
                if (signatureDialog == null) {
                    signatureDialog = new ReviewAddContentDialog();
                    signatureDialog.setSignatureMode(true);
                }

                Signature stickerInfo = emotionMissions.get(0).stickerInfo;
                String nick = TextUtils.isEmpty(stickerInfo.getNick()) ? stickerInfo.getCopyright_nick() : stickerInfo.getNick();
                signatureDialog.setContent(nick);
                signatureDialog.show(getChildFragmentManager(), signatureDialog.getClass().getName());
                signatureDialog.setOnConfirmListener((String content) -> {
                    onCopyrightEdited(content);
                });
                break;
            default:
                break;
        }
    }


    /**
     * Uses the first emoji's id when the card has one; otherwise "-1" for type 2 records and "0"
     * for other types.
     */
    private void computeEmojiId(ReviewRecord reviewRecord) {
        if (reviewRecord.emoji != null && reviewRecord.emoji.size() > 0) {
            emojiId = String.valueOf(reviewRecord.emoji.get(0).emoji_id);
        } else if (reviewRecord.type == 2) {
            emojiId = "-1";
        } else {
            emojiId = "0";
        }
    }

    // 判断图片版权信息是否被修改过
    private boolean hasCopyrightChange(ReviewRecord reviewRecord) {
        // A card counts as changed when any image's editCopyright differs from its orgCopyright,
        // checking the main image and then each plus image. editCopyright must be non-null on each
        // entry checked, since equals is called on it.
        ReviewRecord.ImageInfoBean mainImageInfo = reviewRecord.mainImageInfo;
        if (!mainImageInfo.editCopyright.equals(mainImageInfo.orgCopyright)) {
            return true;
        }
        Iterator<Map.Entry<Integer, ReviewRecord.ImageInfoBean>> iterator = reviewRecord.plusImageInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, ReviewRecord.ImageInfoBean> entry = iterator.next();
            ReviewRecord.ImageInfoBean value = entry.getValue();
            if (!value.editCopyright.equals(value.orgCopyright)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty state for code 2006: a waiting message, disabled buttons, the mission layout shown and
     * both lists emptied.
     */
    private void showNoTasks() {
        emptyTextView.setText("正在发布新的任务,\n暂时无法审核哦,请稍后~");
        emptyImageView.setImageResource(R.drawable.empty_train_records);
        emptyActionView.setVisibility(View.GONE);
        setNavButtonsVisible(false, false);
        setPassRefuseEnabled(false, false);
        missionLayout.setVisibility(View.VISIBLE);
        records.clear();
        allRecords.clear();
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * True when the main content or the plus list differs from the source, by their equals
     * methods; the log line prints both comparisons.
     */
    private boolean contentChanged(ReviewRecord c1, ReviewRecord c2) {
        LogUtils.i("TAG", c1.content.equals(c2.content) + " , " + c1.contentPlus.equals(c2.contentPlus));
        return !(c1.content.equals(c2.content) && c1.contentPlus.equals(c2.contentPlus));
    }

    private void onRetryClicked(View v) {
        requestRecords(true);
    }

    /**
     * Empty state for code 2007, with a continue button whose handler shows a confirmation dialog.
     */
    private void showContinueReviewTip() {


        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("由于你一周审核少于2天，系统已暂时\n停止派发语料，如想继续参与审核，\n点击继续审核即可，注意查看审核要点哦~");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff6b54"));
        // The span offsets 37 and 41 index into the message text above, so any edit to that text
        // must move them too.
        builder.setSpan(colorSpan, 37, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        emptyTextView.setText(builder);
        emptyImageView.setImageResource(R.drawable.empty_cancel);
        emptyActionView.setVisibility(View.GONE);
        goingReviewView.setVisibility(View.VISIBLE);
        goTrainView.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
        inviteShareView.setVisibility(View.GONE);
        goingReviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueReviewDialog == null) {
                    continueReviewDialog = new TipDialog();
                    continueReviewDialog.setTitle("提示");
                    continueReviewDialog.setMessage("申请“继续审核”成功！\n明日起即可重新申请语料");
                    continueReviewDialog.setPositiveButton("好的", true);
                    continueReviewDialog.setNegativeButton("", false);
                }
                continueReviewDialog.show(getChildFragmentManager(), continueReviewDialog.getClass().getCanonicalName());
            }
        });
        setNavButtonsVisible(false, false);
        setPassRefuseEnabled(false, false);


        missionLayout.setVisibility(View.VISIBLE);
        records.clear();
        allRecords.clear();
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Compares the fields a reviewer can change for each record type: type 0 keywords, star,
     * category and roles; type 2 keywords, star, emoji and roles; types 1 and 3 star, roles and
     * ruleType. Other types report no change.
     */
    private boolean otherFieldsChanged(ReviewRecord reviewRecord, ReviewRecord source) {
        switch (reviewRecord.type) {
            case 0:
                return !(reviewRecord.keywords.equals(source.keywords)
                        && reviewRecord.star.equals(source.star)
                        && reviewRecord.category.equals(source.category)
                        && reviewRecord.role.equals(source.role));
            case 2:
                return !(reviewRecord.keywords.equals(source.keywords)
                        && reviewRecord.star.equals(source.star)
                        && reviewRecord.emoji.equals(source.emoji)
                        && reviewRecord.role.equals(source.role));
            case 3:
            case 1:
                return !(reviewRecord.star.equals(source.star)
                        && reviewRecord.role.equals(source.role) && reviewRecord.ruleType.equals(source.ruleType));
            default:
                return false;
        }
    }

    /**
     * Empty state for code 2008, laid out like showContinueReviewTip; its span offsets 35 and 39
     * likewise index into this message.
     */
    private void showConsistencyTip() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("由于你终审一致率较低，系统已暂时停止派发语料，如想继续参与审核，点击\n继续审核即可，注意查看审核要点哦~\n（ps：为了不影响后期一致率，已将前期数据清零重新计算啦！）");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff6b54"));
        builder.setSpan(colorSpan, 35, 39, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        emptyTextView.setText(builder);
        emptyImageView.setImageResource(R.drawable.empty_cancel);
        emptyActionView.setVisibility(View.GONE);
        goTrainView.setVisibility(View.GONE);
        subTitleView.setVisibility(View.GONE);
        inviteShareView.setVisibility(View.GONE);
        goingReviewView.setVisibility(View.VISIBLE);
        goingReviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (continueReviewDialog == null) {
                    continueReviewDialog = new TipDialog();
                    continueReviewDialog.setTitle("提示");
                    continueReviewDialog.setMessage("申请“继续审核”成功！\n明日起即可重新申请语料");
                    continueReviewDialog.setPositiveButton("好的", true);
                    continueReviewDialog.setNegativeButton("", false);
                }
                continueReviewDialog.show(getChildFragmentManager(), continueReviewDialog.getClass().getCanonicalName());
            }
        });
        setNavButtonsVisible(false, false);
        setPassRefuseEnabled(false, false);


        missionLayout.setVisibility(View.VISIBLE);
        records.clear();
        allRecords.clear();
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Appends one aside plus item with plus_id 0 whose content is JSON with the text and type
     * "aside".
     */
    private void addAsideContent(String content) {

        ReviewRecord.ContentPlusBean contentPlusBean = new ReviewRecord.ContentPlusBean();
        contentPlusBean.plus_id = 0;
        contentPlusBean.type = "aside";

        JsonObject contentObject = new JsonObject();
        contentObject.addProperty("text", content);
        contentObject.addProperty("type", "aside");

        contentPlusBean.content = contentObject.toString();
        contentPlusBean.type = "aside";
        records.get(0).contentPlus.add(contentPlusBean);
        refreshCardData();
        ToastUtils.show("添加成功");

    }

    /**
     * Content on a type 0 record with check_status 2 or 3 cannot be edited. Every editing tap
     * first calls presenter.checkModify and records which editor to open in pendingAction. The
     * editor only opens from showRemainCount when that returns a non-zero count.
     */
    private void onRecordChildClick(BaseQuickAdapter adapter, View view, int position) {
        ReviewRecord reviewRecord = records.get(0);
        //语料已有上线内容不可修改
        if (reviewRecord.type == 0) {
            if (reviewRecord.content.check_status == STATE_REFUSE || reviewRecord.content.check_status == STATE_CONSISTENT) {
                ToastUtils.show("该规则已有语料上线,不可修改");
                return;
            }
        }
        switch (view.getId()) {
            case R.id.tv_character:
                EventTracker.track(79);
                pendingAction = 2;
                presenter.checkModify(reviewRecord.rule_id, reviewRecord.mission_id, reviewRecord.mtime, reviewRecord.type);
                break;
            case R.id.read_review_rule:
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, auditExplainUrl);
                startActivity(intent);
                break;
            case R.id.tv_category:
                EventTracker.track(80);
                pendingAction = 3;
                presenter.checkModify(reviewRecord.rule_id, reviewRecord.mission_id, reviewRecord.mtime, reviewRecord.type);
                break;
            case R.id.tv_role:
                EventTracker.track(78);

                pendingAction = ACTION_SELECT_ROLE;
                presenter.checkModify(reviewRecord.rule_id, reviewRecord.mission_id, reviewRecord.mtime, reviewRecord.type);
                break;
            case R.id.tv_keywords:
                EventTracker.track(77);
                // Types 0 and 2 choose the keyword editor or the emoji-and-keyword editor; other
                // types keep the previous pendingAction.
                int type = reviewRecord.type;
                switch (type) {
                    case 0:
                        pendingAction = 1;
                        break;
                    case 2:
                        pendingAction = 5;
                        break;
                    default:
                        break;
                }
                presenter.checkModify(reviewRecord.rule_id, reviewRecord.mission_id, reviewRecord.mtime, reviewRecord.type);
                break;
            case R.id.tv_english_word:
                pendingAction = 7;
                presenter.checkModify(reviewRecord.rule_id, reviewRecord.mission_id, reviewRecord.mtime, reviewRecord.type);
                break;
            case R.id.tv_multiple:
                pendingAction = 6;
                presenter.checkModify(reviewRecord.rule_id, reviewRecord.mission_id, reviewRecord.mtime, reviewRecord.type);
                break;
            case R.id.ll_emotion_review:
                // Level S gets no sticker missions, because requestContentMissions skips it.
                if (reviewLevel == REVIEW_LEVEL_S) {
                    ToastUtils.showToast("暂时没有表情包可审核啦", false);
                    return;
                }
                // With nothing loaded yet, the switch to emotion mode waits for showStickerMission
                // through awaitingEmotionLoad.
                if (emotionMissionsAll.isEmpty()) {
                    awaitingEmotionLoad = true;
                    requestContentMissions();
                    return;
                }
                currentMode = MODE_EMOTION;
                saveLastReviewed();
                recordRecycler.setVisibility(View.GONE);
                emotionRecycler.setVisibility(View.VISIBLE);
                updateEmotionButtonStates();
                break;
            default:
                break;
        }
    }

    /**
     * Empties both lists and resets the index to 0, so the deck shows its empty view and
     * updateButtonStates disables the buttons.
     */
    private void clearRecords() {
        missionLayout.setVisibility(View.VISIBLE);

        records.clear();
        allRecords.clear();
        recordIndex = 0;

        recordAdapter.notifyDataSetChanged();
        updateButtonStates();
    }

    /**
     * Upload result for the main image: img_src in the main content JSON is replaced with the
     * uploaded URL and the other keys are kept. A JSON error or an empty deck is logged and leaves
     * the card unchanged.
     */
    @Override
    public void showMainImageUrl(String value) {
        try {
            ReviewRecord.ContentBean contentBean = records.get(0).content;
            JSONObject jsonObjectContent = new JSONObject(contentBean.content);
            jsonObjectContent.put("img_src", value);
            contentBean.content = jsonObjectContent.toString();
            records.get(0).content = contentBean;
            LogUtils.i("TAG", "上传主图片之后的url = " + contentBean.content);
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    private void showImagePreview(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.contains("img_src")) {
                JSONObject jsonObject = new JSONObject(url);
                new PhotoViewDialog(getActivity(), jsonObject.getString("img_src"), false, false).showDialog();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the input on newlines and appends one text plus item per non-empty line: "a\n\nb"
     * adds two items, a and b.
     */
    private void addTextContent(String content) {
        String[] contents = content.split("\n");
        for (String c : contents) {
            if (!TextUtils.isEmpty(c)) {
                ReviewRecord.ContentPlusBean contentPlusBean = new ReviewRecord.ContentPlusBean();
                contentPlusBean.plus_id = 0;
                contentPlusBean.type = "text";

                JsonObject contentObject = new JsonObject();
                contentObject.addProperty("text", c);
                contentObject.addProperty("type", "text");

                contentPlusBean.content = contentObject.toString();
                contentPlusBean.type = "text";
                records.get(0).contentPlus.add(contentPlusBean);
            }
        }
        refreshCardData();
        ToastUtils.show("添加成功");
    }

    /**
     * Action codes from the main content menu: 1 plays the audio, 2 edits the main content by its
     * type, 3 adds text, 4 adds audio, 5 adds an aside and 6 adds an image.
     */
    private void onMainContentAction(ReviewRecord.ContentBean contentBean, ImageView ivVoice, String type, int action) {
        switch (action) {
            case 2:// 编辑主内容
                if (TextUtils.equals("text", type)) {
                    editTextContent(true, -1);
                } else if (TextUtils.equals("image", type) || TextUtils.equals("gif", type)) {
                    openImageEditor(true, -1, type);
                } else if (TextUtils.equals("aside", type)) {
                    editAsideContent(true, -1);
                }
                break;
            case 4:
                pickPlusAudio();
                break;
            case 5:
                showAddAsideDialog();
                break;
            case 6:
                pickPlusImage();
                break;
            case 3:
                showAddTextDialog();
                break;
            case 1:
                playAudio(contentBean.content_id, ivVoice, contentBean.content);
                break;
            default:
                break;
        }
    }

    /**
     * Offers to join the group when an application is pending; the positive button runs
     * joinQqGroup.
     */
    private void showJoinGroupTip(String value) {
        TipDialog groupDialog = new TipDialog();
        groupDialog.setTitle("提示");
        groupDialog.setPositiveButton("我要加群", true);
        groupDialog.setNegativeButton("取消", true);
        groupDialog.setPositiveListener((String c) -> joinQqGroup(c));
        groupDialog.setMessage(value);
        groupDialog.show(getChildFragmentManager(), TipDialog.class.getName());
    }

    /**
     * Creates the dialog once and shows it only when it is not already showing, so overlapping
     * requests share one dialog and a single dismissLoading closes it.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        if (!loadingDialog.isDialogShowing()) {
            loadingDialog.show(getChildFragmentManager(), loadingDialog.getClass().getName());
        }
    }

    /**
     * Opens the training page flagged as coming from review, with the star id as an extra.
     */
    private void openTrainWithStar(int starId, String starName) {
        Intent intent = new Intent(activity, TrainDaoDaoNewActivity.class);
        intent.putExtra("isJustTrain", true);
        intent.putExtra("is_from_review_record", true);
        intent.putExtra("star_id", starId);
        startActivity(intent);
    }


    /**
     * The video of a reply, from its content JSON (video_src, cover_src, title, from_link, copyright).
     */
    private VideoRecord videoOf(String content) {
        VideoRecord videoRecord = new VideoRecord();
        try {
            JSONObject video = new JSONObject(content);
            videoRecord.setVideoPath(video.optString("video_src"));
            videoRecord.setVideoCover(video.optString("cover_src"));
            videoRecord.setVideoTitle(video.optString("title"));
            videoRecord.setVideoFrom(video.optString("from_link"));
            videoRecord.setVideoSign(video.optString("copyright"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoRecord;
    }

    /**
     * The reply's content JSON with the title, source link and signature the video page returned.
     */
    private String withVideo(String content, VideoRecord videoRecord) {
        try {
            return new JSONObject(content).put("title", videoRecord.getVideoTitle()).put("from_link", videoRecord.getVideoFrom())
                    .put("copyright", videoRecord.getVideoSign()).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return content;
        }
    }

    /**
     * Video opens the video page with videoPlusIndex -1 so the result updates the main content; a
     * tap while the main audio plays stops it instead of opening the menu; other types open the
     * action menu.
     */
    private void onMainContentClicked(ImageView ivVoice) {
        ReviewRecord.ContentBean contentBean = records.get(0).content;
        if (TextUtils.equals("video", contentBean.type)) {
            Intent intent = new Intent(activity, TrainVideoActivity.class);
            VideoRecord videoRecord = videoOf(contentBean.content);
            videoPlusIndex = -1;
            intent.putExtra("video_info", videoRecord);
            startActivityForResult(intent, REQUEST_CODE_VIDEO);
        } else {
            if (TextUtils.equals("audio", contentBean.type) && voiceController != null && voiceController.isPlaying()) {
                voiceController.stop();
                return;
            }
            if (mainContentClickDialog == null) {
                mainContentClickDialog = new ReviewMainContentClickDialog();
            }
            mainContentClickDialog.setContentType(contentBean.type);
            mainContentClickDialog.show(getChildFragmentManager(), mainContentClickDialog.getClass().getName());
            mainContentClickDialog.setOnActionListener((String type, int action) -> onMainContentAction(contentBean, ivVoice, type, action));
        }


    }

    private void showCopySuccessTip() {
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("复制成功");
        tipDialog.setMessage("打开QQ,搜索粘贴,加入我们吧");
        tipDialog.setNegativeButton("", false);
        tipDialog.setPositiveButton("好的", true);
        tipDialog.show(getChildFragmentManager(), TipDialog.class.getName());
    }

    /**
     * One info dialog is reused and only its message changes per tap; its button dismisses it
     * through onReviewedTipAck.
     */
    private void showExplainTip(String value) {
        if (infoDialog == null) {
            infoDialog = new TipDialog();
            infoDialog.setTitle("说明");
            infoDialog.setPositiveButton("知道了", true);
            infoDialog.setNegativeButton("", false);
            infoDialog.setPositiveListener((x) -> onReviewedTipAck(x));
        }
        infoDialog.setMessage(value);
        infoDialog.show(getChildFragmentManager(), REVIEWED_TIP_TAG);
    }

    private void onNotifyOwner(int starId, String value) {
        presenter.subscribeStar(starId);
    }

    private void confirmDeletePlus(int position, String value) {
        removePlusContent(position, true);
    }

    /**
     * Loads the word-type or greeting-type pairs, chosen by view id, into the shared selector
     * dialog before showing it.
     */
    private void showSelector(int id) {
        if (singleSelectorDialog == null) {
            singleSelectorDialog = new SingleSelectorDialog((remark) -> onRuleTypeChosen(id, remark));
        }
        if (id == R.id.tv_english_word) {
            singleSelectorDialog.setPairs(getWordOptions());
        } else if (id == R.id.tv_multiple) {
            singleSelectorDialog.setPairs(getGreetingOptions());
        }
        singleSelectorDialog.show(getChildFragmentManager());
    }

    /**
     * Plays the audio_src of the content JSON through one shared VoiceController. A fresh frame
     * animation is loaded per call, and the listener drives it on the given icon: it starts on
     * onReady and stops, restoring the static icon, on pause, stop, finish and error. Content
     * without audio_src plays an empty URL.
     */
    private void playAudio(int sourceId, ImageView ivVoice, String content) {
        try {
            if (ivVoice == null || content == null || TextUtils.isEmpty(content)) {
                return;
            }
            if (voiceController == null) {
                voiceController = new VoiceController(getActivity());
            }
            String url = "";
            if (content.contains("audio_src")) {
                JSONObject jsonObject = new JSONObject(content);
                url = jsonObject.getString("audio_src");
            }
            final AnimationDrawable mVoiceAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.voice_anim);
            voiceController.setListener(new VoiceController.PlaybackListener() {
                @Override
                public void onPause() {
                    stopVoiceAnim(mVoiceAnim, ivVoice);
                }

                @Override
                public void onProgress(int currentProgress, int total) {

                }

                @Override
                public void onError(String error) {
                    stopVoiceAnim(mVoiceAnim, ivVoice);
                }

                @Override
                public void onReady() {
                    startVoiceAnim(ivVoice, mVoiceAnim);
                }

                @Override
                public void onStop() {
                    stopVoiceAnim(mVoiceAnim, ivVoice);
                }

                @Override
                public void onFinish() {
                    stopVoiceAnim(mVoiceAnim, ivVoice);
                }
            });
            voiceController.play(sourceId, url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the main content or one plus item as aside JSON; the item keeps its position in the
     * list.
     */
    private void updateAsideContent(boolean isMainContent, int position, String asideContent) {
        if (isMainContent) {
            ReviewRecord.ContentBean contentBean = records.get(0).content;
            JsonObject contentObject = new JsonObject();
            contentObject.addProperty("type", "aside");
            contentObject.addProperty("text", asideContent);
            contentBean.content = contentObject.toString();
            contentBean.type = "aside";
        } else {
            ReviewRecord.ContentPlusBean contentPlusBean = records.get(0).contentPlus.get(position);
            JsonObject camJsonObject = new JsonObject();
            camJsonObject.addProperty("type", "aside");
            camJsonObject.addProperty("text", asideContent);
            contentPlusBean.content = camJsonObject.toString();
            contentPlusBean.type = "aside";
        }
        refreshCardData();
        ToastUtils.show("修改成功");
    }

    /**
     * Plus item actions: -1 asks for confirmation and then removes the item, 2 edits text or aside
     * items, other codes are ignored.
     */
    private void onPlusItemAction(int position, String type, int action) {
        switch (action) {
            case -1:
                TipDialog deleteDialog = new TipDialog();
                deleteDialog.setTitle("提示");
                deleteDialog.setMessage("确定要删除吗？");
                deleteDialog.setPositiveButton("确定", true);
                deleteDialog.setNegativeButton("取消", true);
                deleteDialog.setPositiveListener((String c) -> confirmDeletePlus(position, c));
                deleteDialog.show(getChildFragmentManager(), SimpleAudioDialog.class.getSimpleName());
                break;
            case 2:
                if (TextUtils.equals("text", type)) {
                    editTextContent(false, position);
                } else if (TextUtils.equals("aside", type)) {
                    editAsideContent(false, position);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the icon to the frame animation and starts it unless it is already running.
     */
    private void startVoiceAnim(ImageView ivVoice, AnimationDrawable mVoiceAnim) {
        if (ivVoice != null) {
            ivVoice.setImageDrawable(mVoiceAnim);
        }
        if (mVoiceAnim != null && !mVoiceAnim.isRunning()) {
            mVoiceAnim.start();
        }
    }

    private void stopVoiceAnim(AnimationDrawable mVoiceAnim, ImageView ivVoice) {
        if (mVoiceAnim != null && mVoiceAnim.isRunning()) {
            mVoiceAnim.stop();
        }
        if (ivVoice != null) {
            ivVoice.setImageResource(R.drawable.voice);
        }
    }

    /**
     * Applies a multi-line text edit. For the main content the first non-empty line replaces it
     * and each further line is inserted at the front of the plus list in order: "a\nb\nc" gives
     * main a and plus [b, c, then the old items]. For a plus item the item is removed and the
     * lines are inserted from its position: editing index 1 of [p0, p1, p2] with "x\ny" gives [p0,
     * x, y, p2]. All-empty input leaves the main content unchanged but removes a plus item.
     */
    private void updateTextContent(boolean isMainContent, int position, String result) {
        String[] results = result.split("\n");
        boolean updated = false;
        int insertIndex = 0;
        if (isMainContent) {
            for (int i = 0; i < results.length; i++) {
                if (!TextUtils.isEmpty(results[i]) && !updated) {
                    updated = true;
                    ReviewRecord.ContentBean contentBean = records.get(0).content;
                    JsonObject contentObject = new JsonObject();
                    contentObject.addProperty("type", "text");
                    contentObject.addProperty("text", results[i]);
                    contentBean.content = contentObject.toString();
                    contentBean.type = "text";
                } else if (!TextUtils.isEmpty(results[i]) && updated) {
                    JsonObject contentObject = new JsonObject();
                    contentObject.addProperty("type", "text");
                    contentObject.addProperty("text", results[i]);
                    ReviewRecord.ContentPlusBean contentPlusBean = new ReviewRecord.ContentPlusBean();
                    contentPlusBean.type = "text";
                    contentPlusBean.content = contentObject.toString();
                    records.get(0).contentPlus.add(insertIndex, contentPlusBean);
                    insertIndex++;
                }
            }
        } else {
            records.get(0).contentPlus.remove(position);
            for (int i = 0; i < results.length; i++) {
                if (!TextUtils.isEmpty(results[i])) {
                    JsonObject contentObject = new JsonObject();
                    contentObject.addProperty("type", "text");
                    contentObject.addProperty("text", results[i]);
                    ReviewRecord.ContentPlusBean contentPlusBean = new ReviewRecord.ContentPlusBean();
                    contentPlusBean.type = "text";
                    contentPlusBean.content = contentObject.toString();
                    records.get(0).contentPlus.add(position, contentPlusBean);
                    position++;
                }
            }
        }
        refreshCardData();
        ToastUtils.show("修改成功");
    }

    /**
     * Empty-state action of the star panel: shows loading and re-enables editing in the presenter.
     */
    private void onStarPanelAction(View view) {
        showLoading();
        presenter.setEditable(true);
    }

    /**
     * Works out the head card's audit_choose again after an edit. Equal to its snapshot entry and
     * with no signature edit, the source's earlier choice comes back; otherwise it is 0, which
     * updateButtonStates reads as undecided, with pass and refuse on and next hidden. Example: a
     * passed card (choose 1) whose keywords then change is reset to 0 and must be decided again.
     */
    private void refreshCardData() {
        if (records.isEmpty() || allRecords.isEmpty()) {
            return;
        }
        ReviewRecord result = records.get(0);
        ReviewRecord source = allRecords.get(recordIndex);
        LogUtils.d("对比", result.toString() + "\n" + source.toString());

        if (result.equals(source)) {
            if (hasCopyrightChange(result)) {
                result.audit_choose = 0;// 编辑了语料信息
            } else {
                result.audit_choose = source.audit_choose;
            }
        } else {
            result.audit_choose = 0;// 全部重置按钮
        }
        updateButtonStates();
        recordAdapter.notifyDataSetChanged();
    }

    /**
     * Sticker counterpart of refreshCardData: an edited signature or any difference from the
     * source resets choose to 0, otherwise the source's choice is restored.
     */
    private void refreshEmotionCard() {
        if (emotionMissions.isEmpty() || emotionMissionsAll.isEmpty()) {
            return;
        }
        StickerMission.Mission result = emotionMissions.get(0);
        StickerMission.Mission source = emotionMissionsAll.get(emotionIndex);

        boolean copyrightChanged = !TextUtils.equals(result.imageInfoBean.editCopyright, result.imageInfoBean.orgCopyright);
        if (result.equals(source)) {
            if (copyrightChanged) {
                result.choose = 0;//不保留
            } else {
                result.choose = source.choose;
            }

        } else {
            result.choose = 0;
        }

        updateEmotionButtonStates();
        emotionAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the red dot, then opens the reviewed-contents list with the audit counters and group
     * details. Levels 3 and S stop after clearing the dot, matching the arrow that showStarList
     * hides for them.
     */
    private void onCheckedTipClicked(Object o) throws Exception {
        checkedRedPointView.setVisibility(View.INVISIBLE);
        if (reviewLevel == REVIEW_LEVEL_3 || reviewLevel == REVIEW_LEVEL_S) {
            return;
        }
        Intent intent = new Intent(activity, ReviewedContentsListActivity.class);
        intent.putExtra("auditPassCheckCount", auditPassCheckCount);
        intent.putExtra("auditRejectDiffCount", auditRejectDiffCount);
        intent.putExtra("auditPassSameCount", auditSamePassCount);
        intent.putExtra("auditPassCheckPercent", auditPassCheckPercent);
        intent.putExtra("review_qq_group_path", qqGroupUrl);
        intent.putExtra("review_qq_group_number", qqGroupNumber);
        startActivity(intent);
    }


    /**
     * Only one application may be pending. With one pending, the tip names that star and offers to
     * join the group; otherwise the tapped star is applied for.
     */
    private void onStarItemClick(BaseQuickAdapter adapter, View view, int position) {
        EventTracker.track(72);
        ReviewRecord.StarBean starBean = showFriends.get(position);
        if (reviewStar.pendingFriends.size() > 0) {
            ReviewRecord.StarBean pendingStar = reviewStar.pendingFriends.get(0);
            showJoinGroupTip("你提交的成为" + (pendingStar != null ? pendingStar.star_name : "") + "审核官的申请还在审核中，审核结果会通过私信发送；如审核超过7天，可加群找管理员加速审核：）");
        } else {
            showLoading();
            presenter.applyGuardStar(starBean.star_id);
        }

    }

    /**
     * Sets the arrows and the pass and refuse buttons for the content head card; it does nothing
     * in emotion mode.
     */
    private void updateButtonStates() {
        if (currentMode == MODE_EMOTION) {
            return;
        }
        reportLayout.setVisibility(View.VISIBLE);
        if (records.isEmpty()) {
            setNavButtonsVisible(false, false);
            setPassRefuseEnabled(false, false);
            return;
        }

        // The type -2 end card has no decision buttons and no next arrow; previous shows unless it
        // is the only card.
        if (records.get(0).type == -2) {
            buttonLayout.setVisibility(View.GONE);
            setNavButtonsVisible(recordIndex != 0, false);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            // Locked cards can only be browsed; on the last snapshot entry the button bar is
            // hidden as well.
            if (records.get(0).content.check_status == STATE_REFUSE || records.get(0).content.check_status == STATE_CONSISTENT) {
                boolean canPrevious = recordIndex != 0;
                boolean canNext = true;
                if (recordIndex == allRecords.size() - 1) {
                    buttonLayout.setVisibility(View.GONE);
                    canNext = false;
                }
                setPassRefuseEnabled(false, false);
                setNavButtonsVisible(canPrevious, canNext);
            } else {
                boolean canPrevious = recordIndex != 0;
                int choose = records.get(0).audit_choose;
                // 下一张同时判断有没有选择
                boolean canNext = choose == 1 || choose == 2 || choose == 3 || choose == 4 || choose == 5;
                canNext = recordIndex == allRecords.size() - 1 ? false : canNext;
                setNavButtonsVisible(canPrevious, canNext);
                // 1, 3, 4 and 5 are the pass types submitted by onPassClicked, so only refuse
                // stays available; 2 is a refusal, leaving only pass; 0 enables both. Example:
                // choose 4 at index 2 of 6 entries shows both arrows with pass dimmed.
                if (choose == 1 || choose == 3 || choose == 4 || choose == 5) {
                    setPassRefuseEnabled(false, true);
                } else if (choose == 2) {
                    setPassRefuseEnabled(true, false);
                } else {
                    setPassRefuseEnabled(true, true);
                }
            }
        }

    }

    /**
     * Sticker counterpart: choice 1 is a pass and 2 a refusal, and the report button is hidden
     * because stickers cannot be reported.
     */
    private void updateEmotionButtonStates() {
        if (currentMode == MODE_CONTENT) {
            return;
        }
        reportLayout.setVisibility(View.GONE);
        if (emotionMissionsAll.size() == 0) {
            setNavButtonsVisible(false, false);
            setPassRefuseEnabled(false, false);
            return;
        }
        // A non-zero type marks the end card appended in showStickerMission, which has no decision
        // buttons.
        if (emotionMissions.get(0).type != 0) {
            boolean canNext = emotionIndex != emotionMissionsAll.size() - 1;
            boolean canPrevious = emotionIndex != 0;
            buttonLayout.setVisibility(View.GONE);
            setNavButtonsVisible(canPrevious, canNext);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            boolean canPass;
            boolean canRefuse;
            boolean canNext;
            if (emotionMissions.get(0).choose == 1) {
                canNext = true;
                canPass = false;
                canRefuse = true;
            } else if (emotionMissions.get(0).choose == 2) {
                canNext = true;
                canPass = true;
                canRefuse = false;
            } else {
                canNext = false;
                canPass = true;
                canRefuse = true;
            }
            canNext = emotionIndex != emotionMissionsAll.size() - 1 ? canNext : false;
            boolean canPrevious = emotionIndex != 0;
            setNavButtonsVisible(canPrevious, canNext);
            setPassRefuseEnabled(canPass, canRefuse);
        }
    }

    /**
     * Upload result for the plus image at index action: img_src in its JSON is replaced. An empty
     * URL only shows a toast; unlike showPlusAudioUrl it adds nothing to failedPlusIndexes, so the
     * item stays on the card.
     */
    @Override
    public void showPlusImageUrl(int action, String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("上传图片失败，请重试", false);
                return;
            }
            ReviewRecord.ContentPlusBean contentPlusBean = records.get(0).contentPlus.get(action);
            String rawContent = contentPlusBean.content;
            JSONObject jsonObjectContent = new JSONObject(rawContent);
            jsonObjectContent.put("img_src", content);
            contentPlusBean.content = jsonObjectContent.toString();
            records.get(0).contentPlus.set(action, contentPlusBean);
            LogUtils.i("TAG", "上传附加图片之后的url = " + contentPlusBean.content);
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showErrorMessage(String message) {
        dismissLoading();
        ToastUtils.show(message);
    }

    /**
     * Answer to a guard application, where action carries the star id. Code 0 opens the returned
     * URL, 1 offers training for that star, 6 offers subscribing to it, 7 is a plain notice, and
     * other codes show a toast or a dialog as the bean asks.
     */
    @Override
    public void showGuardStar(int action, ReviewApplyGuardStarBean start) {
        dismissLoading();
        if (start == null) {
            return;
        }
        int code = start.code;
        String message = start.message;

        // A non-zero code with an empty message shows nothing at all.
        if (code != 0 && TextUtils.isEmpty(message)) {
            return;
        }
        TipDialog tipDialog = new TipDialog();
        tipDialog.setTitle("提示");
        tipDialog.setMessage(message);


        switch (code) {
            case 0:
                Intent intent = new Intent(getActivity(), BrowserActivity.class);
                intent.putExtra(BrowserActivity.URL_KEY, start.url);
                startActivity(intent);
                break;
            case 1:
                tipDialog.setPositiveButton("去调教", true);
                tipDialog.setNegativeButton("取消", true);
                tipDialog.show(getChildFragmentManager(), TipDialog.class.getName());
                tipDialog.setPositiveListener((c) -> openTrainWithStar(action, c));
                break;
            case 6:
                tipDialog.setPositiveButton("通知我", true);
                tipDialog.setNegativeButton("取消", true);
                tipDialog.show(getChildFragmentManager(), TipDialog.class.getName());
                tipDialog.setPositiveListener((c) -> onNotifyOwner(action, c));
                break;
            case 7:
                tipDialog.setPositiveButton("我知道了", true);
                tipDialog.setNegativeButton("", false);
                tipDialog.show(getChildFragmentManager(), TipDialog.class.getName());
                break;
            default:
                if (start.isToast()) {
                    ToastUtils.show(message);
                } else {
                    tipDialog.setNegativeButton("", start.isShowNegativeButton());
                    tipDialog.setPositiveButton("我知道了", true);
                    tipDialog.show(getChildFragmentManager(), TipDialog.class.getName());
                }
                break;
        }
    }

    @Override
    public void showUploadResult(String message) {
        if (message != null) {
            ToastUtils.showToast(message, false);
        }
        dismissLoading();
    }

    @Override
    public void showStarSubscribed() {
        ToastUtils.show("订阅成功");
    }

    @Override
    public void onRecordListLoadFailed(String message) {
        refreshLayout.setRefreshing(false);
        dismissLoading();
    }

    @Override
    public void showCopyrightSigned(String copyright, int emotionIndex) {
        if (currentMode == MODE_EMOTION) {
            StickerMission.Mission sourceMission = emotionMissionsAll.get(emotionIndex);
            sourceMission.stickerInfo.setCopyright_nick(copyright);
            sourceMission.stickerInfo.setCopyright_help_user(UserSession.getUserId());
        }
    }

    /**
     * Removes every guarded entry with that id, then redraws the guard section, which brings back
     * the star picker if none remain.
     */
    @Override
    public void showGuardStarResigned(int starId) {
        // 从守护列表中移除该角色
        for (Iterator<ReviewRecord.StarBean> iterator = reviewStar.guardFriends.iterator(); iterator.hasNext(); ) {
            ReviewRecord.StarBean starBean = iterator.next();
            if (starBean.star_id == starId) {
                iterator.remove();
            }
        }
        ToastUtils.show("辞官成功");
        refreshGuardFriends();
    }

    @Override
    public ReviewRecordPresenter createPresenter() {
        return new ReviewRecordPresenter();
    }

    /**
     * Loads the sticker deck. Code 2006 shows the no-task state, and status 1 or an empty list
     * empties both lists. Otherwise a type 1 end card is appended, the snapshot is deep-copied,
     * the saved position is restored and earlier cards are dropped from the deck, so
     * emotionMissions.get(0) pairs with emotionMissionsAll.get(emotionIndex).
     */
    @Override
    public void showStickerMission(StickerMission mission) {
        dismissLoading();
        if (mission.code == 2006) {
            switchRecyclerVisibility();
            emotionEmptyTextView.setText("正在发布新的任务,\n暂时无法审核哦,请稍后~");
            emotionEmptyImageView.setImageResource(R.drawable.empty_train_records);
            emotionEmptyActionView.setVisibility(View.GONE);
            setNavButtonsVisible(false, false);
            setPassRefuseEnabled(false, false);
            buttonLayout.setVisibility(View.VISIBLE);
            missionLayout.setVisibility(View.VISIBLE);

            emotionMissions.clear();
            emotionMissionsAll.clear();
            emotionAdapter.notifyDataSetChanged();
            return;
        }
        // Empty answers show a toast except for the first background load from
        // refreshGuardFriends.
        if (mission.status == 1 || mission.mission.isEmpty()) {
            if (skipEmptyEmotionToast) {
                skipEmptyEmotionToast = false;
            } else {
                ToastUtils.showToast("暂时没有表情包可审核啦", false);
            }
            emotionMissions.clear();
            emotionMissionsAll.clear();
            emotionAdapter.notifyDataSetChanged();
            return;
        }
        StickerMission.Mission mission1 = new StickerMission.Mission();
        mission1.type = 1;
        // The end card is added to the response list before both lists are filled, so it is the
        // last entry of each.
        mission.mission.add(mission1);
        emotionIndex = 0;

        if (awaitingEmotionLoad) {
            awaitingEmotionLoad = false;
            currentMode = MODE_EMOTION;
            saveLastReviewed();
        }
        emotionMissions.clear();

        emotionMissions.addAll(mission.mission);
        emotionMissionsAll.clear();
        try {
            // This replaces the snapshot list object; if the copy fails it stays the empty list
            // cleared above.
            emotionMissionsAll = ListUtils.deepCopyList(emotionMissions);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        emotionIndex = getEmotionPager().restorePosition();

        // Example: eight missions plus the end card and a restored index of 3 leave the deck
        // starting at the fourth mission.
        if (emotionMissions.size() > emotionIndex && emotionIndex > 0) {
            emotionMissions.subList(0, emotionIndex).clear();
        }
        emotionAdapter.notifyDataSetChanged();

        switchRecyclerVisibility();
        updateEmotionButtonStates();

    }

    /**
     * Editing is re-enabled in the presenter each time the fragment becomes visible.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        presenter.setEditable(true);
    }

    /**
     * Stores roles and categories for the editing dialogs; an id-0 catch-all category is appended
     * last so it is offered alongside the server's list.
     */
    @Override
    public void showTrainDaoDao(TrainDaoDaoWrapper data) {
        dismissLoading();
        roles = new ArrayList<>();
        roles.clear();
        roles.addAll(data.roles);

        categories = new ArrayList<>();
        categories.addAll(data.cate_all);
        TrainDaoDaoWrapper.CateEntity defaultCategory = new TrainDaoDaoWrapper.CateEntity();
        defaultCategory.cate_id = 0;
        defaultCategory.cate_name = "不限分类";
        defaultCategory.intro = "";
        categories.add(defaultCategory);
    }

    /**
     * errCode is a result code. 2004 drops the current card. The source entry is removed
     * without changing recordIndex, so the next card's source moves into that index just as the
     * swipe brings its card to the head. 2005 closes the activity, and 2006 shows the no-task
     * state.
     */
    @Override
    public void showSubmitStatus(int errCode, String message) {
        dismissLoading();
        if (errCode == 2004) {
            ToastUtils.showLong(message);
            // With only the head left there is no card to swipe to, so both lists are emptied and
            // the index reset instead.
            if (records.size() > 1) {
                allRecords.remove(recordIndex);
                recordTouchCallback.swipeWithAnimation(ItemTouchHelper.RIGHT, 200L, null);
            } else {
                records.clear();
                allRecords.clear();
                recordIndex = 0;
                recordAdapter.notifyDataSetChanged();
                updateButtonStates();
            }
        } else if (errCode == 2005 && getActivity() != null) {
            ToastUtils.show(message);
            getActivity().finish();
        } else if (errCode == 2006) {
            records.clear();
            allRecords.clear();
            recordAdapter.notifyDataSetChanged();
            emptyTextView.setText("正在发布新的任务,\n暂时无法审核哦,请稍后~");
            emptyImageView.setImageResource(R.drawable.empty_train_records);
            emptyActionView.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            passLayout.setAlpha(0.3f);
            passLayout.setEnabled(false);
            refuseLayout.setAlpha(0.3f);
            refuseLayout.setEnabled(false);
        } else {
            ToastUtils.show(message);
        }

    }


    /**
     * Only closes the loading dialog; the sticker deck keeps what it had.
     */
    @Override
    public void onStickerMissionLoadFailed() {
        dismissLoading();

    }

    //添加附加音频
    @Override
    public void onCameraImage(String url) {
        // Adds a recorded audio file as a plus item when the file exists. audio_src holds the
        // local path until upload replaces it in showPlusAudioUrl.
        if (!TextUtils.isEmpty(url) && new File(url).exists()) {
            long duration = FileUtils.getDuration(url);
            // Durations above 60 or equal to 0 are rejected with a toast and nothing is added.
            if (duration > 60) {
                ToastUtils.showLong("音频时长不得超过60秒");
                return;
            } else if (duration == 0) {
                ToastUtils.showLong("音频时长不得少于1秒");
                return;
            }
            ReviewRecord.ContentPlusBean contentPlusBean = new ReviewRecord.ContentPlusBean();
            contentPlusBean.plus_id = 0;
            contentPlusBean.type = "audio";
            JsonObject contentObject = new JsonObject();
            contentObject.addProperty("audio_src", url);
            contentObject.addProperty("length", String.valueOf(FileUtils.getDuration(url)));
            contentObject.addProperty("type", "audio");
            LogUtils.i("TAG", "添加附加音频content = " + contentObject.toString());
            contentPlusBean.content = contentObject.toString();
            records.get(0).contentPlus.add(contentPlusBean);
            refreshCardData();
            ToastUtils.show("添加成功");
        }
    }

    @Override
    public void showDialog(String message) {
        refreshLayout.setRefreshing(false);
        dismissLoading();
        ToastUtils.show(message);
    }

    //添加附加图
    @Override
    public void onImageReady(String url) {
        // Adds a picked image as a plus item with its pixel size and a gif or image type; the
        // local path stays in img_src until showPlusImageUrl replaces it.
        if (!TextUtils.isEmpty(url) && new File(url).exists()) {
            ReviewRecord.ContentPlusBean contentPlusBean = new ReviewRecord.ContentPlusBean();
            int width = ImageUtils.decode(url).getWidth();
            int height = ImageUtils.decode(url).getHeight();
            String imgType = FileUtils.isGif(url) ? "gif" : "image";

            contentPlusBean.plus_id = 0;
            contentPlusBean.type = imgType;

            JsonObject contentObject = new JsonObject();
            contentObject.addProperty("img_src", url);
            contentObject.addProperty("type", imgType);
            contentObject.addProperty("width", width);
            contentObject.addProperty("height", height);
            LogUtils.i("TAG", "添加附加图片content = " + contentObject.toString());
            contentPlusBean.content = contentObject.toString();
            ReviewRecord.ImageInfoBean imageInfoBean = new ReviewRecord.ImageInfoBean();
            imageInfoBean.operate = "add";
            // The image info, marked "add", is keyed by the index the item is about to take, the
            // list size before the add: with two items it goes under key 2.
            records.get(0).plusImageInfo.put(records.get(0).contentPlus.size(), imageInfoBean);
            records.get(0).contentPlus.add(contentPlusBean);
            refreshCardData();
            ToastUtils.show("添加成功");
        }
    }

    @Override
    public void showFinish() {
        dismissLoading();
    }

    /**
     * Applies the reviewer profile: level badge, counters, links and guard state. It ends with
     * refreshGuardFriends, which on its first call starts the deck loads.
     */
    @Override
    public void showStarList(ReviewStarWrapper wrapper, boolean isFirstLoad) {
        dismissLoading();
        refreshLayout.setRefreshing(false);
        qqGroupUrl = wrapper.qqUrl;
        qqGroupNumber = wrapper.qqNumber;
        reviewLevel = wrapper.type;
        updateLevelIcon();
        checkedRedPointView.setVisibility(View.INVISIBLE);
        // The red dot shows only when checkTips is 1, checkMission is above 0 and the level is
        // neither S nor 3.
        if (wrapper.checkTips == 1 && wrapper.checkMission > 0 && reviewLevel != REVIEW_LEVEL_S && reviewLevel != REVIEW_LEVEL_3) {
            checkedRedPointView.setVisibility(View.VISIBLE);
        }
        auditPassCountView.setText(String.valueOf(wrapper.auditPassCount));
        checkedCountView.setText(String.valueOf(wrapper.audit_pass_check_count));
        auditSamePassCountView.setText(String.valueOf(wrapper.audit_pass_same_count));

        auditPassCheckCount = wrapper.audit_pass_check_count;
        auditRejectDiffCount = wrapper.audit_reject_diff_count;
        auditSamePassCount = wrapper.audit_pass_same_count;
        auditPassCheckPercent = wrapper.audit_pass_check_percent;

        if (reviewLevel == REVIEW_LEVEL_S || reviewLevel == REVIEW_LEVEL_3) {
            checkedTipView.setCompoundDrawables(null, null, null, null);
        } else {
            Drawable drawableRight = getResources().getDrawable(R.drawable.review_next);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            checkedTipView.setCompoundDrawables(null, null, drawableRight, null);
        }


        pointShopUrl = wrapper.pointShopUrl;
        auditExplainUrl = wrapper.auditExplainUrl;
        // The host is cast to TrainAndReviewActivity so it gets the rules link too.
        if (activity != null) {
            ((TrainAndReviewActivity) activity).setReviewUrl(auditExplainUrl);
        }
        guardianGuideView.setReviewRuleUrl(auditExplainUrl);

        reviewStar = wrapper.reviewStar;
        todayAuditTip = wrapper.text0;
        guardWaitTip = wrapper.text1;
        totalMissions = wrapper.totalMission;
        refreshGuardFriends();
    }

    /**
     * Result of uploading the plus audio at index action. An empty URL marks that index as failed
     * so onMediaUploaded can remove it. Otherwise audio_src in the item's JSON is replaced with the
     * uploaded URL and the other keys are kept.
     */
    @Override
    public void showPlusAudioUrl(int action, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                failedPlusIndexes.add(action);
                return;
            }
            ReviewRecord.ContentPlusBean contentPlusBean = records.get(0).contentPlus.get(action);
            String rawContent = contentPlusBean.content;
            JSONObject jsonObjectContent = new JSONObject(rawContent);
            jsonObjectContent.put("audio_src", url);
            contentPlusBean.content = jsonObjectContent.toString();
            contentPlusBean.type = "audio";
            records.get(0).contentPlus.set(action, contentPlusBean);
            LogUtils.i("TAG", "上传附加音频之后的url = " + contentPlusBean.content);
        } catch (JSONException | IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Category chosen in the train-type dialog: the dialog closes and the head card takes the
     * category id, name and income.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handerCategoryType(CateEvent cateEvent) {
        if (trainTypeDialog != null) {
            trainTypeDialog.dismiss();
        }
        TrainDaoDaoWrapper.CateEntity cateBean = cateEvent.cate;
        records.get(0).category.cate_id = cateBean.cate_id;
        records.get(0).category.cate_name = cateBean.cate_name;
        records.get(0).category.income = cateBean.income;
        refreshCardData();
    }

    /**
     * Delete events carry a plus index; removePlusContent ignores an index that is out of range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handerReveiweDeletePicContent(ResultCodeEvent resultCodeEvent) {
        removePlusContent(resultCodeEvent.code, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handerReviewDeleteAudioContent(IntEvent intEvent) {
        removePlusContent(intEvent.value, true);
    }

    /**
     * Marks pendingStarId as applied in the guard dialog, which must have been created by
     * onGuardClicked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleApplyStar(FinishEvent finishEvent) {
        starGuardDialog.markApplied(pendingStarId);
    }

    /**
     * Replaces each card with the returned mission id: the deck gets the returned object and the
     * snapshot a deep copy, so the pair stays separate objects. showSubmitResult asks for this
     * after content-changing submits.
     */
    @Override
    public void showRecord(ReviewRecord reviewRecord) {
        if (records.size() > 0 && reviewRecord != null) {
            try {
                for (int i = 0; i < records.size(); i++) {
                    if (reviewRecord.mission_id == records.get(i).mission_id) {
                        records.set(i, reviewRecord);
                    }
                }
                ReviewRecord mReviewRecord = ListUtils.deepCopy(reviewRecord);
                for (int i = 0; i < allRecords.size(); i++) {
                    if (mReviewRecord.mission_id == allRecords.get(i).mission_id) {
                        allRecords.set(i, mReviewRecord);
                    }
                }
                recordAdapter.notifyDataSetChanged();
                updateButtonStates();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showCategories(List<EmoticonsCategory> categories) {
        emoticonCategories.clear();
        emoticonCategories.addAll(categories);
    }

    @Override
    public void showFields(Map<String, String> fields) {
        extraParams.clear();
        extraParams.putAll(fields);
    }

    @Override
    public void showEmoticonLists(List<List<Emoticons>> emoticonLists) {

    }

    @Override
    public void showToast(String text) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_review_record;
    }

    /**
     * Only RESULT_OK results are handled, dispatched by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_STAR) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            HotCharactersWrapper.Character character = (HotCharactersWrapper.Character) data.getExtras().getSerializable("character_entity");
            if (character == null) {
                return;
            }
            // A star id of 0 or -1 unbinds the star: id 0 is stored and the chosen name kept as
            // remark. Otherwise the star's id, name and head image replace the first star and
            // remark is cleared.
            if (character.star_id == 0 || character.star_id == -1) {// 解除绑定的角色
                records.get(0).star.get(0).star_id = 0;
                records.get(0).remark = character.star_name;
            } else {
                records.get(0).star.get(0).star_id = character.star_id;
                records.get(0).star.get(0).star_name = character.star_name;
                records.get(0).star.get(0).head_img = character.headImage;
                records.get(0).remark = "";
            }
            refreshCardData();

        } else if (requestCode == REQUEST_CODE_CHARACTER) {
            // A different star replaces the sticker's star and name; the same star with another
            // name updates only the name.
            if (data != null && data.getExtras() != null) {
                HotCharactersWrapper.Character character = (HotCharactersWrapper.Character) data.getExtras().getSerializable("character_entity");
                if ((character != null) && (emotionMissions.isEmpty() || emotionMissions.get(0).starId != character.star_id)) {
                    emotionMissions.get(0).starId = character.star_id;
                    emotionMissions.get(0).starName = character.star_name;
                    refreshEmotionCard();
                } else if (character != null && !TextUtils.equals(emotionMissions.get(0).starName, character.star_name)) {
                    emotionMissions.get(0).starName = character.star_name;
                    refreshEmotionCard();
                }
            }
        } else if (requestCode == REQUEST_CODE_EDIT_PIC) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            // The editor's event says whether the main image or the plus image at position was
            // edited; content, type and image info go back there, and refreshCardData resets the
            // decision.
            ReviewEditPicActivity.ReviewEditPicContentEvent reviewEditPicContentEvent = (ReviewEditPicActivity.ReviewEditPicContentEvent) data.getSerializableExtra("reviewEditPicContentEvent");
            if (reviewEditPicContentEvent != null) {
                boolean isMainContent = reviewEditPicContentEvent.isMainContent;
                String plusContent = reviewEditPicContentEvent.content;
                String contentType = reviewEditPicContentEvent.type;
                ReviewRecord.ImageInfoBean imageInfoBean = reviewEditPicContentEvent.imageInfoBean;
                LogUtils.d("plusContent", plusContent);
                if (isMainContent) {
                    records.get(0).content.content = plusContent;
                    records.get(0).content.type = contentType;
                    records.get(0).mainImageInfo = imageInfoBean;
                } else {
                    int position = reviewEditPicContentEvent.position;
                    records.get(0).contentPlus.get(position).content = plusContent;
                    records.get(0).contentPlus.get(position).type = contentType;
                    records.get(0).plusImageInfo.put(position, imageInfoBean);
                }

                LogUtils.d("handerReveiweEditPicContent", imageInfoBean.toString());
                refreshCardData();
            }
        } else if (requestCode == REQUEST_CODE_VIDEO) {
            // A deleted video comes back without video_info and leaves the card as it is.
            VideoRecord videoRecord = data == null ? null : (VideoRecord) data.getSerializableExtra("video_info");
            if (videoRecord == null) {
                return;
            }
            // videoPlusIndex, set when the video page opened, selects the main content (-1) or a
            // plus item; title, link and signature are merged into the existing JSON.
            if (videoPlusIndex < 0) {
                records.get(0).content.content = withVideo(records.get(0).content.content, videoRecord);
            } else {
                records.get(0).contentPlus.get(videoPlusIndex).content = withVideo(records.get(0).contentPlus.get(videoPlusIndex).content, videoRecord);
            }
            refreshCardData();
        } else if (requestCode == REQUEST_CODE_EDIT_EMOTION) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            ReviewEditPicActivity.ReviewEditPicEmotionEvent editEmotionEvent = (ReviewEditPicActivity.ReviewEditPicEmotionEvent) data.getSerializableExtra("reviewEditEmotionEvent");

            if (editEmotionEvent != null) {

                String url = editEmotionEvent.url;
                int width = editEmotionEvent.width;
                int height = editEmotionEvent.height;

                emotionMissions.get(0).url = url;
                emotionMissions.get(0).width = width;
                emotionMissions.get(0).height = height;
                emotionMissions.get(0).imageInfoBean = editEmotionEvent.imageInfoBean;
                LogUtils.d("emotionMission out", emotionMissions.get(0).imageInfoBean.toString());
                emotionMissions.get(0).stickerInfo.setNick(editEmotionEvent.imageInfoBean.editCopyright);
                emotionMissions.get(0).stickerInfo.setCopyright_nick(editEmotionEvent.imageInfoBean.editCopyright);
                emotionMissions.get(0).stickerInfo.setHeadimage("");
                refreshEmotionCard();
            }
        }
    }

    /**
     * Releases the voice controller and the long-lived dialogs and removes sticky events for this
     * subscriber.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.removeStickyEvent(this);
        if (voiceController != null) {
            voiceController.detach();
        }
        if (emojiKeywordsDialog != null) {
            emojiKeywordsDialog.release();
        }
        if (refuseReasonDialog != null) {
            refuseReasonDialog.release();
        }
        if (singleSelectorDialog != null) {
            singleSelectorDialog.release();
        }
    }

    /**
     * Audio pauses when the fragment pauses, and onStop stops it fully.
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
     * Final submit after the upload path started by onPassClicked; action is the submit type
     * chosen there.
     */
    @Override
    public void onMediaUploaded(int action) {
        ReviewRecord reviewRecord = records.get(0);
        List<Integer> roleIds = new ArrayList<>();
        for (ReviewRecord.RoleBean role : reviewRecord.role) {
            roleIds.add(role.role_id);
        }
        LogUtils.i("TAG", "contentJson = " + JsonUtils.getGson().toJson(reviewRecord.content));
        LogUtils.i("TAG", "contentPlusJson = " + JsonUtils.getGson().toJson(reviewRecord.contentPlus));
        // Failed plus indexes are removed from the highest down (see indexComparator) before the
        // record is serialised, so only successfully uploaded items are sent.
        Collections.sort(failedPlusIndexes, indexComparator);

        for (int i = 0, len = failedPlusIndexes.size(); i < len; i++) {
            int index = failedPlusIndexes.get(i);
            LogUtils.d("wtf", "index = " + index);
            removePlusContent(index, false);
        }
        computeEmojiId(reviewRecord);
        // Types 4 and 5 send the content and plus list as JSON; other types send empty strings, as
        // the direct path in onPassClicked does.
        if (action == 4 || action == 5) {
            presenter.submitFullRecord(reviewRecord.mission_id, action, reviewRecord.mtime, reviewRecord.rule_id, JsonUtils.getGson().toJson(roleIds), reviewRecord.category.cate_id, reviewRecord.star.get(0).star_id, reviewRecord.keywords,
                    reviewRecord.remark, JsonUtils.getGson().toJson(reviewRecord.content), JsonUtils.getGson().toJson(reviewRecord.contentPlus), emojiId, reviewRecord.ruleType, "");
        } else {
            presenter.submitFullRecord(reviewRecord.mission_id, action, reviewRecord.mtime, reviewRecord.rule_id, JsonUtils.getGson().toJson(roleIds), reviewRecord.category.cate_id, reviewRecord.star.get(0).star_id, reviewRecord.keywords,
                    reviewRecord.remark, "", "", emojiId, reviewRecord.ruleType, "");
        }

    }

    /**
     * Finds the views, then wires the header, both decks, the star panel, refresh and clicks;
     * bindClicks comes last because it subscribes to views found above.
     */
    @Override
    protected void initView(View view) {
        missionLayout = view.findViewById(R.id.cl_mission);
        setStarLayout = view.findViewById(R.id.cl_set_star);
        cardFakeView = view.findViewById(R.id.card_fake_view);
        buttonLayout = view.findViewById(R.id.rl_btn);
        guardianGuideView = view.findViewById(R.id.guardian_guide_view);
        recordRecycler = view.findViewById(R.id.recyclerView);
        emotionRecycler = view.findViewById(R.id.emotion_recyclerView);
        contentAnimView = view.findViewById(R.id.animation_content);
        emotionAnimView = view.findViewById(R.id.animation_emotion);
        // Posted so the fake cards are parked off screen once the views are attached and the
        // screen width applies.
        contentAnimView.post(()->{
            resetContentAnimPosition();
        });
        emotionAnimView.post(()->{
            resetEmotionAnimPosition();
        });
        previousButton = view.findViewById(R.id.iv_previous);
        nextButton = view.findViewById(R.id.iv_next);
        passLayout = view.findViewById(R.id.ll_pass);
        refuseLayout = view.findViewById(R.id.ll_refuse);
        reportLayout = view.findViewById(R.id.ll_report);
        checkedTipLayout = view.findViewById(R.id.ll_checked_tip);
        auditPassCountTipView = view.findViewById(R.id.tv_audit_pass_count_tip);
        auditSamePassCountTipView = view.findViewById(R.id.audit_same_pass_count_tip);
        helpLayout = view.findViewById(R.id.ll_help);
        bindHeader(view);
        initRecyclers();
        initStarPanel(view);
        initRefresh(view);
        bindClicks();
    }

    /**
     * Start-up: registers for events, shows loading and picks the starting mode from the two
     * position helpers before the presenter calls run in this order.
     */
    @Override
    protected void initListener() {
        presenter.stop();
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.registerIfAbsent(this);
        }
        showLoading();

        if (getRecordPager().isValid() && getEmotionPager().isValid()) {
            long contentTime = SpUtils.getInstance("review_mission").getLong("review_time", 0L);
            long emotionTime = SpUtils.getInstance("review_mission").getLong("review_emotion_time", 0L);

            // When both helpers have a valid saved position the more recently saved mode wins and
            // a tie goes to content: content saved at 2000 and emotion at 1500 gives content mode.
            if (contentTime >= emotionTime) {
                currentMode = MODE_CONTENT;
            } else {
                currentMode = MODE_EMOTION;
            }
        } else if (getRecordPager().isValid()) {
            currentMode = MODE_CONTENT;
        } else if (getEmotionPager().isValid()) {
            currentMode = MODE_EMOTION;
        } else {
            currentMode = MODE_CONTENT;
        }

        presenter.refresh();

        presenter.init();
        presenter.cancelSubmit();

    }

    /**
     * Loads a record page. Codes 2006, 2007 and 2008 switch to their empty states; any other
     * answer fills the deck.
     */
    @Override
    public void showRecordList(ReviewRecordWrapper data) {
        dismissLoading();
        cardFakeView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        if (data == null) {
            updateButtonStates();
            return;
        }

        auditExplainUrl = data.audit_explain_url;
        pointShopUrl = data.point_shop_url;


        if (data.code == 2006) {
            showNoTasks();
            return;
        }

        if (data.code == 2007) {
            showContinueReviewTip();
            return;
        }

        if (data.code == 2008) {
            showConsistencyTip();
            return;
        }
        // Below level S a type -2 end card is appended to the page.
        dataLoaded = true;
        if (reviewLevel != REVIEW_LEVEL_S) {
            ReviewRecord reviewRecord = new ReviewRecord();
            reviewRecord.type = -2;
            // The end card goes into data.corpus, so it lands in both the deck and the snapshot.
            data.corpus.add(reviewRecord);
        }
        switchRecyclerVisibility();

        // A first page replaces both lists and restores the saved position; a later page is
        // appended, restoring the position only when the helper asks for it.
        if (isFromStart) {
            recordAdapter.setShowEndCard(reviewLevel != REVIEW_LEVEL_S);
            if (data.corpus == null || data.corpus.size() == 0) {
                clearRecords();
                return;
            }
            allRecords.clear();
            records.clear();
            records.addAll(data.corpus);
            try {
                allRecords = ListUtils.deepCopyList(records);
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
            // restorePosition gives the index to resume at; -1 stops here, leaving the whole page
            // in the deck and the buttons as they were.
            recordIndex = getRecordPager().restorePosition();
            if (recordIndex == -1) {
                return;
            }
            // Drops the cards before the restored index so the head pairs with allRecords at
            // recordIndex: ten cards and index 3 leave the fourth card at the head.
            if (records.size() > recordIndex && recordIndex > 0) {
                records.subList(0, recordIndex).clear();
            }
            maybeLoadMore(dataLoaded);
            if (recordAdapter.getData().size() == 0) {
                recordAdapter.setNewData(records);
            } else {
                recordAdapter.replaceData(records);
            }
            recordAdapter.updateIndicator(currentDisplayPosition(), getRemainingCount());

            // With exactly one guarded star: an audit already done today shows the today tip,
            // otherwise missions show if there are any, else the wait tip. With several guarded
            // stars the missions show directly.
            if (reviewStar.guardFriends.size() == 1) {
                if (data.today_audit == 1) {
                    guardianGuideView.showTodayAuditTip(todayAuditTip);

                } else if (totalMissions > 0) {
                    missionLayout.setVisibility(View.VISIBLE);
                } else {
                    guardianGuideView.showWaitTip(guardWaitTip);
                }
            } else if (reviewStar.guardFriends.size() > 1) {
                missionLayout.setVisibility(View.VISIBLE);
            }

        } else {
            missionLayout.setVisibility(View.VISIBLE);
            records.addAll(data.corpus);
            try {
                allRecords.addAll(ListUtils.deepCopyList(data.corpus));
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
            // The appended page may still move the position when the helper asks for a restore,
            // with the same slicing and -1 exit as the first page.
            if (getRecordPager().shouldRestore()) {
                recordIndex = getRecordPager().restorePosition();
                if (recordIndex == -1) {
                    return;
                }
                if (records.size() > recordIndex && recordIndex > 0) {
                    records.subList(0, recordIndex).clear();
                }
                maybeLoadMore(dataLoaded);
            }
            recordAdapter.notifyDataSetChanged();
            recordAdapter.updateIndicator(currentDisplayPosition(), getRemainingCount());

        }

        updateButtonStates();
    }

    /**
     * Answer to checkModify. A zero count opens nothing; otherwise the editor recorded in
     * pendingAction opens.
     */
    @Override
    public void showRemainCount(int count) {
        if (count == 0) {
            return;
        }
        switch (pendingAction) {
            case 1:
                showKeywordDialog();// 关键词
                break;
            case 2:
                openSearchTag(REQUEST_CODE_STAR);
                break;
            case 3:
                showTrainTypeDialog();
                break;
            case ACTION_SELECT_ROLE:
                showRoleDialog();// 角色
                break;
            case 5:
                showEmojiKeywordsDialog();
                break;
            case 6:
                showMultipleSelector();
                break;
            case 7:
                showWordSelector();// 词类型
                break;
            default:
                break;
        }
    }

    /**
     * Result of a sticker submit. status becomes the choice of both the head and its source entry.
     */
    @Override
    public void showScore(int status) {
        dismissLoading();
        StickerMission.Mission sourceMission = emotionMissionsAll.get(emotionIndex);
        StickerMission.Mission newMission = emotionMissions.get(0);
        newMission.choose = status;
        sourceMission.choose = status;
        // For a pass the head object itself is stored as the source entry, edits included.
        if (status == 1) {
            emotionMissionsAll.set(emotionIndex, newMission);
        }
        // The deck advances while entries remain; on the last entry the position is saved instead.
        if (emotionIndex < emotionMissionsAll.size() - 1) {
            emotionIndex += 1;
            emotionTouchCallback.swipeWithAnimation(ItemTouchHelper.RIGHT, 200L, null);
        } else {
            SpUtils.getInstance("review_mission").putInt("review_emotion_mission", emotionMissions.get(0).missionId);
            SpUtils.getInstance("review_mission").putLong("review_emotion_time", System.currentTimeMillis());
        }

    }

    /**
     * Result of a content submit: counters update, and the head's choice, modify flag and mtime
     * are set and deep-copied into the snapshot, making the decided card the new source.
     */
    @Override
    public void showSubmitResult(ReviewMissionSubmitWrapper.ReviewMissionSubmitBean reviewMissionSubmitWrapper) {
        try {
            auditPassCountView.setText(String.valueOf(reviewMissionSubmitWrapper.auditPassCount));
            checkedCountView.setText(String.valueOf(reviewMissionSubmitWrapper.audit_pass_check_count));
            auditSamePassCountView.setText(String.valueOf(reviewMissionSubmitWrapper.audit_pass_same_count));
            // Content-changing submits (4 and 5) fetch the stored record back through showRecord.
            if (reviewMissionSubmitWrapper.auditChoose == 4 || reviewMissionSubmitWrapper.auditChoose == 5) {
                presenter.requestRecordDetail(records.get(0).mission_id);
            }
            records.get(0).audit_choose = reviewMissionSubmitWrapper.auditChoose;
            records.get(0).is_modify = reviewMissionSubmitWrapper.isModify;
            records.get(0).mtime = reviewMissionSubmitWrapper.mtime;
            ReviewRecord reviewRecord = ListUtils.deepCopy(records.get(0));
            allRecords.set(recordIndex, reviewRecord);
            // When the submit changed the shared fields (3 or 5) and the head compares unequal to
            // its stored copy, keywords, star, category, roles, remark and mtime are copied into
            // every other loaded card with the same rule_id, and their choice is reset so they
            // must be decided again.
            if ((reviewMissionSubmitWrapper.auditChoose == 3 || reviewMissionSubmitWrapper.auditChoose == 5) && !records.get(0).equals(allRecords.get(recordIndex))) {
                for (int i = 0; i < allRecords.size(); i++) {
                    ReviewRecord bean = allRecords.get(i);
                    if (reviewRecord.rule_id == allRecords.get(i).rule_id && i != recordIndex) {
                        bean.audit_choose = 0;
                        bean.keywords = reviewRecord.keywords;
                        bean.star = ListUtils.deepCopyList(reviewRecord.star);
                        bean.category = ListUtils.deepCopy(reviewRecord.category);
                        bean.role = ListUtils.deepCopyList(reviewRecord.role);
                        bean.remark = reviewRecord.remark;
                        bean.mtime = reviewRecord.mtime;
                        allRecords.set(i, bean);
                    }
                }
            }
            // Advances to the next card while one remains; on the last entry the position is saved
            // and the buttons refreshed in place.
            if (recordIndex < allRecords.size() - 1) {
                recordIndex += 1;
                recordTouchCallback.swipeWithAnimation(ItemTouchHelper.RIGHT, 200L, null);
            } else {
                SpUtils.getInstance("review_mission").putInt("review_mission_id", records.get(0).mission_id);
                SpUtils.getInstance("review_mission").putLong("review_time", System.currentTimeMillis());
                updateButtonStates();
                recordAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showWarning(String message) {
        ToastUtils.show(message);
    }

    @Override
    protected MvpView getMvpView() {
        return this;
    }


}
