/*
 * Drives the new-rule screen's voice dialog end to end under Robolectric. A held press on the
 * record page records from a silent fake microphone into a WAV, and a file handed back by the
 * picker is accepted or refused by its reported duration. Saving the rule then uploads the voice
 * and stores its link. The fake microphone is installed through ShadowAudioRecord before the
 * screen opens and removed in tearDown. Helpers find a dialog page by its AudioType argument,
 * count open voice dialogs, build files whose duration comes only from registered metadata, and
 * feed a picked file back as an activity result.
 */
package com.veltenor.note.ui.train;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;
import com.veltenor.note.ui.train.dialog.TrainAudioDialog;
import com.veltenor.note.ui.train.fragment.TrainAudioFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A reply's voice, recorded (hold and release) or picked from a file, from the new-rule screen's voice button. */
@RunWith(RobolectricTestRunner.class)
public class TrainAudioTest {

    @After
    public void tearDown() {
        // The audio source is static shadow state, so clearing it after each test keeps the silent
        // source from reaching later tests in the same process.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void heldRecordingIsKeptAPickedFileIsCheckedForLengthAndTheReplySavesWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        Store.User user = TrainTestUser.signIn();
        TrainTestUser.addFriend(user.id, 701, "阿豆");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The machine has no microphone: a source that gives 20 ms of silence every 20 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupted sleep reports zero bytes read rather than letting the
                    // exception escape the read.
                    return 0;
                }
                return Math.min(sizeInBytes, 640);
            }
        });
        Intent intent = new Intent(app, TrainDaoDaoNewActivity.class).putExtra("isJustTrain", true).putExtra("target_type", 2);
        // setup() runs the lifecycle through resume and visible() attaches the window, so views
        // can receive clicks and touch events.
        TrainDaoDaoNewActivity activity = Robolectric.buildActivity(TrainDaoDaoNewActivity.class, intent).setup().visible().get();

        activity.findViewById(R.id.img_upload_record).performClick();
        TrainAudioDialog dialog = TrainTestUser.shown(activity.getSupportFragmentManager(), TrainAudioDialog.class);
        // Page 1 is the record page; page() finds it among the dialog's child fragments by
        // argument, not by position.
        View record = page(dialog, 1);
        View start = record.findViewById(R.id.img_record_start);
        // A press released at once is too short to keep.
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TrainTestUser.await(() -> "说话时间太短了哦".equals(TrainTestUser.lastToast()));
        assertEquals(View.INVISIBLE, record.findViewById(R.id.img_confirm).getVisibility());
        // This second press is held for real wall-clock time, because the recording is fed by the
        // sleeping source in real time, not by the looper.
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        long until = System.currentTimeMillis() + 1300;
        while (System.currentTimeMillis() < until) {
            // await with an always-true condition is called on each pass, so the test hands
            // control back between 20 ms sleeps while about 1.3 s passes.
            TrainTestUser.await(() -> true);
            Thread.sleep(20);
        }
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TrainTestUser.await(() -> record.findViewById(R.id.img_confirm).getVisibility() == View.VISIBLE);
        // About 1.3 s held shows in whole seconds, so the timer reads 00:01.
        assertEquals("00:01", ((TextView) record.findViewById(R.id.tv_record_time)).getText().toString());
        // Recordings are looked for in the directory where FileUtils.getFilePath puts files, found
        // as the parent of a path built for a throwaway name. The newest .wav by modification time
        // is taken as this press's recording, so at least one must exist.
        File[] wavs = new File(FileUtils.getFilePath("x")).getParentFile().listFiles((d, n) -> n.endsWith(".wav"));
        File wav = wavs[0];
        for (File f : wavs) if (f.lastModified() > wav.lastModified()) wav = f;
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(wav)) {
            assertEquals(4, in.read(head));
        }
        // A WAV of 16 kHz 16-bit mono: over a second of sound after the 44-byte header.
        assertEquals("RIFF", new String(head, "US-ASCII"));
        // 32000 bytes is one second of 16000 samples at 2 bytes each, so a file longer than 32044
        // bytes holds more than a second of samples.
        assertTrue(wav.length() > 44 + 32000);

        record.findViewById(R.id.img_confirm).performClick();
        TrainTestUser.await(() -> !dialog.isAdded());
        // Opened again, the voice button's dialog holds the kept recording.
        activity.findViewById(R.id.img_upload_record).performClick();
        // Exactly one voice dialog must be attached, so the reopen does not stack a second dialog
        // over a lingering first one.
        TrainTestUser.await(() -> dialogs(activity) == 1);
        TrainAudioDialog again = TrainTestUser.shown(activity.getSupportFragmentManager(), TrainAudioDialog.class);
        assertEquals(View.VISIBLE, page(again, 1).findViewById(R.id.img_confirm).getVisibility());

        // A file picked from the sound recorder: over 60 seconds is refused, a shorter one is kept.
        View upload = page(again, 2);
        ShadowActivity shadow = shadowOf(activity);
        // Each file's duration is only the metadata registered in audioFile: 61000 ms is over the
        // 60-second limit, and 5000 ms is under it and shows as 00:05.
        File tooLong = audioFile(app, "long.mp3", "61000");
        File fine = audioFile(app, "fine.mp3", "5000");
        pick(upload, shadow, tooLong);
        assertEquals("音频时长不得超过60秒", TrainTestUser.lastToast());
        // The refused file must leave the upload page without its confirm button.
        assertEquals(View.INVISIBLE, upload.findViewById(R.id.img_confirm).getVisibility());
        pick(upload, shadow, fine);
        TrainTestUser.await(() -> upload.findViewById(R.id.img_confirm).getVisibility() == View.VISIBLE);
        assertEquals("00:05", ((TextView) upload.findViewById(R.id.tv_record_time)).getText().toString());
        upload.findViewById(R.id.img_confirm).performClick();
        TrainTestUser.await(() -> !again.isAdded());
        assertFalse(again.isAdded());

        // Saved: the voice goes up to the storage stand-in under its key, then the rule to the server with its link.
        AppStart.uploadReady();
        activity.findViewById(R.id.tv_save_1).performClick();
        TrainTestUser.shown(activity.getSupportFragmentManager(), TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
        TrainTestUser.await(() -> !user.rules.isEmpty());
        // The voice link is the text of the first content item of the first rule the server stored
        // for this user.
        String voice = user.rules.get(0).getAsJsonArray("content").get(0).getAsJsonObject().get("text").getAsString();
        String domain = AppStart.server().storage().domain();
        // The link must be the storage domain plus a key under record/, and that key (the link
        // with the domain cut off) must name a file the storage holds.
        assertTrue(voice, voice.startsWith(domain + "record/") && AppStart.server().storage().file(voice.substring(domain.length())) != null);
        // The rule's detail, from the hub's list, shows the voice with its length.
        Activity detail = TrainTestUser.newestRuleDetail();
        // The 5000 ms file shows as 5'' on the rule's detail.
        assertEquals("5''", ((TextView) detail.findViewById(R.id.tv_reply_duration)).getText().toString());
        detail.finish();
    }

    /** Taps the upload page's button and answers the sound recorder it opens with the file. */
    static void pick(View upload, ShadowActivity shadow, File file) throws Exception {
        // Tapping the upload page's start button must launch an activity for result. The test
        // takes that intent and replies RESULT_OK with the file's Uri as data, as a picker would.
        upload.findViewById(R.id.img_record_start).performClick();
        // await with an always-true condition is called between the tap and reading the started
        // intent, and again after the reply, before anything is asserted.
        TrainTestUser.await(() -> true);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TrainTestUser.await(() -> true);
    }

    /**
     * Counts TrainAudioDialog instances among the activity's top-level fragments only; nested
     * child fragments are not searched.
     */
    private static int dialogs(TrainDaoDaoNewActivity activity) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (f instanceof TrainAudioDialog) n++;
        return n;
    }

    /**
     * Writes 128 zero bytes, which is not playable audio. It then registers the given duration for
     * the file's path with ShadowMediaMetadataRetriever, so a MediaMetadataRetriever reading that
     * path reports it as METADATA_KEY_DURATION.
     */
    static File audioFile(Application app, String name, String durationMillis) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[128]);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
        return file;
    }

    /** The dialog's page of that audio type (1 record, 2 upload). */
    static View page(TrainAudioDialog dialog, int type) {
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            // Pages are matched by the int AudioType in their arguments; a missing page fails the
            // test with an AssertionError naming the type.
            if (f instanceof TrainAudioFragment && f.getArguments().getInt("AudioType") == type) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }
}
