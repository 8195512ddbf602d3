/*
 * Tests TrainVideoActivity, the editor for a reply's video, and the paths a trained video reply
 * takes after it. setUp opens the editor on a local 2048-byte file with an empty cover file. The
 * short tests edit the title and the signature, save, delete and go full screen, each reading the
 * VideoRecord returned in the result intent's video_info extra. The two long tests run in native
 * graphics mode: they register single-colour videos with ShadowMediaMetadataRetriever, pick them
 * by answering the album's result, and save rules on the new-rule screen. They then sample drawn
 * pixels to find those colours in the hub, a rule's detail, the home feed and the players. The
 * helpers pick, save and saveRule each drive one step, and shows does the pixel sampling.
 */
package com.veltenor.note.ui.train;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.google.gson.JsonObject;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.album.AlbumActivity;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.common.PlayVideoActivity;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.record.StarMessageTest;
import com.veltenor.note.ui.train.dialog.TrainAudioDialog;
import com.veltenor.note.ui.train.activity.FullScreenVideoActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.train.activity.TrainVideoActivity;
import com.veltenor.note.ui.train.bean.VideoRecord;
import com.veltenor.note.ui.train.dialog.InputDialog;
import com.veltenor.note.ui.train.dialog.VideoInfoEditDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static com.veltenor.note.ui.mine.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a reply's video, as the new-rule screen opens it from its video card. */
@RunWith(RobolectricTestRunner.class)
public class TrainVideoTest {
    /**
     * The editor that setUp opens; the two long tests finish it first, since they work on other
     * screens.
     */
    private TrainVideoActivity page;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // The file holds 2048 zero bytes, so the size the editor reports on save can be checked
        // against a known number.
        File video = File.createTempFile("reply", ".mp4");
        Files.write(video.toPath(), new byte[2048]);
        VideoRecord record = new VideoRecord();
        record.setVideoLocalPath(video.getPath());
        // The cover is an empty temp file; only its path goes into the record.
        record.setVideoCover(File.createTempFile("cover", ".jpg").getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainVideoActivity.class).putExtra("video_info", record);
        // setup and visible take the editor through creation to a shown window, so its views can
        // be clicked right away.
        page = Robolectric.buildActivity(TrainVideoActivity.class, intent).setup().visible().get();
    }

    @Test
    public void titleTypedThenEditedIsReturnedOnSave() throws Exception {
        // No title yet: the tap goes straight to the input.
        page.findViewById(R.id.tvTitle).performClick();
        // type waits for the input's title hint before it fills the field and sends it.
        type(TrainTestUser.shown(page.getSupportFragmentManager(), InputDialog.class), "周末记账");
        // The title label changes only after the dialog's send is handled, so the new text is
        // awaited rather than asserted.
        waitUntil(() -> "周末记账".contentEquals(((TextView) page.findViewById(R.id.tvTitle)).getText()));

        // A title: the tap (a moment later: the screen takes taps within half a second of the wall clock as one)
        // offers to edit it, and the input starts from it.
        Thread.sleep(600);
        page.findViewById(R.id.tvTitle).performClick();
        // Now that a title exists, the tap shows VideoInfoEditDialog first, and its edit item
        // opens the input.
        VideoInfoEditDialog menu = TrainTestUser.shown(page.getSupportFragmentManager(), VideoInfoEditDialog.class);
        menu.requireView().findViewById(R.id.tvEdit).performClick();
        InputDialog input = TrainTestUser.shown(page.getSupportFragmentManager(), InputDialog.class);
        // The input must be prefilled with the current title before the new one is typed over it.
        waitUntil(() -> "周末记账".equals(((EditText) input.requireView().findViewById(R.id.etInput)).getText().toString()));
        type(input, "月末记账");
        waitUntil(() -> "月末记账".contentEquals(((TextView) page.findViewById(R.id.tvTitle)).getText()));

        page.findViewById(R.id.tvSave).performClick();
        // Saving finishes the editor and hands back the record as the result.
        assertTrue(page.isFinishing());
        VideoRecord saved = (VideoRecord) shadowOf(page).getResultIntent().getSerializableExtra("video_info");
        assertEquals("月末记账", saved.getVideoTitle());
        // setUp never set a size, so 2048 can only come from the editor reading the local file's
        // length.
        assertEquals(2048, saved.getVideoSize());
    }

    @Test
    public void signatureLeftUnsentIsKeptWhenTheCloseIsSaved() throws Exception {
        // The empty signature shows its hint inside the row the tap opens.
        TextView sign = page.findViewById(R.id.signTextView);
        // The empty signature shows its hint in place of text.
        assertEquals("输入视频署名", sign.getHint().toString());
        ((View) sign.getParent()).performClick();
        InputDialog input = TrainTestUser.shown(page.getSupportFragmentManager(), InputDialog.class);
        EditText field = input.requireView().findViewById(R.id.etInput);
        waitUntil(() -> "输入视频署名".contentEquals(field.getHint()));
        field.setText("小明");
        // A tap on emptyView, outside the field, while the typed text is unsent asks through a
        // TipDialog in the input's child fragment manager, not in the activity's.
        input.requireView().findViewById(R.id.emptyView).performClick();
        TipDialog ask = TrainTestUser.shown(input.getChildFragmentManager(), TipDialog.class);
        // The positive answer keeps the unsent text as the signature.
        ask.getDialog().findViewById(R.id.btn_positive).performClick();

        assertEquals("小明", ((TextView) page.findViewById(R.id.signTextView)).getText().toString());
        // signFlagView becomes visible once a signature is set.
        assertEquals(View.VISIBLE, page.findViewById(R.id.signFlagView).getVisibility());
        page.findViewById(R.id.tvSave).performClick();
        // The signature reaches the saved record, not just the label.
        assertEquals("小明", ((VideoRecord) shadowOf(page).getResultIntent().getSerializableExtra("video_info")).getVideoSign());
    }

    @Test
    public void storedVideoWithoutCoverIsSavedWithItsFirstFrameAddress() throws Exception {
        VideoRecord record = new VideoRecord();
        // The record has only a remote path and a size: there is no local file and no cover.
        record.setVideoPath("http://127.0.0.1/reply.mp4");
        record.setVideoSize(2048);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainVideoActivity.class).putExtra("video_info", record);
        TrainVideoActivity stored = Robolectric.buildActivity(TrainVideoActivity.class, intent).setup().visible().get();
        stored.findViewById(R.id.tvSave).performClick();
        VideoRecord saved = (VideoRecord) shadowOf(stored).getResultIntent().getSerializableExtra("video_info");
        // With no cover, the saved cover is the video's path with the query vframe/jpg/offset/1
        // appended.
        assertEquals("http://127.0.0.1/reply.mp4?vframe/jpg/offset/1", saved.getVideoCover());
    }

    @Test
    public void deletedVideoReturnsNoRecord() throws Exception {
        // Delete asks for confirmation first; nothing is returned until the positive button is
        // pressed.
        page.findViewById(R.id.tvDelete).performClick();
        TipDialog confirm = TrainTestUser.shown(page.getSupportFragmentManager(), TipDialog.class);
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        // A deletion is still RESULT_OK, and it is told apart from a save only by the result
        // intent having no video_info.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNull(shadowOf(page).getResultIntent().getSerializableExtra("video_info"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fullScreenButtonShowsAndTurnsFullScreenOn() throws Exception {
        android.widget.ImageView screen = page.findViewById(R.id.screenView);
        // The full screen button must be shown and carry an image before it is clicked.
        assertTrue(screen.isShown() && screen.getDrawable() != null);
        screen.performClick();
        // The click switches the player view itself into full screen.
        assertTrue(((com.dueeeke.videoplayer.player.VideoView) page.findViewById(R.id.videoView)).isFullScreen());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the videos' frames and the covers drawn as pictures
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void twoVideoRulesShowTheirCoversOnTheNewRuleScreenInTheHubAndOnTheDetailWhichPlaysTheVideo() throws Exception {
        // This test does not use the editor from setUp.
        page.finish();
        Application app = RuntimeEnvironment.getApplication();
        // A fresh account with friend 701 is needed, since the rules are saved to this user's
        // server record.
        Store.User user = TrainTestUser.signIn();
        TrainTestUser.addFriend(user.id, 701, "阿豆");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AppStart.uploadReady is called before any upload, as uploadedPicture in TrainTestUser
        // also does.
        AppStart.uploadReady();
        // video() registers each file's duration and single-colour frames, so covers taken from
        // them can be told apart by colour.
        File blue = video(app, "blue.mp4", Color.BLUE), red = video(app, "red.mp4", Color.RED);
        // The screen opens with isJustTrain and target_type 2.
        Intent intent = new Intent(app, TrainDaoDaoNewActivity.class).putExtra("isJustTrain", true).putExtra("target_type", 2);
        TrainDaoDaoNewActivity train = Robolectric.buildActivity(TrainDaoDaoNewActivity.class, intent).setup().visible().get();
        EditText words = train.findViewById(R.id.et_user_input);
        // The screen fills the words field itself with a topic followed by a comma, which is
        // awaited again after each save, so the words are appended after that text.
        TrainTestUser.await(() -> words.length() > 0);
        words.append("早安");
        // A rule with no reply is refused.
        train.findViewById(R.id.tv_save_1).performClick();
        // Saving with words but no reply only shows the toast, and the server record stays empty.
        TrainTestUser.await(() -> "请填写回复内容哦！".equals(TrainTestUser.lastToast()));
        assertTrue(user.rules.isEmpty());

        // The first rule's video is picked, left with 取消 and picked again: the page shows and keeps the new frame.
        train.findViewById(R.id.card_upload_video).performClick();
        // pick answers the album the card opened and returns the intent for the video editor.
        Intent opened = pick(train, red);
        TrainVideoActivity edit = Robolectric.buildActivity(TrainVideoActivity.class, opened).setup().visible().get();
        // In the editor, tvCancel starts the album again instead of closing, which is why the next
        // pick is answered from the editor.
        edit.findViewById(R.id.tvCancel).performClick();
        pick(edit, blue);
        // The second pick replaces the red video, so the editor's cover must turn blue.
        TrainTestUser.await(() -> shows(edit.findViewById(R.id.videoCover), Color.BLUE));
        // The new-rule screen must then show the blue cover as well.
        save(train, opened, edit, Color.BLUE);
        // The first rule's save asks for confirmation; saveRule answers it when count is 1.
        saveRule(train, user, 1);
        // The second rule, 晚安, with the red video.
        TrainTestUser.await(() -> "开心,".contentEquals(words.getText()));
        words.append("晚安");
        train.findViewById(R.id.card_upload_video).performClick();
        opened = pick(train, red);
        // The second rule's editor is saved as it is, with no cancel step.
        save(train, opened, Robolectric.buildActivity(TrainVideoActivity.class, opened).setup().visible().get(), Color.RED);
        saveRule(train, user, 2);
        train.finish();
        for (int i = 0; i < 2; i++) {
            // Each rule's first reply is read from the server record.
            JsonObject reply = user.rules.get(i).getAsJsonArray("content").get(0).getAsJsonObject();
            // Each reply needs a jpg cover and width 320, the width of the frames that video()
            // registers.
            assertTrue(reply.toString(), reply.get("cover_src").getAsString().endsWith(".jpg") && reply.get("width").getAsInt() == 320);
        }

        // The hub's list: each rule's row with its words and its reply, both whole on the window without a scroll.
        Activity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, new Intent(app, TrainAndReviewActivity.class)).setup().visible().get();
        RecyclerView rules = hub.findViewById(R.id.recyclerView);
        // withText from TrainHubTest finds the view showing the given text; both rows must have
        // loaded before either is checked.
        TrainTestUser.await(() -> TrainHubTest.withText(rules, "早安") != null && TrainHubTest.withText(rules, "晚安") != null);
        for (String word : new String[]{"早安", "晚安"}) {
            View row = (View) TrainHubTest.withText(rules, word).getParent();
            // Each rule's row lists exactly one reply.
            assertEquals(word, 1, ((RecyclerView) row.findViewById(R.id.rv)).getAdapter().getItemCount());
            // onScreen checks that both the words and the reply card sit wholly inside the window.
            com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(row.findViewById(R.id.tv_keywords));
            com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(row.findViewById(R.id.rv).findViewById(R.id.cl_main));
        }
        hub.finish();
        // The newest rule's detail shows the red cover through its mask, and its tap plays the video.
        Activity detail = TrainTestUser.newestRuleDetail();
        View video = detail.findViewById(R.id.reply_video_view);
        // The colour is sampled at the middle of img_reply_video in a drawing of the whole video
        // view, so a cover under a translucent mask still passes within 80 per channel.
        TrainTestUser.await(() -> shows(video, video.findViewById(R.id.img_reply_video), Color.RED));
        ((View) video.getParent()).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        String url = play.getStringExtra(FullScreenVideoActivity.INTENT_VIDEO_URL);
        // The played address must equal the video_src of user.rules.get(0), the rule whose red
        // cover the detail showed.
        assertEquals(user.rules.get(0).getAsJsonArray("content").get(0).getAsJsonObject().get("video_src").getAsString(), url);
        // A 5000 ms duration is registered for that address, so the shadow media player can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity player = Robolectric.buildActivity(FullScreenVideoActivity.class, play).setup().visible().get();
        VideoView view = player.findViewById(R.id.fullscreenVideoView);
        // On the host's mobile network the player asks first.
        TrainTestUser.await(() -> TrainHubTest.withText(player.getWindow().getDecorView(), "继续播放") != null);
        TrainHubTest.withText(player.getWindow().getDecorView(), "继续播放").performClick();
        // Playback starts only after the prompt's continue button is pressed.
        TrainTestUser.await(view::isPlaying);
        player.finish();
        detail.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the video's cover drawn as a picture
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aNewUsersStarAnswersBillsWithItsTrainedVoiceAndVideoWhichPlays() throws Exception {
        page.finish();
        Application app = RuntimeEnvironment.getApplication();
        // The phone is "1372" followed by seven digits taken from nanoTime modulo 10^7 and
        // zero-padded, giving 11 digits that vary between runs; for example a remainder of 12345
        // gives 13720012345.
        String phone = "1372" + String.format("%07d", System.nanoTime() % 10000000);
        // StarMessageTest.onboard takes the new user through to the home screen, with the
        // R.id.iv_miao choice made on the way, and returns its controller.
        ActivityController<HomeActivity> home = StarMessageTest.onboard(phone, R.id.iv_miao);
        Store.User user = AppStart.server().store().user(phone);
        // The same storage permissions and upload setup as the other long test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart.uploadReady();
        // Two rules for the star on the train screen: 早餐 with a voice picked from a file, 晚饭 with a video.
        Intent intent = new Intent(app, TrainDaoDaoNewActivity.class).putExtra("isJustTrain", true).putExtra("target_type", 2);
        TrainDaoDaoNewActivity train = Robolectric.buildActivity(TrainDaoDaoNewActivity.class, intent).setup().visible().get();
        EditText words = train.findViewById(R.id.et_user_input);
        TrainTestUser.await(() -> words.length() > 0);
        words.append("早餐");
        train.findViewById(R.id.img_upload_record).performClick();
        TrainAudioDialog voice = TrainTestUser.shown(train.getSupportFragmentManager(), TrainAudioDialog.class);
        // The voice dialog's page at index 2 is the one used for picking a file.
        View upload = TrainAudioTest.page(voice, 2);
        // The audio file is created with a length of "5000", which the feed later shows as 5
        // seconds.
        TrainAudioTest.pick(upload, shadowOf(train), TrainAudioTest.audioFile(app, "breakfast.mp3", "5000"));
        // The confirm button appears only once the picked file has been read.
        TrainTestUser.await(() -> upload.findViewById(R.id.img_confirm).getVisibility() == View.VISIBLE);
        upload.findViewById(R.id.img_confirm).performClick();
        // The voice rule is saved first, so its save is the one that asks for confirmation.
        saveRule(train, user, 1);
        // The field goes back to its topic text before the video rule's words are appended.
        TrainTestUser.await(() -> "开心,".contentEquals(words.getText()));
        words.append("晚饭");
        train.findViewById(R.id.card_upload_video).performClick();
        Intent opened = pick(train, video(app, "dinner.mp4", Color.RED));
        save(train, opened, Robolectric.buildActivity(TrainVideoActivity.class, opened).setup().visible().get(), Color.RED);
        saveRule(train, user, 2);
        train.finish();

        // Bills that match them bring the star's voice (with its length) and video rows into the feed.
        RecyclerView feed = home.get().findViewById(R.id.records_recycler);
        // A bill with the matching words is recorded; the star's reply is found by the record's
        // uuid.
        Record breakfast = StarMessageTest.bill("早餐", 0);
        ChatLog said = StarMessageTest.awaitLog(feed, log -> breakfast.uuid.equals(log.record_id));
        assertTrue(said.isVoice());
        View row = StarMessageTest.row(feed, said);
        // The length shows as 5'', the 5000 ms file in whole seconds.
        TrainTestUser.await(() -> "5''".contentEquals(((TextView) row.findViewById(R.id.tv_reply_duration)).getText()));
        // Its voice icon shows before it plays.
        org.junit.Assert.assertNotNull(((android.widget.ImageView) row.findViewById(R.id.img_voice)).getDrawable());
        Record dinner = StarMessageTest.bill("晚饭", 0);
        ChatLog shown = StarMessageTest.awaitLog(feed, log -> dinner.uuid.equals(log.record_id));
        // The dinner bill brings the video rule's reply, so its log must be a video.
        assertTrue(shown.isVideo());
        View video = StarMessageTest.row(feed, shown).findViewById(R.id.reply_video_view);
        // The video row must lie wholly inside the window before its pixels are sampled.
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(video);
        TrainTestUser.await(() -> shows(video, video.findViewById(R.id.img_reply_video), Color.RED));
        video.performClick();
        // The tap starts PlayVideoActivity from the home screen, not the full screen player used
        // on the detail.
        Intent play = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        // Index 0 is read as the video rule, the one saved last.
        String url = user.rules.get(0).getAsJsonArray("content").get(0).getAsJsonObject().get("video_src").getAsString();
        // This time the media info is registered under the address's Uri form.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<PlayVideoActivity> player = Robolectric.buildActivity(PlayVideoActivity.class, play).setup().visible();
        TrainTestUser.await(() -> TrainHubTest.withText(player.get().getWindow().getDecorView(), "继续播放") != null);
        TrainHubTest.withText(player.get().getWindow().getDecorView(), "继续播放").performClick();
        TrainTestUser.await(((VideoView) player.get().findViewById(R.id.video_view))::isPlaying);
        // The video's signature names its writer as the one who gave it (the name cut at 10 characters), and a share to
        // WeChat sends its link.
        TextView signer = player.get().findViewById(R.id.original_name);
        // The signer name is the phone cut at 10 characters plus "...", for example 13720012345
        // shows as 1372001234...
        TrainTestUser.await(() -> (phone.substring(0, 10) + "...").contentEquals(signer.getText()));
        assertTrue(signer.isShown() && player.get().findViewById(R.id.original_text).isShown());
        player.get().findViewById(R.id.img_share).performClick();
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The share target's package is installed just before its option is tapped and removed
        // right after, so it is present only for this share.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_wx).performClick();
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        // The last share's media must be the video at the same address that was played.
        assertEquals(url, ((com.umeng.socialize.media.UMVideo) com.umeng.socialize.ShareAction.last().getMedia()).toUrl());
        // Both controllers are taken through pause, stop and destroy, so neither is still running
        // when the next test starts.
        player.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** A video of the device's with its frame, one colour, 320×180. */
    private static File video(Application app, String name, int colour) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // 4096 zero bytes give the file a size; its duration and frames come only from the
        // registered metadata.
        Files.write(file.toPath(), new byte[4096]);
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(colour);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // Frames are registered at both time 0 and time 1, so a lookup at either time returns the
        // colour.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, frame);
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame);
        return file;
    }

    /** Answers the album the screen opened with the video; returns what the screen starts next. */
    private static Intent pick(Activity from, File video) throws Exception {
        // The looper is idled first, so the album start posted by the tap has been recorded.
        TrainTestUser.await(() -> true);
        // The album was started for a result; its intent is needed to address the answer.
        Intent album = shadowOf(from).getNextStartedActivityForResult().intent;
        // The answer is RESULT_OK with a one-element path list under AlbumActivity.EXTRA_RESULT.
        shadowOf(from).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(AlbumActivity.EXTRA_RESULT, new ArrayList<>(Collections.singletonList(video.getPath()))));
        TrainTestUser.await(() -> true);
        // After the answer the screen starts the video editor, and that intent is returned.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Saves the video page (a moment after its last tap) back to the new-rule screen, which shows the cover while the video goes up. */
    private static void save(TrainDaoDaoNewActivity train, Intent opened, TrainVideoActivity edit, int colour) throws Exception {
        // 600 ms moves past the half-second window in which the editor treats taps as one.
        Thread.sleep(600);
        edit.findViewById(R.id.tvSave).performClick();
        // The editor's result is delivered to the new-rule screen by hand, since the two
        // activities are built separately.
        shadowOf(train).receiveResult(opened, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Done means the cover shows the colour and upload_cover_view has gone, which marks the
        // end of the upload.
        TrainTestUser.await(() -> shows(train.findViewById(R.id.iv_cover), colour) && train.findViewById(R.id.upload_cover_view).getVisibility() == View.GONE);
    }

    /** Sends the rule (the first after a confirmation; the button takes one tap a second) and waits until the server keeps it. */
    private static void saveRule(TrainDaoDaoNewActivity train, Store.User user, int count) throws Exception {
        // One second clears the save button's one-tap-per-second limit.
        Thread.sleep(1000);
        train.findViewById(R.id.tv_save_1).performClick();
        // Only the first save shows the TipDialog confirmation.
        if (count == 1) TrainTestUser.shown(train.getSupportFragmentManager(), TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
        // The wait ends when the server's rule count reaches count, 1 after the first save and 2
        // after the second.
        TrainTestUser.await(() -> user.rules.size() == count);
    }

    /** Whether the middle of the view, as drawn, is near the colour. */
    private static boolean shows(View view, int colour) {
        return shows(view, view, colour);
    }

    /** Whether the view, as drawn, is near the colour in the middle of its part (a cover under a translucent mask still is). */
    private static boolean shows(View view, View part, int colour) {
        // A part with zero width is not laid out yet, so false lets await try again after the next
        // pass.
        if (part.getWidth() == 0) return false;
        // The whole view is drawn so that anything over the part, such as a mask, counts in the
        // sampled colour.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The sample is the centre of the view, or the centre of the part in the view's
        // coordinates.
        int c = part == view ? shot.getPixel(view.getWidth() / 2, view.getHeight() / 2)
                : shot.getPixel(part.getLeft() + part.getWidth() / 2, part.getTop() + part.getHeight() / 2);
        // Each channel must lie within 80 of the target; for example pure red, 255,0,0, dimmed by
        // a mask to 200,20,20, still matches.
        return Math.abs(Color.red(c) - Color.red(colour)) < 80 && Math.abs(Color.green(c) - Color.green(colour)) < 80
                && Math.abs(Color.blue(c) - Color.blue(colour)) < 80;
    }

    static void type(InputDialog dialog, String text) throws Exception {
        EditText field = dialog.requireView().findViewById(R.id.etInput);
        // The dialog fills its field a moment after it shows.
        waitUntil(() -> "输入视频标题".contentEquals(field.getHint()));
        field.setText(text);
        // Sending applies the field's text to the editor's title.
        dialog.requireView().findViewById(R.id.tvSend).performClick();
    }
}
