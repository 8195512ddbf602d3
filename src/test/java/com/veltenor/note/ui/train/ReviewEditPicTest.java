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
import com.veltenor.note.ui.train.activity.TrainVideoActivity;
import com.veltenor.note.ui.train.dialog.InputDialog;
import com.veltenor.note.ui.train.dialog.ReviewEditPicAddSignatureDialog;
import com.veltenor.note.ui.train.dialog.ReviewMainContentClickDialog;
import com.veltenor.note.ui.train.dialog.VideoInfoEditDialog;
import com.veltenor.note.ui.train.fragment.ReviewRecordFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.veltenor.note.ui.train.TrainHubTest.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A reviewer signs the picture of a card in the picture editor, or retitles its video on the video page, then passes the card with the change. */
@RunWith(RobolectricTestRunner.class)
public class ReviewEditPicTest {

    @After
    public void closeReviewScreens() {
        // Runs after every test so review screens left open by one test do not remain for the
        // next.
        TrainTestUser.closeReviewScreens();
    }

    @Test
    public void signingThePictureSendsTheNameWithThePass() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // The picture URL is built from the server's base URL, and the same string is expected
        // back in the editor intent and the signature record.
        String picture = AppStart.server().baseUrl() + "files/cat.png";
        // Another user's picture reply waits as a card.
        Store.User writer = TrainTestUser.writer("[{\"type\":\"image\",\"text\":\"" + picture + "\",\"width\":300,\"height\":200}]");
        // The reviewer signs in after the writer, so it is the session in use when the review tab
        // opens.
        Store.User user = TrainTestUser.signIn();
        // Puts an audit_guard entry for star 502 on the reviewer's server record before the review
        // tab is opened.
        user.extra.add("audit_guard", JsonParser.parseString("[{\"star_id\":502,\"star_name\":\"小鱼\"}]"));

        ReviewRecordFragment review = TrainTestUser.openReview();
        TrainAndReviewActivity hub = (TrainAndReviewActivity) review.getActivity();
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        // Cards load asynchronously; the card's picture view only exists once its card is bound.
        TrainTestUser.await(() -> cards.findViewById(R.id.img_reply) != null);

        // Tapping the picture offers its actions; "编辑" opens the picture editor for the card's main picture.
        cards.findViewById(R.id.img_reply).performClick();
        ReviewMainContentClickDialog actions = TrainTestUser.shown(review.getChildFragmentManager(), ReviewMainContentClickDialog.class);
        withText(actions.getView(), "编辑").performClick();
        // The intent is kept along with its request code, so receiveResult below can route the
        // editor's answer back to the hub.
        ShadowActivity.IntentForResult editing = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(ReviewEditPicActivity.class.getName(), editing.intent.getComponent().getClassName());
        // The editor gets the picture as a JSON string whose img_src is the card's picture URL.
        assertEquals(picture, JsonParser.parseString(editing.intent.getStringExtra("image")).getAsJsonObject().get("img_src").getAsString());

        ReviewEditPicActivity editor = Robolectric.buildActivity(ReviewEditPicActivity.class, editing.intent).setup().visible().get();
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(editor.getWindow().getDecorView(), "添加制作者名");
        ReviewEditPicAddSignatureDialog name = TrainTestUser.shown(editor.getSupportFragmentManager(), ReviewEditPicAddSignatureDialog.class);
        ((EditText) name.getView().findViewById(R.id.et_content)).setText("阿白");
        name.getView().findViewById(R.id.tv_confirm).performClick();
        // The signature dialog confirms with a toast once the name is accepted.
        assertEquals("署名成功", TrainTestUser.lastToast());
        editor.findViewById(R.id.tv_complete).performClick();
        // Completing the editor finishes it with RESULT_OK and a result intent, passed back to the
        // hub below.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        // The editor's answer goes back to the card; passing it signs the picture and sends the pass.
        shadowOf(hub).receiveResult(editing.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        hub.findViewById(R.id.ll_pass).performClick();
        // The review is recorded by a server request, so it is awaited before the signature record
        // is read.
        TrainTestUser.await(() -> user.reviews.size() == 1);
        JsonObject signed = user.extra.getAsJsonArray("copyright_applies").get(0).getAsJsonObject();
        assertEquals("阿白", signed.get("nick").getAsString());
        assertEquals(picture, signed.get("image_url").getAsString());
        // The last review sent names the writer's card as its mission.
        assertEquals(TrainTestUser.cardId(writer), user.reviews.get(user.reviews.size() - 1).get("mission_id").getAsString());
    }

