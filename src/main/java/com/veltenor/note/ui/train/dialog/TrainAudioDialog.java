/*
 * Shows two TrainAudioFragment pages in a ViewPager, one for recording and one for uploading, and
 * seeds the page that matches the current voice's kind with its path. Tabs and pages stay in step:
 * a tab tap moves the pager, and a page change recolours the tabs. The dialog subscribes to the
 * EventBus in onCreate and receives the pages' confirm and delete events. It updates its own
 * isRecord and audioPath from them and forwards them to the callback; a confirm also closes the
 * dialog.
 */
package com.veltenor.note.ui.train.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.veltenor.note.R;
import com.veltenor.note.event.StringBoolEvent;
import com.veltenor.note.event.StringFlagEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;
import com.veltenor.note.ui.train.adapter.TrainAudioPagerAdapter;
import com.veltenor.note.ui.train.fragment.TrainAudioFragment;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice of a reply: a page to record one (hold to record, up to 60 s) and a page to pick an audio
 * file. A page confirms with a StringFlagEvent and deletes with a StringBoolEvent (path, recorded); the
 * dialog hands both on to its callback, and closes on a confirm.
 */
public class TrainAudioDialog extends CommonDialogFragment {

    public interface AudioCallback {
        void onAudioCleared(String path, boolean isRecord);

        void onAudioRecorded(String path, boolean isRecord);
    }

    /**
     * Page types passed to TrainAudioFragment.newInstance, one per page.
     */
    private static final int TYPE_RECORD = 1;
    private static final int TYPE_UPLOAD = 2;

    /**
     * Defaults to recording, so without setAudio the record page is shown first, with no path.
     */
    private boolean isRecord = true;
    private String audioPath;
    private AudioCallback callback;
    private TextView recordTab;
    private TextView uploadTab;

    /** The reply's current voice: recorded (or picked from a file) and its path, null for none. */
    public void setAudio(boolean isRecord, String audioPath) {
        this.isRecord = isRecord;
        this.audioPath = audioPath;
    }

    public void setCallback(AudioCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before initViews creates the pages, since the pages report back only through
        // events.
        EventBusHelper.registerIfAbsent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_audio;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void initViews(View view) {
        List<TrainAudioFragment> pages = new ArrayList<>();
        // Only the page that matches the voice's kind gets the path. For example, isRecord false
        // with a path puts the path on the upload page and null on the record page.
        pages.add(TrainAudioFragment.newInstance(TYPE_RECORD, isRecord ? audioPath : null));
        pages.add(TrainAudioFragment.newInstance(TYPE_UPLOAD, isRecord ? null : audioPath));
        final ViewPager viewPager = view.findViewById(R.id.vp_audio);
        // Uses the child fragment manager because the pages belong to this dialog.
        viewPager.setAdapter(new TrainAudioPagerAdapter(getChildFragmentManager(), pages));
        recordTab = view.findViewById(R.id.tv_tab_record);
        uploadTab = view.findViewById(R.id.tv_tab_upload);
        recordTab.setOnClickListener(v -> viewPager.setCurrentItem(0));
        uploadTab.setOnClickListener(v -> viewPager.setCurrentItem(1));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        // Opens on the upload page only when the current voice is a picked file with a path. Every
        // other case, including a null path, opens on record.
        int first = !isRecord && audioPath != null ? 1 : 0;
        viewPager.setCurrentItem(first);
        // Colours the tabs directly, since selecting the initial page does not report a page
        // change for page 0.
        markTab(first);
        view.findViewById(R.id.img_close).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void markTab(int position) {
        // The first colour marks the selected tab and the second the other tab.
        recordTab.setTextColor(Color.parseColor(position == 0 ? "#262a33" : "#bcc1cc"));
        uploadTab.setTextColor(Color.parseColor(position == 1 ? "#262a33" : "#bcc1cc"));
    }

    @Subscribe
    public void trainAudioConfirmEvent(StringFlagEvent event) {
        // The event text is the path, and the flag tells whether it was recorded or picked.
        audioPath = event.text;
        isRecord = event.flag;
        if (callback != null) {
            callback.onAudioRecorded(event.text, event.flag);
        }
        // Only a confirm closes the dialog; a delete leaves it open so a new voice can be made.
        dismissAllowingStateLoss();
    }

    @Subscribe
    public void trainAudioDeleteEvent(StringBoolEvent event) {
        // Clears only the path; isRecord keeps its last value.
        audioPath = null;
        if (callback != null) {
            callback.onAudioCleared(event.text, event.flag);
        }
    }

    @Override
    public void onDestroy() {
        EventBusHelper.removeStickyEvent(this);
        super.onDestroy();
    }
}
