package com.veltenor.note.ui.train;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.fragment.ReviewRecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Reviewing another user's reply card, as the web page's "auditStar" link opens the hub on its review tab. */
@RunWith(RobolectricTestRunner.class)
public class TrainReviewTest {
    private Store.User user;
    private Store.User writer;

    @After
    public void closeReviewScreens() {
        TrainTestUser.closeReviewScreens();
    }

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Another user's reply waits as a card; the reviewer guards one character.
        writer = TrainTestUser.writer("[{\"text\":\"晚安好梦\",\"type\":\"text\"}]");
        user = TrainTestUser.signIn();
        user.extra.add("audit_guard", JsonParser.parseString("[{\"star_id\":502,\"star_name\":\"小鱼\"}]"));
    }

    @Test
    public void passingTheCardSendsTheChoiceAndEmptiesTheQueue() throws Exception {
        ReviewRecordFragment review = TrainTestUser.openReview();
        TrainAndReviewActivity hub = (TrainAndReviewActivity) review.getActivity();
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> TrainHubTest.withText(cards, "晚安好梦") != null);
        // A card waits, so no tip covers it.
        org.junit.Assert.assertFalse(review.getView().findViewById(R.id.guardian_guide_view).isShown());

        hub.findViewById(R.id.ll_pass).performClick();
        TrainTestUser.await(() -> user.reviews.size() == 1);
        JsonObject sent = user.reviews.get(user.reviews.size() - 1);
        assertEquals(TrainTestUser.cardId(writer), sent.get("mission_id").getAsString());
        assertEquals("1", sent.get("audit_choose").getAsString());
    }

    @Test
    public void passingACardFromTheMineTabsHubSendsItAndCountsIt() throws Exception {
        ReviewRecordFragment tab = TrainTestUser.reviewTabOfHub();
        TrainAndReviewActivity hub = (TrainAndReviewActivity) tab.getActivity();
        View review = tab.getView();
        TrainTestUser.await(() -> TrainHubTest.withText(review, "晚安好梦") != null);

        hub.findViewById(R.id.ll_pass).performClick();
        TextView passed = review.findViewById(R.id.tv_audit_pass_count);
        TrainTestUser.await(() -> "1".contentEquals(passed.getText()));
        assertEquals(TrainTestUser.cardId(writer), user.reviews.get(user.reviews.size() - 1).get("mission_id").getAsString());

        // Reopened, the review tab shows the count the server keeps.
        View reopened = TrainTestUser.reviewTabOfHub().getView();
        TrainTestUser.await(() -> "1".contentEquals(((TextView) reopened.findViewById(R.id.tv_audit_pass_count)).getText()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aReviewerWhoHasJustGuardedACharacterSeesTheCardsOnScreenAndOnceNoneWaitsTheTodayTip() throws Exception {
        // A newer card waits too: another writer's words with a picture from the file storage.
        String picture = TrainTestUser.uploadedPicture();
        Store.User second = TrainTestUser.writer("[{\"text\":\"看我家的猫\",\"type\":\"text\",\"content_plus\":[{\"type\":\"image\",\"text\":\"" + picture + "\",\"width\":300,\"height\":200}]}]");
        // A new user guards its friend 小鱼 from the review tab.
        Store.User reviewer = TrainTestUser.signIn();
        java.util.Map<String, String> save = new java.util.HashMap<>();
        save.put("star_info", com.veltenor.note.library.utils.JsonUtils.toJson(TrainTestUser.addFriend(reviewer.id, 502, "小鱼")));
        com.veltenor.note.network.RetrofitClient.getInstance().getApiService().saveStar(save).blockingFirst();
        ReviewRecordFragment applying = TrainTestUser.reviewTabOfHub();
        RecyclerView stars = applying.getView().findViewById(R.id.recyclerview_star);
        TrainTestUser.await(() -> stars.findViewById(R.id.iv_star_head_image) != null);
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(stars.findViewById(R.id.iv_star_head_image));
        TrainTestUser.await(() -> reviewer.extra.getAsJsonArray("audit_guard").size() == 1);
        applying.getActivity().finish();

        // Its next visit shows the newest card, no tip over it, with 通过 and 拒绝.
        ReviewRecordFragment tab = TrainTestUser.reviewTabOfHub();
        View review = tab.getView();
        RecyclerView cards = review.findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "看我家的猫") != null);
        View head = cards.getLayoutManager().findViewByPosition(0);
        com.veltenor.note.ui.record.StarMessageTest.screen(tab.getActivity(), "review-tab");
        org.junit.Assert.assertFalse(review.findViewById(R.id.guardian_guide_view).isShown());
        for (View v : new View[]{TrainHubTest.withText(head, "看我家的猫"), head.findViewById(R.id.img_reply), review.findViewById(R.id.ll_pass), review.findViewById(R.id.ll_refuse)}) {
            com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(v);
        }

        com.veltenor.note.ui.mine.ScreenTestSupport.tap(review.findViewById(R.id.ll_pass));
        TrainTestUser.await(() -> verdicts(reviewer).size() == 1 && TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "晚安好梦") != null);
        assertEquals(TrainTestUser.cardId(second), verdicts(reviewer).get(0).get("mission_id").getAsString());
        // The previous button shows its picture, another than the next button's.
        android.widget.ImageView previous = review.findViewById(R.id.iv_previous);
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(previous);
        org.junit.Assert.assertNotEquals(0, colour(previous.getDrawable()));
        org.junit.Assert.assertNotEquals(colour(previous.getDrawable()), colour(((android.widget.ImageView) review.findViewById(R.id.iv_next)).getDrawable()));
        refuseSecond(tab, reviewer, writer);
        passTillTheTodayTip(tab);
    }

    /** Earlier tests' users' cards may wait too: they are passed till the stack's end card, which has no 通过; with no card waiting, the next visit shows the today tip. */
    private static void passTillTheTodayTip(ReviewRecordFragment tab) throws Exception {
        View pass = tab.getView().findViewById(R.id.ll_pass);
        RecyclerView cards = tab.getView().findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> !pass.isShown() || !indicator(cards).startsWith("2/"));
        while (pass.isShown()) {
            String at = indicator(cards);
            Thread.sleep(500); // taps closer than that are dropped
            com.veltenor.note.ui.mine.ScreenTestSupport.tap(pass);
            TrainTestUser.await(() -> !pass.isShown() || !at.equals(indicator(cards)));
        }
        tab.getActivity().finish();
        ReviewRecordFragment done = TrainTestUser.reviewTabOfHub();
        TrainTestUser.await(() -> done.getView().findViewById(R.id.guardian_guide_view).isShown());
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(TrainHubTest.withText(done.getView(), "恭喜成为审核官"));
        com.veltenor.note.ui.record.StarMessageTest.screen(done.getActivity(), "review-tab-done");
        done.getActivity().finish();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cardsOfRulesForARoleArePassedAndRefusedTillTheTodayTip() throws Exception {
        Store.User older = roleWriter("[{\"text\":\"爸爸辛苦了\",\"type\":\"text\"}]");
        Store.User newer = roleWriter("[{\"text\":\"爸爸早点睡\",\"type\":\"text\"}]");
        TrainTestUser.signInAs(user);
        ReviewRecordFragment tab = TrainTestUser.openReview();
        RecyclerView cards = tab.getView().findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "爸爸早点睡") != null);
        // The card names the rule's character.
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "老爸"));
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(tab.getView().findViewById(R.id.ll_pass));
        TrainTestUser.await(() -> verdicts(user).size() == 1 && TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "爸爸辛苦了") != null);
        assertEquals(TrainTestUser.cardId(newer), verdicts(user).get(0).get("mission_id").getAsString());
        Thread.sleep(500); // taps closer than that are dropped
        refuseSecond(tab, user, older);
        passTillTheTodayTip(tab);
    }

    /** Another user who trained a rule for its 老爸 (role 爸爸), as the new-rule screen sends a role's (star_id 0, the role in role_id, its name as who). */
    private static Store.User roleWriter(String contents) throws Exception {
        Store.User writer = TrainTestUser.signIn();
        java.util.Map<String, String> rule = new java.util.HashMap<>();
        rule.put("star_id", "0");
        rule.put("role_id", "1");
        rule.put("who", "老爸");
        rule.put("target_type", "2");
        rule.put("emoji_id", "1");
        rule.put("word", "晚安");
        rule.put("contents_list", contents);
        com.veltenor.note.network.RetrofitClient.getInstance().getApiService().submitRule(rule).blockingFirst();
        return writer;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void afterAPassThePreviousButtonBringsTheCardBackAndARefusalGoesToIt() throws Exception {
        Store.User second = TrainTestUser.writer("[{\"text\":\"明天见啦\",\"type\":\"text\"}]");
        TrainTestUser.signInAs(user);
        ReviewRecordFragment tab = TrainTestUser.openReview();
        View review = tab.getView();
        RecyclerView cards = review.findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "明天见啦") != null);
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(review.findViewById(R.id.ll_pass));
        TrainTestUser.await(() -> verdicts(user).size() == 1 && TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "晚安好梦") != null);

        Thread.sleep(500); // taps closer than that are dropped
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(review.findViewById(R.id.iv_previous));
        TrainTestUser.await(() -> TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "明天见啦") != null);
        Thread.sleep(500);
        refuseSecond(tab, user, second);
    }

    /** Taps 拒绝 on the card shown, picks the first reason and confirms: the reviewer's second verdict is a refusal of the writer's card. */
    private static void refuseSecond(ReviewRecordFragment tab, Store.User reviewer, Store.User writer) throws Exception {
        View review = tab.getView();
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(review.findViewById(R.id.ll_refuse));
        com.veltenor.note.ui.train.dialog.RefuseReasonDialog refusal = TrainTestUser.shown(tab.getActivity().getSupportFragmentManager(), com.veltenor.note.ui.train.dialog.RefuseReasonDialog.class);
        android.widget.RadioGroup reasons = refusal.getView().findViewById(R.id.rg_reason);
        TrainTestUser.await(() -> reasons.getChildCount() == 3);
        reasons.getChildAt(0).performClick();
        refusal.getView().findViewById(R.id.tv_confirm).performClick();
        TrainTestUser.await(() -> verdicts(reviewer).size() == 2);
        assertEquals(TrainTestUser.cardId(writer), verdicts(reviewer).get(1).get("mission_id").getAsString());
        assertEquals("2", verdicts(reviewer).get(1).get("audit_choose").getAsString());
    }

    /** The head card's place in the stack ("2/5"). */
    private static String indicator(RecyclerView cards) {
        for (String text : com.veltenor.note.ui.mine.ScreenTestSupport.texts(cards.getLayoutManager().findViewByPosition(0))) if (text.matches("\\d+/\\d+")) return text;
        return "";
    }

    /** The cards the user reviewed (mission/submit), oldest first. */
    private static java.util.List<JsonObject> verdicts(Store.User user) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject r : user.reviews) if (r.get("path").getAsString().endsWith("mission/submit")) out.add(r);
        return out;
    }

    /** The middle colour of a button's picture, 0 with none. */
    private static int colour(android.graphics.drawable.Drawable picture) {
        if (picture == null) return 0;
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        picture.setBounds(0, 0, 8, 8);
        picture.draw(new android.graphics.Canvas(shot));
        return shot.getPixel(4, 4);
    }
}