    @Test
    public void anAddedPictureSignedThenMovedUpByADeletionKeepsItsName() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        String picture = AppStart.server().baseUrl() + "files/cat.png";
        // The card's reply is followed by a line and a picture.
        Store.User writer = TrainTestUser.writer("[{\"type\":\"text\",\"text\":\"看我家的猫\",\"content_plus\":[{\"type\":\"text\",\"text\":\"它叫阿白\"},"
                + "{\"type\":\"image\",\"text\":\"" + picture + "\",\"width\":300,\"height\":200}]}]");
        Store.User user = TrainTestUser.signIn();
        user.extra.add("audit_guard", JsonParser.parseString("[{\"star_id\":502,\"star_name\":\"小鱼\"}]"));
        ReviewRecordFragment review = TrainTestUser.openReview();
        TrainAndReviewActivity hub = (TrainAndReviewActivity) review.getActivity();
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        // The card is ready once its added text line is shown.
        TrainTestUser.await(() -> withText(cards, "它叫阿白") != null);

        // The picture is signed in the editor.
        cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_reply).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(hub).getNextStartedActivityForResult();
        ReviewEditPicActivity editor = Robolectric.buildActivity(ReviewEditPicActivity.class, editing.intent).setup().visible().get();
        com.veltenor.note.ui.mine.ScreenTestSupport.tapText(editor.getWindow().getDecorView(), "添加制作者名");
        ReviewEditPicAddSignatureDialog name = TrainTestUser.shown(editor.getSupportFragmentManager(), ReviewEditPicAddSignatureDialog.class);
        ((EditText) name.getView().findViewById(R.id.et_content)).setText("阿白");
        name.getView().findViewById(R.id.tv_confirm).performClick();
        editor.findViewById(R.id.tv_complete).performClick();
        shadowOf(hub).receiveResult(editing.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        // The line before it is deleted, then the card is passed: the picture keeps its name.
        withText(cards, "它叫阿白").performClick();
        // Tapping the line opens its action dialog, and its delete action asks for confirmation in
        // a TipDialog.
        withText(TrainTestUser.shown(review.getChildFragmentManager(), com.veltenor.note.ui.train.dialog.ReviewPlusContentClickDialog.class).getView(), "删除").performClick();
        TrainTestUser.shown(review.getChildFragmentManager(), com.veltenor.note.ui.login.dialog.TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
        // The deletion is applied asynchronously, so the pass waits until the line is gone.
        TrainTestUser.await(() -> withText(cards, "它叫阿白") == null);
        hub.findViewById(R.id.ll_pass).performClick();
        // Both conditions are awaited, because the review and the signature record are written
        // separately.
        TrainTestUser.await(() -> user.reviews.size() == 1 && user.extra.has("copyright_applies"));
        JsonObject signed = user.extra.getAsJsonArray("copyright_applies").get(0).getAsJsonObject();
        assertEquals("阿白", signed.get("nick").getAsString());
        assertEquals(picture, signed.get("image_url").getAsString());
        // Its card leaves the other tests' reviewers.
        writer.rules.clear();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aVideosTitleChangedOnItsPageIsSentWithThePass() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Another user's video reply waits as a card: the video and its frame as cover, uploaded as the new-rule screen uploads them.
        TrainTestUser.signIn();
        String cover = TrainTestUser.uploadedPicture();
        java.io.File clip = java.io.File.createTempFile("cat", ".mp4");
        // 2048 zero bytes, the same size the card gives as video_size.
        java.nio.file.Files.write(clip.toPath(), new byte[2048]);
        String video = AppStart.upload(clip.getPath(), "record/" + clip.getName());
        Store.User writer = TrainTestUser.writer("[{\"type\":\"video\",\"width\":300,\"height\":200,\"title\":\"猫的视频\",\"format\":\"mp4\","
                + "\"copyright\":\"来源网络\",\"from_link\":\"\",\"cover_src\":\"" + cover + "\",\"video_src\":\"" + video + "\",\"video_size\":2048}]");
        Store.User user = TrainTestUser.signIn();
        user.extra.add("audit_guard", JsonParser.parseString("[{\"star_id\":502,\"star_name\":\"小鱼\"}]"));

        // The card shows the video's cover.
        ReviewRecordFragment review = TrainTestUser.openReview();
        TrainAndReviewActivity hub = (TrainAndReviewActivity) review.getActivity();
        RecyclerView cards = review.getView().findViewById(R.id.recyclerView);
        // The check passes only once the cover has been decoded into a bitmap whose centre pixel
        // equals the expected ARGB value, not while a placeholder is shown.
        TrainTestUser.await(() -> {
            android.widget.ImageView shown = cards.findViewById(R.id.img_reply_video);
            if (shown == null || !(shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return false;
            android.graphics.Bitmap drawn = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap();
            return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2) == 0xFFFF8800;
        });

        // Its video opens the video page on it, where the title is changed and saved.
        cards.findViewById(R.id.reply_video_view).performClick();
        ShadowActivity.IntentForResult editing = shadowOf(hub).getNextStartedActivityForResult();
        org.robolectric.android.controller.ActivityController<TrainVideoActivity> page = Robolectric.buildActivity(TrainVideoActivity.class, editing.intent).setup().visible();
        page.get().findViewById(R.id.tvTitle).performClick();
        // The title is edited in two steps: the info dialog's edit button opens an input dialog,
        // where the new title is typed.
        TrainTestUser.shown(page.get().getSupportFragmentManager(), VideoInfoEditDialog.class).requireView().findViewById(R.id.tvEdit).performClick();
        TrainVideoTest.type(TrainTestUser.shown(page.get().getSupportFragmentManager(), InputDialog.class), "我家的猫");
        // The title on the page changes asynchronously after typing, so it is awaited before
        // saving.
        TrainTestUser.await(() -> "我家的猫".contentEquals(((android.widget.TextView) page.get().findViewById(R.id.tvTitle)).getText()));
        page.get().findViewById(R.id.tvSave).performClick();
        // The result is read before the page is destroyed, then passed back to the hub.
        Intent saved = shadowOf(page.get()).getResultIntent();
        page.pause().stop().destroy();

        // The page's answer goes back to the card; passing it sends the card as changed, with the new title.
        shadowOf(hub).receiveResult(editing.intent, Activity.RESULT_OK, saved);
        hub.findViewById(R.id.ll_pass).performClick();
        TrainTestUser.await(() -> user.reviews.size() == 1);
        JsonObject sent = user.reviews.get(0);
        assertEquals(TrainTestUser.cardId(writer), sent.get("mission_id").getAsString());
        // A changed card is sent with audit_choose 4, the value asserted for a pass with edits.
        assertEquals("4", sent.get("audit_choose").getAsString());
        // The review's content is a JSON string whose own content field is again a JSON string, so
        // it is parsed twice to reach the reply.
        JsonObject reply = JsonParser.parseString(JsonParser.parseString(sent.get("content").getAsString()).getAsJsonObject().get("content").getAsString()).getAsJsonObject();
        assertEquals("我家的猫", reply.get("title").getAsString());
        // The cover URL must be sent unchanged, since only the title was edited.
        assertEquals(cover, reply.get("cover_src").getAsString());
    }
}
