package com.veltenor.note.ui.train;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.train.activity.ReviewEditPicActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.dialog.ReviewEditPicAddSignatureDialog;
import com.veltenor.note.ui.train.dialog.ReviewMainContentClickDialog;
import com.veltenor.note.ui.train.fragment.ReviewRecordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.veltenor.note.ui.train.TrainHubTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A reviewer signs the picture of a card in the picture editor, then passes the card with the new signature. */
@RunWith(RobolectricTestRunner.class)
public class ReviewEditPicTest {

    @Test
    public void signingThePictureSendsTheNameWithThePass() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        String picture = AppStart.server().baseUrl() + "files/cat.png";
        // Another user's picture reply waits as a card.
        Store.User writer = TrainTestUser.writer("[{\"type\":\"image\",\"text\":\"" + picture + "\",\"width\":300,\"height\":200}]");
        Store.User user = TrainTestUser.signIn();
        user.extra.add("audit_guard", JsonParser.parseString("[{\"star_id\":502,\"star_name\":\"小鱼\"}]"));

        ReviewRecordFragment review = TrainTestUser.openReview();
        TrainAndReviewActivity hub = (TrainAndReviewActivity) review.getActivity();
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> cards.findViewById(R.id.img_reply) != null);

        // Tapping the picture offers its actions; "编辑" opens the picture editor for the card's main picture.
        cards.findViewById(R.id.img_reply).performClick();
        ReviewMainContentClickDialog actions = TrainTestUser.shown(review.getChildFragmentManager(), ReviewMainContentClickDialog.class);
        withText(actions.getView(), "编辑").performClick();
        ShadowActivity.IntentForResult editing = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(ReviewEditPicActivity.class.getName(), editing.intent.getComponent().getClassName());
        assertEquals(picture, JsonParser.parseString(editing.intent.getStringExtra("image")).getAsJsonObject().get("img_src").getAsString());

        ReviewEditPicActivity editor = Robolectric.buildActivity(ReviewEditPicActivity.class, editing.intent).setup().visible().get();
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(editor.getWindow().getDecorView(), "添加制作者名");
        ReviewEditPicAddSignatureDialog name = TrainTestUser.shown(editor.getSupportFragmentManager(), ReviewEditPicAddSignatureDialog.class);
        ((EditText) name.getView().findViewById(R.id.et_content)).setText("阿白");
        name.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("署名成功", TrainTestUser.lastToast());
        editor.findViewById(R.id.tv_complete).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The editor's answer goes back to the card; passing it signs the picture and sends the pass.
        shadowOf(hub).receiveResult(editing.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        hub.findViewById(R.id.ll_pass).performClick();
        TrainTestUser.await(() -> user.reviews.size() == 1);
        JsonObject signed = user.extra.getAsJsonArray("copyright_applies").get(0).getAsJsonObject();
        assertEquals("阿白", signed.get("nick").getAsString());
        assertEquals(picture, signed.get("image_url").getAsString());
        assertEquals(TrainTestUser.cardId(writer), user.reviews.get(user.reviews.size() - 1).get("mission_id").getAsString());
    }
}
