/*
 * Starts the sound recorder with an intent whose output extra is a file URI. The activity and
 * fragment overloads both build it with intentFor, and start simply forwards to the fragment
 * overload. When no app handles the action, a toast is shown and no result will arrive.
 */
package com.veltenor.note.widget.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.veltenor.note.library.utils.ToastUtils;

import java.io.File;

/**
 * Records a voice clip with the device's sound recorder; the result arrives in onActivityResult
 * under REQUEST_RECORD with the clip's URI.
 */
public class VoiceRecorderHelper {

    /**
     * The request code to match in onActivityResult of the caller passed in.
     */
    public static final int REQUEST_RECORD = 105;

    private static Intent intentFor(File audioFile) {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(audioFile));
        return intent;
    }

    public static void startRecording(Activity activity, File audioFile) {
        try {
            // The catch turns a missing recorder app into a toast instead of a crash.
            activity.startActivityForResult(intentFor(audioFile), REQUEST_RECORD);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.show("没有可用的录音应用");
        }
    }

    public static void startRecording(Fragment fragment, File audioFile) {
        try {
            fragment.startActivityForResult(intentFor(audioFile), REQUEST_RECORD);
        } catch (android.content.ActivityNotFoundException e) {
            ToastUtils.show("没有可用的录音应用");
        }
    }

    public static void start(Fragment fragment, File audioFile) {
        startRecording(fragment, audioFile);
    }
}
