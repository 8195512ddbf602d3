/*
 * Shows the two training dialogs on a bare FragmentActivity and checks what each hands back. The
 * voice dialog's record page reports a confirmed recording, or a confirmed deletion, through its
 * AudioCallback. The category dialog posts the tapped category as a CateEvent. The test instance
 * subscribes on the event bus in setUp and collects every CateEvent it receives, which the
 * category test then reads. After each step the main looper is idled, so fragment transactions and
 * clicks take effect before anything is asserted.
 */
package com.veltenor.note.ui.train;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.event.CateEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.train.bean.TrainDaoDaoWrapper;
import com.veltenor.note.ui.train.dialog.TrainAudioDialog;
import com.veltenor.note.ui.train.dialog.TrainTypeDialog;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The dialogs the training screens open: the reply's voice (record page) and the bookkeeping category. */
@RunWith(RobolectricTestRunner.class)
public class TrainDialogsTest {

    /**
     * A plain FragmentActivity hosts the dialogs; it is given AppTheme after creation so the
     * dialogs inflate under the app's theme.
     */
    private FragmentActivity activity;
    /**
     * Filled by onCate as CateEvents are posted; only the category test expects entries.
     */
    private final List<CateEvent> cateEvents = new ArrayList<>();

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        EventBusHelper.registerIfAbsent(this);
    }

    @After
    public void tearDown() {
        EventBusHelper.removeStickyEvent(this);
    }

    @Subscribe
    public void onCate(CateEvent event) {
        cateEvents.add(event);
    }

    @Test
    public void voiceDialogHandsOnTheConfirmedRecordingAndTheDeletedOne() throws Exception {
        // 64 zero bytes: a file that exists at the path but holds no playable audio.
        File wav = new File(activity.getCacheDir(), "reply.wav");
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(new byte[64]);
        }
        // Each callback is logged as path:isRecord, so a single equality check covers both the
        // path and the flag.
        List<String> recorded = new ArrayList<>();
        List<String> cleared = new ArrayList<>();
        TrainAudioDialog.AudioCallback callback = new TrainAudioDialog.AudioCallback() {
            @Override
            public void onAudioCleared(String path, boolean isRecord) {
                cleared.add(path + ":" + isRecord);
            }

            @Override
            public void onAudioRecorded(String path, boolean isRecord) {
                recorded.add(path + ":" + isRecord);
            }
        };

        // The record page shows the kept recording with confirm and delete.
        TrainAudioDialog confirming = showAudioDialog(wav, callback);
        // A recording the player cannot read turns the play button off again.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(wav.getPath())), new IOException("unreadable"));
        // The exception registered just above is keyed by the data source built from the file's
        // path, so the player throws IOException when given it. Clicking play checks the box, and
        // the failed start must uncheck it again.
        CheckBox play = pageOf(confirming).findViewById(R.id.img_record_play);
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(play.isChecked());
        pageOf(confirming).findViewById(R.id.img_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // Confirm hands on the path that was given to setAudio, with isRecord true, and then
        // dismisses the dialog.
        assertEquals(Arrays.asList(wav.getPath() + ":true"), recorded);
        assertFalse(confirming.isAdded());

        // A fresh dialog is shown on the same file for the delete path, since the first was
        // dismissed by its confirm.
        TrainAudioDialog deleting = showAudioDialog(wav, callback);
        pageOf(deleting).findViewById(R.id.img_delete).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment tip = null;
        // Delete opens its confirmation as a TipDialog among the voice dialog's own child
        // fragments, not the activity's; if several are found, the last one is used.
        for (Fragment f : deleting.getChildFragmentManager().getFragments()) {
            if (f instanceof TipDialog) {
                tip = (TipDialog) f;
            }
        }
        tip.getDialog().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cleared.size());
        assertTrue(cleared.get(0).endsWith(":true"));
        // After a confirmed delete, the voice dialog stays open with its confirm button hidden, as
        // there is no recording left to hand on.
        assertTrue(deleting.isAdded());
        assertEquals(View.INVISIBLE, pageOf(deleting).findViewById(R.id.img_confirm).getVisibility());
    }

    /**
     * The true passed to setAudio comes back as isRecord true in both callbacks. The looper is
     * idled so the dialog's pages exist before the caller looks for them.
     */
    private TrainAudioDialog showAudioDialog(File audio, TrainAudioDialog.AudioCallback callback) {
        TrainAudioDialog dialog = new TrainAudioDialog();
        dialog.setAudio(true, audio.getPath());
        dialog.setCallback(callback);
        dialog.show(activity.getSupportFragmentManager(), "audio");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Assumes the record page is the dialog's first child fragment.
     */
    private static View pageOf(TrainAudioDialog dialog) {
        return dialog.getChildFragmentManager().getFragments().get(0).getView();
    }

    @Test
    public void categoryDialogPostsTheTappedCategory() {
        TrainDaoDaoWrapper.CateEntity food = cate(1, "餐饮");
        TrainDaoDaoWrapper.CateEntity salary = cate(2, "工资");
        TrainTypeDialog dialog = new TrainTypeDialog();
        // The second argument is 0; the test then taps adapter position 1, the second category,
        // salary.
        dialog.setData(Arrays.asList(food, salary), 0);
        dialog.show(activity.getSupportFragmentManager(), "type");
        ShadowLooper.idleMainLooper();

        RecyclerView list = (RecyclerView) dialog.getChildFragmentManager().getFragments().get(0).getView();
        // A measure with 0 specs is UNSPECIFIED in both directions, and the explicit 1000 × 2000
        // layout binds the rows, so findViewHolderForAdapterPosition finds position 1.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();

        // Exactly one event must arrive, carrying the tapped entry's name and id.
        assertEquals(1, cateEvents.size());
        assertEquals("工资", cateEvents.get(0).cate.cate_name);
        assertEquals(2, cateEvents.get(0).cate.cate_id);
    }

    /**
     * Builds a category with the given id and name; intro is set to the name as well.
     */
    private static TrainDaoDaoWrapper.CateEntity cate(int id, String name) {
        TrainDaoDaoWrapper.CateEntity cate = new TrainDaoDaoWrapper.CateEntity();
        cate.cate_id = id;
        cate.cate_name = name;
        cate.intro = name;
        return cate;
    }
}
