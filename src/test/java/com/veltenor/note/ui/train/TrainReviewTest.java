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
}
