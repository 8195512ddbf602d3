package com.veltenor.note.ui.train;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenor.note.R;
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

import java.io.File;
import java.nio.file.Files;

import static com.veltenor.note.ui.mine.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a reply's video, as the new-rule screen opens it from its video card. */
@RunWith(RobolectricTestRunner.class)
public class TrainVideoTest {
    private TrainVideoActivity page;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        File video = File.createTempFile("reply", ".mp4");
        Files.write(video.toPath(), new byte[2048]);
        VideoRecord record = new VideoRecord();
        record.setVideoLocalPath(video.getPath());
        record.setVideoCover(File.createTempFile("cover", ".jpg").getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainVideoActivity.class).putExtra("video_info", record);
        page = Robolectric.buildActivity(TrainVideoActivity.class, intent).setup().visible().get();
    }

    @Test
    public void titleTypedThenEditedIsReturnedOnSave() throws Exception {
        // No title yet: the tap goes straight to the input.
        page.findViewById(R.id.tvTitle).performClick();
        type(TrainTestUser.shown(page.getSupportFragmentManager(), InputDialog.class), "周末记账");
        waitUntil(() -> "周末记账".contentEquals(((TextView) page.findViewById(R.id.tvTitle)).getText()));

        // A title: the tap (a moment later: the screen takes taps within half a second of the wall clock as one)
        // offers to edit it, and the input starts from it.
        Thread.sleep(600);
        page.findViewById(R.id.tvTitle).performClick();
        VideoInfoEditDialog menu = TrainTestUser.shown(page.getSupportFragmentManager(), VideoInfoEditDialog.class);
        menu.requireView().findViewById(R.id.tvEdit).performClick();
        InputDialog input = TrainTestUser.shown(page.getSupportFragmentManager(), InputDialog.class);
        waitUntil(() -> "周末记账".equals(((EditText) input.requireView().findViewById(R.id.etInput)).getText().toString()));
        type(input, "月末记账");
        waitUntil(() -> "月末记账".contentEquals(((TextView) page.findViewById(R.id.tvTitle)).getText()));

        page.findViewById(R.id.tvSave).performClick();
        assertTrue(page.isFinishing());
        VideoRecord saved = (VideoRecord) shadowOf(page).getResultIntent().getSerializableExtra("video_info");
        assertEquals("月末记账", saved.getVideoTitle());
        assertEquals(2048, saved.getVideoSize());
    }

    @Test
    public void signatureLeftUnsentIsKeptWhenTheCloseIsSaved() throws Exception {
        // The empty signature shows its hint inside the row the tap opens.
        TextView sign = page.findViewById(R.id.signTextView);
        assertEquals("输入视频署名", sign.getHint().toString());
        ((View) sign.getParent()).performClick();
        InputDialog input = TrainTestUser.shown(page.getSupportFragmentManager(), InputDialog.class);
        EditText field = input.requireView().findViewById(R.id.etInput);
        waitUntil(() -> "输入视频署名".contentEquals(field.getHint()));
        field.setText("小明");
        input.requireView().findViewById(R.id.emptyView).performClick();
        TipDialog ask = TrainTestUser.shown(input.getChildFragmentManager(), TipDialog.class);
        ask.getDialog().findViewById(R.id.btn_positive).performClick();

        assertEquals("小明", ((TextView) page.findViewById(R.id.signTextView)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.signFlagView).getVisibility());
        page.findViewById(R.id.tvSave).performClick();
        assertEquals("小明", ((VideoRecord) shadowOf(page).getResultIntent().getSerializableExtra("video_info")).getVideoSign());
    }

    @Test
    public void deletedVideoReturnsNoRecord() throws Exception {
        page.findViewById(R.id.tvDelete).performClick();
        TipDialog confirm = TrainTestUser.shown(page.getSupportFragmentManager(), TipDialog.class);
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertNull(shadowOf(page).getResultIntent().getSerializableExtra("video_info"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fullScreenButtonShowsAndTurnsFullScreenOn() throws Exception {
        android.widget.ImageView screen = page.findViewById(R.id.screenView);
        assertTrue(screen.isShown() && screen.getDrawable() != null);
        screen.performClick();
        assertTrue(((com.dueeeke.videoplayer.player.VideoView) page.findViewById(R.id.videoView)).isFullScreen());
    }

    static void type(InputDialog dialog, String text) throws Exception {
        EditText field = dialog.requireView().findViewById(R.id.etInput);
        // The dialog fills its field a moment after it shows.
        waitUntil(() -> "输入视频标题".contentEquals(field.getHint()));
        field.setText(text);
        dialog.requireView().findViewById(R.id.tvSend).performClick();
    }
}
