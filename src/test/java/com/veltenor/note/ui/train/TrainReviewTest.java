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
    public void theReviewTabShowsTheCardAndItsButtonsOnScreenAndSendsAPassAndARefusal() throws Exception {
        // A newer card waits too: another writer's words with a picture.
        String picture = com.veltenor.note.AppStart.server().baseUrl() + "files/cat.png";
        Store.User second = TrainTestUser.writer("[{\"text\":\"看我家的猫\",\"type\":\"text\",\"content_plus\":[{\"type\":\"image\",\"text\":\"" + picture + "\",\"width\":300,\"height\":200}]}]");
        TrainTestUser.signInAs(user);
        ReviewRecordFragment tab = TrainTestUser.reviewTabOfHub();
        View review = tab.getView();
        // A new reviewer is welcomed first; 角色审核 brings the cards (and, once, the review guide).
        TrainTestUser.await(() -> TrainHubTest.withText(review, "角色审核") != null);
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(review, "角色审核");
        TrainTestUser.shown(tab.getChildFragmentManager(), com.veltenor.note.ui.train.dialog.ReviewGuideDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
        RecyclerView cards = review.findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "看我家的猫") != null);
        View head = cards.getLayoutManager().findViewByPosition(0);
        com.veltenor.note.ui.record.StarMessageTest.screen(tab.getActivity(), "review-tab");
        for (View v : new View[]{TrainHubTest.withText(head, "看我家的猫"), head.findViewById(R.id.img_reply), review.findViewById(R.id.ll_pass), review.findViewById(R.id.ll_refuse)}) {
            com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(v);
        }

        com.veltenor.note.ui.mine.ScreenTestSupport.tap(review.findViewById(R.id.ll_pass));
        TrainTestUser.await(() -> user.reviews.size() == 1 && TrainHubTest.withText(cards.getLayoutManager().findViewByPosition(0), "晚安好梦") != null);
        assertEquals(TrainTestUser.cardId(second), user.reviews.get(0).get("mission_id").getAsString());
        // The previous button shows its picture, another than the next button's.
        android.widget.ImageView previous = review.findViewById(R.id.iv_previous);
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(previous);
        org.junit.Assert.assertNotEquals(0, colour(previous.getDrawable()));
        org.junit.Assert.assertNotEquals(colour(previous.getDrawable()), colour(((android.widget.ImageView) review.findViewById(R.id.iv_next)).getDrawable()));
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(review.findViewById(R.id.ll_refuse));
        com.veltenor.note.ui.train.dialog.RefuseReasonDialog refusal = TrainTestUser.shown(tab.getActivity().getSupportFragmentManager(), com.veltenor.note.ui.train.dialog.RefuseReasonDialog.class);
        android.widget.RadioGroup reasons = refusal.getView().findViewById(R.id.rg_reason);
        TrainTestUser.await(() -> reasons.getChildCount() == 3);
        reasons.getChildAt(0).performClick();
        refusal.getView().findViewById(R.id.tv_confirm).performClick();
        TrainTestUser.await(() -> user.reviews.size() == 2);
        assertEquals(TrainTestUser.cardId(writer), user.reviews.get(1).get("mission_id").getAsString());
        assertEquals("2", user.reviews.get(1).get("audit_choose").getAsString());
        tab.getActivity().finish();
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
