package com.veltenor.note.ui.train;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.table.UStar;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.login.dialog.TipDialogVertical;
import com.veltenor.note.ui.role.activity.SearchTagActivity;
import com.veltenor.note.ui.mine.MyInfoTest;
import com.veltenor.note.ui.train.activity.ReviewEditPicActivity;
import com.veltenor.note.ui.train.activity.ReviewedContentsDetailActivity;
import com.veltenor.note.ui.train.activity.ReviewedContentsListActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;
import com.veltenor.note.ui.train.activity.TrainRecordDetailActivity;
import com.veltenor.note.ui.train.dialog.ChoosePhotoDialog;
import com.veltenor.note.ui.train.dialog.SimpleAudioDialog;
import com.veltenor.note.ui.train.dialog.TrainAudioDialog;
import com.veltenor.note.ui.train.dialog.RefuseReasonDialog;
import com.veltenor.note.ui.train.dialog.ReviewChooseKeywordWordsDialog;
import com.veltenor.note.ui.train.dialog.ReviewStarGuardDialog;
import com.veltenor.note.ui.train.fragment.ReviewRecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.veltenor.note.ui.train.TrainHubTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A reviewer's other choices on a card (refuse with a reason, edit, report), guarding characters, and the review history. */
@RunWith(RobolectricTestRunner.class)
public class TrainReviewerTest {
    private Store.User user;
    private Store.User writer;
    private TrainAndReviewActivity hub;
    private ReviewRecordFragment review;

