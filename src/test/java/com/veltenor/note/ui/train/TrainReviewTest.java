package com.veltenor.note.ui.train;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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

/** Reviewing other users' reply cards, as the web page's "auditStar" link opens the hub on its review tab. */
@RunWith(RobolectricTestRunner.class)
public class TrainReviewTest {
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        user = TrainTestUser.signIn();
        // The server's side: a level-1 reviewer who guards one character, and another user's card waiting.
        user.extra.addProperty("audit_level", 2);
        user.extra.add("audit_guard", JsonParser.parseString("[{\"star_id\":502,\"star_name\":\"小鱼\"}]"));
        JsonArray queue = new JsonArray();
        queue.add(JsonParser.parseString("{\"mission_id\":71,\"rule_id\":9,\"mtime\":1,\"keywords\":\"晚安\",\"type\":1,\"ruleType\":\"keyword\","
                + "\"content\":{\"type\":\"text\",\"content_id\":5},\"contentPlus\":[],"
                + "\"star\":[{\"star_id\":502,\"star_name\":\"小鱼\"}],\"category\":{\"cate_id\":1,\"cate_name\":\"日常\"},"
                + "\"role\":[],\"emoji\":[],\"mainImageInfo\":{\"editCopyright\":\"\",\"orgCopyright\":\"\"},\"plusImageInfo\":{}}"));
        // A text reply's content is its JSON, as the app sends it.
        queue.get(0).getAsJsonObject().getAsJsonObject("content").addProperty("content", "{\"text\":\"晚安好梦\"}");
        user.extra.add("audit_missions", queue);
    }

    @Test
    public void passingTheCardSendsTheChoiceAndEmptiesTheQueue() throws Exception {
        ReviewRecordFragment review = TrainTestUser.openReview();
        TrainAndReviewActivity hub = (TrainAndReviewActivity) review.getActivity();
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> TrainHubTest.withText(cards, "晚安好梦") != null);

        hub.findViewById(R.id.ll_pass).performClick();
        TrainTestUser.await(() -> user.extra.getAsJsonArray("audit_missions").size() == 0);
        JsonObject sent = user.reviews.get(user.reviews.size() - 1);
        assertEquals("71", sent.get("mission_id").getAsString());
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
        assertEquals("71", user.reviews.get(user.reviews.size() - 1).get("mission_id").getAsString());

        // Reopened, the review tab shows the count the server keeps.
        View reopened = TrainTestUser.reviewTabOfHub().getView();
        TrainTestUser.await(() -> "1".contentEquals(((TextView) reopened.findViewById(R.id.tv_audit_pass_count)).getText()));
    }
}
