/*
 * Builds two action rows at runtime inside a bottom dialog: a play toggle labelled with the
 * duration, and a delete row. A VoiceController is created on the first play tap and then reused.
 * Its finish, stop and error callbacks all reset the label, so the label follows the player rather
 * than the taps. Deleting dismisses the dialog and posts the stored position, and release stops
 * and detaches the player and drops the view reference.
 */
package com.veltenor.note.ui.train.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.event.IntEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.ui.common.dialog.CommonDialogFragment;
import com.veltenor.note.ui.record.controller.VoiceController;

import java.util.Locale;

/**
 * A voice added after a reviewed reply: play it (and stop it), or delete it, which posts an IntEvent with
 * the item's position for the review screen to remove.
 */
public class SimpleAudioDialog extends CommonDialogFragment {

    private String audioUrl;
    private int duration;
    /**
     * Index of the item in the caller's list, carried unchanged into the IntEvent; it is 0 if
     * never set.
     */
    private int position;
    private VoiceController voiceController;
    private TextView playView;

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /** seconds */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_train_actions;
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
        LinearLayout actions = view.findViewById(R.id.ll_actions);
        // The label starts in the stopped state.
        playView = item(actions, playLabel(false));
        playView.setOnClickListener(v -> togglePlay());
        item(actions, "删除").setOnClickListener(v -> {
            dismissAllowingStateLoss();
            // Posted after dismissing; the receiver knows which item to remove only by this
            // number.
            EventBusHelper.post(new IntEvent(position));
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private String playLabel(boolean playing) {
        // Uses the seconds from setDuration, which is 0 if never set. For example, 12 gives the
        // play label ending in "12″".
        return playing ? "停止播放" : String.format(Locale.CHINA, "播放语音 %d″", duration);
    }

    private TextView item(LinearLayout parent, String label) {
        // 14 dp in pixels: at density 3.0 this is 42.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        TextView item = new TextView(parent.getContext());
        item.setText(label);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setTextColor(getResources().getColor(R.color.text_main));
        parent.addView(item);
        return item;
    }

    private void togglePlay() {
        if (voiceController == null) {
            // Created only on the first tap, while the dialog is attached, and kept for later
            // taps.
            voiceController = new VoiceController(requireContext());
            voiceController.setListener(new VoiceController.EmptyPlaybackListener() {
                @Override
                public void onFinish() {
                    showPlaying(false);
                }

                @Override
                public void onStop() {
                    showPlaying(false);
                }

                @Override
                public void onError(String e) {
                    showPlaying(false);
                }
            });
        }
        // Decides from the player's own state rather than from the label text.
        if (voiceController.isPlaying()) {
            voiceController.stop();
            showPlaying(false);
        } else {
            voiceController.play(System.currentTimeMillis(), audioUrl);
            // Shows the playing label at once; the callbacks switch it back when playback
            // finishes, stops or fails.
            showPlaying(true);
        }
    }

    private void showPlaying(boolean playing) {
        // playView is null after release, so updates that arrive late are ignored.
        if (playView != null) {
            playView.setText(playLabel(playing));
        }
    }

    @Override
    public void release() {
        if (voiceController != null) {
            // Stops before detaching and then drops the field, so a later togglePlay builds a
            // fresh controller.
            voiceController.stop();
            voiceController.detach();
            voiceController = null;
        }
        playView = null;
    }
}