    @After
    public void closeReviewScreens() {
        TrainTestUser.closeReviewScreens();
    }

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Another user's text reply waits as a card; the reviewer guards one character.
        writer = TrainTestUser.writer("[{\"text\":\"早安呀\",\"type\":\"text\"}]");
        user = TrainTestUser.signIn();
        user.extra.add("audit_guard", JsonParser.parseString("[{\"star_id\":502,\"star_name\":\"小鱼\"}]"));
    }

    /** The hub opened on its review tab, as the web page's "auditStar" link opens it, once the card shows. */
    private void openReview() throws Exception {
        review = TrainTestUser.openReview();
        hub = (TrainAndReviewActivity) review.getActivity();
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> withText(cards, "早安呀") != null);
    }

    private JsonObject lastSent() {
        return user.reviews.get(user.reviews.size() - 1);
    }

    @Test
    public void refusingNeedsAReasonAndSendsIt() throws Exception {
        openReview();
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(review.getView(), "拒绝");
        RefuseReasonDialog dialog = TrainTestUser.shown(hub.getSupportFragmentManager(), RefuseReasonDialog.class);
        RadioGroup reasons = dialog.getView().findViewById(R.id.rg_reason);
        TrainTestUser.await(() -> reasons.getChildCount() == 3); // the catalogue's reasons

        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择拒绝原因", TrainTestUser.lastToast());
        assertEquals(0, user.reviews.size());

        ((RadioButton) withText(reasons, "与关键词无关")).performClick();
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        TrainTestUser.await(() -> user.reviews.size() == 1);
        assertEquals(TrainTestUser.cardId(writer), lastSent().get("mission_id").getAsString());
        assertEquals("2", lastSent().get("audit_choose").getAsString());
        assertEquals("4", lastSent().get("audit_reject_reason_id").getAsString());
    }

    @Test
    public void editingTheKeywordsAndCharacterPassesTheCardAsChanged() throws Exception {
        openReview();
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        cards.findViewById(R.id.tv_keywords).performClick();
        ReviewChooseKeywordWordsDialog dialog = TrainTestUser.shown(review.getChildFragmentManager(), ReviewChooseKeywordWordsDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.et_content)).setText("早安,早上好");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();

        // The character is searched for on the search screen, which hands the chosen one back to the card.
        cards.findViewById(R.id.tv_character).performClick();
        TrainTestUser.await(() -> shadowOf(hub).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult search = shadowOf(hub).getNextStartedActivityForResult();
        SearchTagActivity searching = Robolectric.buildActivity(SearchTagActivity.class, search.intent).setup().visible().get();
        ((EditText) searching.findViewById(R.id.et_keys)).setText("阿橘");
        RecyclerView found = searching.findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> found.getAdapter().getItemCount() == 1);
        found.measure(0, 0);
        found.layout(0, 0, 720, 1280);
        found.findViewById(R.id.tv_create).performClick();
        shadowOf(hub).receiveResult(search.intent, shadowOf(searching).getResultCode(), shadowOf(searching).getResultIntent());

        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(review.getView(), "通过");
        TrainTestUser.await(() -> user.reviews.size() == 1);
        assertEquals("3", lastSent().get("audit_choose").getAsString());
        assertEquals("早安,早上好", lastSent().get("keywords").getAsString());
        assertEquals("503", lastSent().get("star_id").getAsString());
    }

    @Test
    public void aCardChangedSinceItCameIsShownAgainInsteadOfEdited() throws Exception {
        openReview();
        // Its writer changes the reply meanwhile.
        JsonObject reply = writer.rules.get(0).getAsJsonArray("content").get(0).getAsJsonObject();
        reply.addProperty("mtime", reply.get("mtime").getAsLong() + 100);
        reply.addProperty("text", "早安呀，今天也加油");
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        cards.findViewById(R.id.tv_keywords).performClick();
        TrainTestUser.await(() -> "该语料已被修改".equals(TrainTestUser.lastToast()));
        TrainTestUser.await(() -> withText(cards, "早安呀，今天也加油") != null);
        assertNull(review.getChildFragmentManager().findFragmentByTag(ReviewChooseKeywordWordsDialog.class.getName()));
    }

    @Test
    public void reportingSendsTheCardsReply() throws Exception {
        openReview();
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(review.getView(), "举报");
        TipDialogVertical confirm = TrainTestUser.shown(review.getChildFragmentManager(), TipDialogVertical.class);
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        TrainTestUser.await(() -> user.reviews.size() == 1);
        assertEquals("api/user/audit/inform", lastSent().get("path").getAsString());
        assertEquals(TrainTestUser.cardId(writer), lastSent().get("content_id").getAsString());
        TrainTestUser.await(() -> "举报成功!".equals(TrainTestUser.lastToast()));
    }

    @Test
    public void guardingAnotherCharacterAndLeavingTheGuardedOne() throws Exception {
        // A friend as the app's friend list keeps it (its group key marks a friend).
        UStar friend = TrainTestUser.addFriend(user.id, 503, "阿橘");
        friend.setGroup_chat_key("const::friend");
        ManagerHolder.getStarRepository().saveStar(friend);
        openReview();
        hub.findViewById(R.id.tv_star_manager).performClick();
        ReviewStarGuardDialog dialog = TrainTestUser.shown(review.getChildFragmentManager(), ReviewStarGuardDialog.class);
        RecyclerView stars = dialog.getView().findViewById(R.id.rv_options);
        TrainTestUser.await(() -> withText(stars, "阿橘") != null);
        assertEquals("辞官", ((TextView) ((View) withText(stars, "小鱼").getParent()).findViewById(R.id.tv_status)).getText().toString());

        // Applying sends the character (TrainHubTest follows a granted application).
        TextView apply = ((View) withText(stars, "阿橘").getParent()).findViewById(R.id.tv_status);
        assertEquals("去申请", apply.getText().toString());
        apply.performClick();
        TrainTestUser.await(() -> user.reviews.size() == 1);
        assertEquals("503", lastSent().get("star_id").getAsString());

        ((View) withText(stars, "小鱼").getParent()).findViewById(R.id.tv_status).performClick();
        TrainTestUser.await(() -> user.extra.getAsJsonArray("audit_guard").size() == 0);
        assertEquals("502", lastSent().get("star_id").getAsString());
        TrainTestUser.await(() -> "辞官成功".equals(TrainTestUser.lastToast()));
    }

    @Test
    public void theWritersHistoryShowsTheRefusalWithItsReason() throws Exception {
        refusingNeedsAReasonAndSendsIt();
        hub.finish();

        // The writer's review tab links to the history of its reviewed cards.
        TrainTestUser.signInAs(writer);
        ReviewRecordFragment tab = TrainTestUser.reviewTabOfHub();
        shadowOf(tab.getActivity()).clearNextStartedActivities();
        tab.getView().findViewById(R.id.ll_checked_tip).performClick();
        TrainTestUser.await(() -> shadowOf(tab.getActivity()).peekNextStartedActivity() != null);
        Intent listIntent = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(ReviewedContentsListActivity.class.getName(), listIntent.getComponent().getClassName());
        ReviewedContentsListActivity list = Robolectric.buildActivity(ReviewedContentsListActivity.class, listIntent).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.rcv);
        TrainTestUser.await(() -> withText(rows, "早安呀") != null);

        org.junit.Assert.assertTrue(com.veltenor.note.ui.mine.ScreenTestSupport.texts(list.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("被终审", "和终审不一致", "和终审一致", "终审一致率")));
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(rows, "早安呀");
        TrainTestUser.await(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ReviewedContentsDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        ReviewedContentsDetailActivity detail = Robolectric.buildActivity(ReviewedContentsDetailActivity.class, detailIntent).setup().visible().get();
        RecyclerView checks = detail.findViewById(R.id.rcv);
        // The first and the final check of the reply (here the one review it had), and the refuse reason.
        TrainTestUser.await(() -> checks.getAdapter().getItemCount() == 3);
        TrainTestUser.await(() -> {
            checks.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            checks.layout(0, 0, 720, 4000);
            return withText(checks, "与关键词无关") != null;
        });

        // A final check of a notice card (mission 1) whose rule comes without its type shows too.
        com.veltenor.note.ui.train.bean.CheckDiffRecordDetail data = (com.veltenor.note.ui.train.bean.CheckDiffRecordDetail) detailIntent.getSerializableExtra(ReviewedContentsDetailActivity.EXTRA_CHECK_DIFF_DATA);
        data.check.mission_type = 1;
        data.check.content_after_check.rule.rule_type = null;
        ReviewedContentsDetailActivity notice = Robolectric.buildActivity(ReviewedContentsDetailActivity.class,
                new Intent(detailIntent).putExtra(ReviewedContentsDetailActivity.EXTRA_CHECK_DIFF_DATA, data)).setup().visible().get();
        RecyclerView noticeChecks = notice.findViewById(R.id.rcv);
        TrainTestUser.await(() -> {
            noticeChecks.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            noticeChecks.layout(0, 0, 720, 4000);
            return withText(noticeChecks, "终审的审核判定") != null;
        });
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aReplyTrainedWithAPictureAndAVoiceShowsThemOnItsCard() throws Exception {
        // The writer trains 小鱼 another reply with words, an album picture and a voice file on the new-rule screen.
        android.app.Application app = RuntimeEnvironment.getApplication();
        TrainTestUser.signInAs(writer);
        com.veltenor.note.AppStart.uploadReady();
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, TrainDaoDaoNewActivity.class).putExtra("isJustTrain", true).putExtra("target_type", 2);
        TrainDaoDaoNewActivity train = Robolectric.buildActivity(TrainDaoDaoNewActivity.class, intent).setup().visible().get();
        TrainTestUser.await(() -> true);
        ((EditText) train.findViewById(R.id.et_star_input)).setText("看我家的猫");
        MyInfoTest.Photo.install();
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(train.findViewById(R.id.img_upload_pic));
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(train.findViewById(R.id.img_upload_record));
        train.findViewById(R.id.img_upload_pic).performClick();
        withText(TrainTestUser.shown(train.getSupportFragmentManager(), ChoosePhotoDialog.class).getView(), "从相册选择").performClick();
        MyInfoTest.Photo.pick(train);
        train.findViewById(R.id.img_upload_record).performClick();
        View upload = TrainAudioTest.page(TrainTestUser.shown(train.getSupportFragmentManager(), TrainAudioDialog.class), 2);
        TrainAudioTest.pick(upload, shadowOf(train), TrainAudioTest.audioFile(app, "meow.mp3", "5000"));
        upload.findViewById(R.id.img_confirm).performClick();
        train.findViewById(R.id.tv_save_1).performClick();
        TrainTestUser.await(() -> writer.rules.size() == 2);
        train.finish();
        // The writer's own rule detail, from the hub's list, shows the words, the picture and the voice on screen.
        TrainRecordDetailActivity detail = TrainTestUser.newestRuleDetail();
        TrainTestUser.await(() -> detail.findViewById(R.id.img_reply) != null);
        assertEquals("5''", ((TextView) detail.findViewById(R.id.tv_reply_duration)).getText().toString());
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(withText(detail.findViewById(R.id.ll_content), "看我家的猫"));
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(detail.findViewById(R.id.img_reply));
        ((androidx.core.widget.NestedScrollView) detail.findViewById(R.id.ns_scroll_view)).fullScroll(View.FOCUS_DOWN);
        TrainTestUser.await(() -> true);
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(detail.findViewById(R.id.rl_voice));
        // The voice's icon shows before any playback.
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(detail.findViewById(R.id.img_voice));
        org.junit.Assert.assertNotNull(((android.widget.ImageView) detail.findViewById(R.id.img_voice)).getDrawable());
        com.veltenor.note.ui.record.StarMessageTest.screen(detail, "train-rule-detail");
        detail.finish();

        // Its card, the newest, shows the reviewer the words, the picture and the voice's length.
        TrainTestUser.signInAs(user);
        review = TrainTestUser.openReview();
        hub = (TrainAndReviewActivity) review.getActivity();
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> withText(cards, "看我家的猫") != null && cards.findViewById(R.id.img_reply) != null);
        assertEquals("5''", ((TextView) cards.findViewById(R.id.tv_reply_duration)).getText().toString());
        org.junit.Assert.assertTrue(cards.findViewById(R.id.img_reply).getWidth() > 0);
        org.junit.Assert.assertNotNull(((android.widget.ImageView) cards.findViewById(R.id.img_voice)).getDrawable());
        com.veltenor.note.ui.record.StarMessageTest.screen(cards.getLayoutManager().findViewByPosition(0), "review-card-picture");

        // The picture opens the picture editor on it; the voice offers to play it.
        cards.findViewById(R.id.img_reply).performClick();
        Intent editing = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(ReviewEditPicActivity.class.getName(), editing.getComponent().getClassName());
        com.google.gson.JsonArray sent = writer.rules.get(0).getAsJsonArray("content").get(0).getAsJsonObject().getAsJsonArray("content_plus");
        String picture = sent.get(1).getAsJsonObject().get("text").getAsString();
        assertEquals(picture, JsonParser.parseString(editing.getStringExtra("image")).getAsJsonObject().get("img_src").getAsString());
        cards.findViewById(R.id.rl_voice).performClick();
        SimpleAudioDialog voice = TrainTestUser.shown(review.getChildFragmentManager(), SimpleAudioDialog.class);
        org.junit.Assert.assertNotNull(withText(voice.getView(), "播放语音 5″"));
        voice.dismiss();
        // Unchanged (the picture's signature too), the card passes as it came.
        hub.findViewById(R.id.ll_pass).performClick();
        TrainTestUser.await(() -> user.reviews.size() == 1);
        assertEquals("1", lastSent().get("audit_choose").getAsString());
        // The writer's history of reviewed cards marks the card's picture and voice.
        hub.finish();
        TrainTestUser.signInAs(writer);
        ReviewedContentsListActivity history = Robolectric.buildActivity(ReviewedContentsListActivity.class, new Intent(app, ReviewedContentsListActivity.class)).setup().visible().get();
        RecyclerView rows = history.findViewById(R.id.rcv);
        TrainTestUser.await(() -> withText(rows, "看我家的猫") != null);
        View row = (View) withText(rows, "看我家的猫").getParent();
        org.junit.Assert.assertTrue(row.findViewById(R.id.iv_img_extra).isShown() && row.findViewById(R.id.iv_voice_extra).isShown());
        // Its checks show the words, the picture and the voice one below the other.
        shadowOf(history).clearNextStartedActivities();
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(row);
        TrainTestUser.await(() -> shadowOf(history).peekNextStartedActivity() != null);
        ReviewedContentsDetailActivity checked = Robolectric.buildActivity(ReviewedContentsDetailActivity.class, shadowOf(history).getNextStartedActivity()).setup().visible().get();
        RecyclerView checks = checked.findViewById(R.id.rcv);
        TrainTestUser.await(() -> {
            checks.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            checks.layout(0, 0, 720, 4000);
            return checks.findViewById(R.id.img_reply) != null;
        });
        org.junit.Assert.assertTrue(checks.findViewById(R.id.img_reply).getWidth() > 0 && checks.findViewById(R.id.rl_voice).getWidth() > 0);
        checked.finish();
        history.finish();
    }
}
