/*
 * Lets the user supply one voice clip in one of two ways: press and hold to record a WAV through
 * the shared AudioRecorder (mode 1), or pick a file through VoiceRecorderHelper after a
 * storage-permission prompt (mode 2). newInstance stores the mode and an optional existing path.
 * onCreateView binds the views and wires the listeners, then restoreArguments chooses between the
 * start button and the play, delete and confirm controls. Recorder and player callbacks drive a
 * DonutProgress ring and a mm:ss label; recorder callbacks post through a Handler before touching
 * views. The resulting path lives in audioPath and is announced through EventBusHelper on confirm
 * or delete, and pausing or hiding the fragment stops playback and recording.
 */
package com.veltenor.note.ui.train.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veltenor.note.R;
import com.veltenor.note.event.StringBoolEvent;
import com.veltenor.note.event.StringFlagEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.controller.VoiceController;
import com.veltenor.note.ui.train.PermissionChecker;
import com.veltenor.note.ui.train.widget.recorder.AudioRecorder;
import com.veltenor.note.ui.train.widget.recorder.RecordCallback;
import com.veltenor.note.ui.train.widget.progress.DonutProgress;
import com.veltenor.note.widget.picker.CameraUtils;
import com.veltenor.note.widget.picker.VoiceRecorderHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Unit;

import java.io.File;

/**
 * 音频录制
 */
public class TrainAudioFragment extends Fragment {

    /**
     * Appended to the startTime-based file name when recording begins, and again when onFinish
     * rebuilds the finished file's path, so both names match.
     */
    private final static String AUDIO_EXTENSION = ".wav";
    /**
     * Read only by formatTime, where 59 whole seconds marks the point at which a recorded length
     * is rounded rather than truncated.
     */
    private final static int MAX_RECORD_SECONDS = 60;
    private TextView timeText;
    private TextView descText;
    private DonutProgress progress;
    private ImageView startImage;
    private CheckBox playCheckBox;
    private ImageView deleteImage;
    private ImageView confirmImage;

    /**
     * Length in milliseconds of the current clip. Every recorder callback updates it while
     * recording, and it is set from the file's duration when a file is chosen; formatTime and the
     * 1 s and 60 s checks read it.
     */
    private int recordedMillis;
    /**
     * Wall-clock time captured in the recorder's onStart; each onRecording callback subtracts it
     * to get the elapsed time.
     */
    private long recordStartMillis;
    /**
     * Timestamp taken when recording starts or a file is accepted; it names the recorded file as
     * startTime plus the extension and is passed to VoiceController.play alongside the path.
     */
    private long startTime;
    /**
     * Last total duration reported by the player, kept so finish, pause and stop can show the full
     * length again after the ring resets.
     */
    private int totalMillis;
    /**
     * Path of the clip currently held; null or empty means the start button is shown instead of
     * the play controls.
     */
    private String audioPath;

    private VoiceController voiceController;
    /**
     * 1 selects press-to-record mode and 2 selects file-upload mode, as tested by isTypeRecord and
     * isTypeUpload.
     */
    private int audioType;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the fragment; recorder callbacks use it to reach the views.
     */
    private Handler handler = new Handler();
    /**
     * Created lazily by requestStoragePermission and reused across requests; checkRecordPermission
     * builds its own instance instead.
     */
    private RxPermissions permissionRequest;
    /**
     * Created on the first delete and reused, with its title, message and listener rewritten each
     * time.
     */
    private TipDialog tipDialog;

    /**
     * Sets the idle prompt, description and start icon for the given mode; resetState and
     * restoreArguments call it so the idle screen matches audioType.
     */
    private void updateHintTexts(boolean isRecord) {
        timeText.setText(isRecord ? "按住录音" : "点击上传音频");
        descText.setText(isRecord ? "请录制角色的声音哦" : "点击上传角色的声音哦");
        startImage.setImageResource(isRecord ? R.drawable.icon_record_big : R.drawable.icon_music);
    }

    private void setAudioType(int type) {
        audioType = type;
    }

    /**
     * color is a "#rrggbb" string handed to Color.parseColor, which throws
     * IllegalArgumentException on a malformed value.
     */
    private void setTimeLabel(String content, String color) {
        timeText.setText(content);
        timeText.setTextColor(Color.parseColor(color));
    }

    /**
     * Swaps the start button and the play checkbox; INVISIBLE rather than GONE keeps both
     * occupying their layout space.
     */
    private void updateRecordVisibility(boolean isRecordVisible) {
        startImage.setVisibility(isRecordVisible ? View.VISIBLE : View.INVISIBLE);
        playCheckBox.setVisibility(isRecordVisible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Playback is stopped before the dialog appears. On confirm, the fragment returns to the idle
     * state for the mode and posts a StringBoolEvent carrying the audioPath field and the mode
     * flag.
     */
    private void showDeleteDialog( final boolean isRecord) {
        stopPlayback();
        if (tipDialog == null) {
            tipDialog = new TipDialog();
        }
        tipDialog.setTitle(isRecord ? "删除录音" : "删除音频");
        tipDialog.setMessage(isRecord ? "确定删除录音吗?" : "确定删除音频吗");
        tipDialog.setPositiveButton("确定", true);
        tipDialog.setNegativeButton("取消", true);
        tipDialog.show(getFragmentManager(), tipDialog.getClass().getName());
        // The listener is set after show() and replaces any listener left from an earlier delete;
        // it captures this call's isRecord.
        tipDialog.setPositiveListener(new TipDialog.PositiveClickListener() {
            @Override
            public void onClick(String adTag) {
                resetState(isRecord);
                EventBusHelper.post(new StringBoolEvent(audioPath, isRecord));
            }
        });
    }

    /**
     * Each call installs a fresh listener on the lazily created controller, then plays audioPath,
     * passing startTime with it.
     */
    private void playAudio() {
        if (voiceController == null) {
            voiceController = new VoiceController(getContext());
        }
        voiceController.setListener(new VoiceController.EmptyPlaybackListener() {
            @Override
            public void onProgress(int curPos, int total) {
                super.onProgress(curPos, total);
                LogUtils.d("TrainAudioFragment", "curPos：" + curPos + " total:" + total);
                // Saved before the clamp below, so the label keeps the real length.
                totalMillis = total;
                setTimeLabel(formatTime(curPos), "#262a33");
                if (progress == null) {
                    return;
                }
                // The ring runs at 20 units per second of playback, and clamping short clips to
                // one second keeps the max at least 20. Example: total 2500 gives max ceil(50.0) =
                // 50, curPos 1250 gives progress 25, and total 400 is treated as 1000, giving max
                // 20.
                if (total < 1000) {
                    total = 1000;
                }
                progress.setMax((int) Math.ceil(total * 1.0 / 1000 * 20));
                progress.setDonut_progress(String.valueOf((int) (curPos * 1.0 / 1000 * 20)));
            }

            @Override
            public void onError(String errorMsg) {
                playCheckBox.setChecked(false);
                progress.setDonut_progress("0");
            }

            @Override
            public void onFinish() {
                playCheckBox.setChecked(false);
                setTimeLabel(formatTime(totalMillis), "#262a33");
                // Fills the ring completely, then clears it 200 ms later so the finished state is
                // briefly visible.
                progress.setDonut_progress(String.valueOf(progress.getMax()));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progress.setDonut_progress("0");
                    }
                }, 200);

            }

            @Override
            public void onPause() {
                playCheckBox.setChecked(false);
                setTimeLabel(formatTime(totalMillis), "#262a33");
                progress.setDonut_progress("0");
            }

            @Override
            public void onStop() {
                playCheckBox.setChecked(false);
                setTimeLabel(formatTime(totalMillis), "#262a33");
                progress.setDonut_progress("0");
            }
        });
        voiceController.play(startTime, audioPath);
    }

    /**
     * Uses the shared AudioRecorder singleton and ignores a press while it reports STATUS_START.
     * The callbacks set here replace any earlier ones.
     */
    private void startRecording() {
        if (AudioRecorder.getInstance().getStatus() == AudioRecorder.RecordStatus.STATUS_START) {
            return;
        }
        recordedMillis = 0;
        // startTime must stay unchanged until onFinish, which rebuilds the file path from the same
        // value.
        startTime = System.currentTimeMillis();
        AudioRecorder.getInstance().setFileName(startTime + AUDIO_EXTENSION);
        AudioRecorder.getInstance().setRecordCallback(new RecordCallback() {
            @Override
            public void onRecording(byte[] buffer, int offset, int length) {
                LogUtils.d("TrainAudioFragment", "onRecording:" + (System.currentTimeMillis() - recordStartMillis));
                // recordedMillis is written on the recorder's callback thread and read by the
                // runnables posted to the handler.
                final long elapsed = System.currentTimeMillis() - recordStartMillis;
                recordedMillis = (int) elapsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Seconds are zero-padded to two digits after a fixed "0:" minute; for
                        // example, elapsed 7300 ms shows 07.
                        String seconds = elapsed / 1000 < 10 ? "0" + elapsed / 1000 : String.valueOf(elapsed / 1000);
                        setTimeLabel("松开完成  0:" + seconds, "#ffb51e");
                        // Recording uses 10 ring units per second against the max of 600 set in
                        // onStart, so 60 seconds fills the ring; 7300 ms gives 73.
                        progress.setDonut_progress(String.valueOf((int) (elapsed * 1.0 / 1000 * 10)));
                        // Stops automatically once the whole-second count equals 60, which is any
                        // elapsed value from 60000 to 60999 ms seen in a callback.
                        if (recordedMillis / 1000 == 60) {
                            AudioRecorder.getInstance().stopRecord();
                            LogUtils.d("TrainAudioFragment", "time is 60s:" + System.currentTimeMillis());
                        }

                    }
                });
            }

            @Override
            public void onFinish() {
                LogUtils.d("TrainAudioFragment", "closeRecord:" + (System.currentTimeMillis() - recordStartMillis));
                // On the handler's thread, a clip under one whole second (recordedMillis below
                // 1000) is discarded with a toast. Otherwise audioPath is rebuilt through
                // FileUtils.getFilePath from the same name given to setFileName, and the clip is
                // shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recordedMillis / 1000 < 1) {
                            ToastUtils.show("说话时间太短了哦");
                            resetRecordState();
                            return;
                        }
                        // 录音结束，显示录制的音频并更新UI
                        audioPath = FileUtils.getFilePath(startTime + AUDIO_EXTENSION);
                        showRecordedAudio();
                    }
                });
            }

            @Override
            public void onStart() {
                // Captured before posting, so onRecording measures from the recorder's own start.
                recordStartMillis = System.currentTimeMillis();
                // 录音开始，隐藏开始按钮并更新UI
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        startImage.setVisibility(View.INVISIBLE);
                        // 600 units equal 60 seconds at the 10-per-second rate used in
                        // onRecording.
                        progress.setMax(600);
                    }
                });
            }
        });

        AudioRecorder.getInstance().startRecord();
    }

    /**
     * Stops only when the recorder reports STATUS_START, so the touch-up, reset and release paths
     * can all call it repeatedly.
     */
    private void stopRecording() {
        // 停止录音
        if (AudioRecorder.getInstance().getStatus() == AudioRecorder.RecordStatus.STATUS_START) {
            AudioRecorder.getInstance().stopRecord();
        }
    }

    /**
     * Runs on the handler after onFinish; stopRecording here acts only if the recorder still
     * reports STATUS_START. It then shows the length and swaps to the play, delete and confirm
     * controls.
     */
    private void showRecordedAudio() {
        // 显示录制的音频并更新UI
        stopRecording();
        progress.setDonut_progress("0");
        setTimeLabel(formatTime(recordedMillis), "#262a33");
        updateButtonsVisibility(true);
        updateRecordVisibility(false);
    }

    /**
     * Converts milliseconds to "mm:ss" by truncating to whole seconds. In record mode a value
     * whose truncated second is 59 is rounded instead, so 59600 shows 01:00 and 59400 stays 00:59;
     * 125000 gives 02:05 in either mode.
     */
    private String formatTime(int length) {
        LogUtils.d("getPlayFormatTime", "time:" + length);
        int sourceSecond = (length) / 1000;
        if (isTypeRecord() && sourceSecond == (MAX_RECORD_SECONDS - 1)) {
            sourceSecond = (int) Math.round(length * 1.0 / 1000);
        }
        int sec = (sourceSecond) % 60;
        String secStr = sec < 10 ? "0" + sec : String.valueOf(sec);
        int min = sourceSecond / 60;
        String minStr = min < 10 ? "0" + min : String.valueOf(min);
        return minStr + ":" + secStr;
    }

    private void setListeners() {
        // Each click calls playAudio whatever the checkbox's new checked state is; the player
        // callbacks uncheck it on error, pause, stop or finish.
        playCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio();
            }
        });
        // Press and hold: down starts recording after a permission check, and up stops it.
        // Returning false leaves the event unconsumed, so the click listener below still fires,
        // which upload mode relies on.
        startImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isTypeRecord()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogUtils.d("recordBelow23Api", "ACTION_DOWN");
                            // From API 23 the runtime permission goes through RxPermissions; older
                            // versions use PermissionChecker.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                checkRecordPermission(event);
                            } else {
                                startRecordBelowApi23(event);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtils.d("recordBelow23Api", "ACTION_UP");
                            stopRecording();
                            break;
                    }
                }
                return false;
            }
        });
        // Acts only in upload mode; in record mode the touch listener handles the press.
        startImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTypeUpload()) {
                    requestStoragePermission();
                }
            }
        });

        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(isTypeRecord());
            }
        });

        confirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the current path and the mode flag as a StringFlagEvent.
                EventBusHelper.post(new StringFlagEvent(audioPath, isTypeRecord()));
            }
        });
    }

    // 检查是否是上传模式
    private boolean isTypeUpload() {
        return audioType == 2;
    }

    // 检查是否是录制模式
    private boolean isTypeRecord() {
        return audioType == 1;
    }

    /**
     * Returns null to fit the Kotlin function type the permission callback expects. When granted,
     * it names a new .mp3 file in the app's "files" directory after the current time and hands it
     * to VoiceRecorderHelper, whose result arrives in onActivityResult.
     */
    private Unit onStoragePermissionResult(Boolean isGranted) {
        if (isGranted) {
            File file = new File(FileUtils.getDirectory(getActivity(), "files"), System.currentTimeMillis() + ".mp3");
            VoiceRecorderHelper.start(this, file);
        } else {
            ToastUtils.show("请在设置中打开存储权限");
        }
        return null;
    }


    /**
     * Stores the mode and optional path under "AudioType" and "AudioPath", the keys
     * restoreArguments reads back.
     */
    public static TrainAudioFragment newInstance(int audioType, String audioPath) {
        Bundle args = new Bundle();
        args.putInt("AudioType", audioType);
        args.putString("AudioPath", audioPath);
        TrainAudioFragment trainPhotoFragment = new TrainAudioFragment();
        trainPhotoFragment.setArguments(args);
        return trainPhotoFragment;
    }


    /**
     * A permission already granted starts recording on this press. Otherwise the permission is
     * requested after a 500 ms delay with an explanatory tip; a grant only logs, so recording
     * starts on the next press. The event parameter is not read.
     */
    private void checkRecordPermission(final MotionEvent event) {
        RxPermissions permissionRequest = new RxPermissions(this);
        if (permissionRequest.isGranted(Manifest.permission.RECORD_AUDIO)) {
            LogUtils.d("onTouch", "isGranted");
            startRecording();
            return;
        }
        String tip = getString(R.string.record_audio_permission_desc);
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
        };
        PermissionHelper.PermissionRequester.requestDelayed(permissionRequest, 500L, permissions, tip, getChildFragmentManager(),
                isGranted -> {
                    if (isGranted) {
                        LogUtils.d("onTouch", "permission got it");
                    } else {
                        ToastUtils.showWarning("请到设置中打开叨叨记账的录音权限");
                    }
                    return null;
                }, null);
    }

    /**
     * Calls stopRecording first, so any recording still reported as started is stopped before
     * startRecording checks the status.
     */
    private void startRecordBelowApi23(MotionEvent event) {
        if (PermissionChecker.hasRecordPermission()) {
            stopRecording();
            LogUtils.d("recordBelow23Api", "ACTION_DOWN");
            startRecording();
        } else {
            ToastUtils.showWarning("请到设置中打开叨叨记账的录音权限");
        }
    }


    // 更新按钮可见性
    private void updateButtonsVisibility(boolean isVisible) {
        deleteImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        confirmImage.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    // stop本地播放器
    public void stopPlayback() {
        // The null checks let this run before onCreateView has bound the views, or after
        // releaseResources has dropped the controller.
        if (voiceController != null && voiceController.isPlaying()) {
            voiceController.stop();
        }
        if (playCheckBox != null) {
            playCheckBox.setChecked(false);
        }
    }

    // 设置音频
    public void setAudioFile(String file) {
        new File(file);
        // Rejects the file with a toast when FileUtils.getAudioDuration returns more than 60, 0,
        // -1 or -2. Otherwise it adopts the path, refreshes startTime, stores the millisecond
        // duration in recordedMillis and shows the play, delete and confirm controls.
        long duration = FileUtils.getAudioDuration(file);
        if (duration > 60) {
            ToastUtils.show("音频时长不得超过60秒");
            return;
        } else if (duration == 0) {
            ToastUtils.show("音频时长不得少于1秒");
            return;
        } else if (duration == -1) {
            ToastUtils.show("无法读取该音频文件，文件可能已损坏");
            return;
        } else if (duration == -2) {
            ToastUtils.show("无法解析该音频文件，音频时长不得超过60秒");
            return;
        }
        audioPath = file;
        startTime = System.currentTimeMillis();
        int durationMillis = FileUtils.getAudioDurationMillis(audioPath);
        recordedMillis = durationMillis;
        setTimeLabel(formatTime(durationMillis), "#262a33");
        updateButtonsVisibility(true);
        updateRecordVisibility(false);
    }

    /**
     * Stops playback and any recording, then detaches and drops the controller so the next
     * playAudio builds a new one.
     */
    public void releaseResources() {
        stopPlayback();
        stopRecording();
        if (voiceController != null) {
            voiceController.detach();
            voiceController = null;
        }
    }

    /**
     * Returns to the idle state for the given mode: clears audioPath, empties the ring, restores
     * the prompt texts and shows the start button instead of the play controls.
     */
    public void resetState(boolean isRecord) {
        audioPath = null;
        progress.setDonut_progress("0");
        setTimeLabel(isRecord ? "按住录音" : "点击上传音频", "#262a33");
        updateButtonsVisibility(false);
        updateRecordVisibility(true);
        // 恢复默认文案
        updateHintTexts(isRecord);
    }

    protected void restoreArguments() {
        // getArguments is dereferenced directly, so the fragment must carry arguments, as
        // newInstance provides. A stored path shows the play controls with its duration; an empty
        // or null one shows the start button.
        audioType = getArguments().getInt("AudioType");
        audioPath = getArguments().getString("AudioPath");
        updateHintTexts(isTypeRecord());
        if (TextUtils.isEmpty(audioPath)) {
            updateRecordVisibility(true);
            updateButtonsVisibility(false);
        } else {
            updateRecordVisibility(false);
            updateButtonsVisibility(true);
            setTimeLabel(formatTime(FileUtils.getAudioDurationMillis(audioPath)), "#262a33");
        }
    }

    /**
     * Used after a too-short recording. It resembles resetState(true) but also stops the recorder
     * and leaves the description text and start icon unchanged.
     */
    public void resetRecordState() {
        stopRecording();
        audioPath = null;
        progress.setDonut_progress("0");
        setTimeLabel("按住录音", "#262a33");
        updateButtonsVisibility(false);
        updateRecordVisibility(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult", "TrainAudioFragment");
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results for VoiceRecorderHelper.REQUEST_RECORD and for request code 106; only
        // RESULT_OK with non-null data is processed.
        if (requestCode == VoiceRecorderHelper.REQUEST_RECORD || requestCode == 106) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // 获取到了需要处理的地址
                    try {
                        // Any exception while resolving the Uri or checking the file is caught and
                        // logged instead of propagating.
                        setAudioFile(CameraUtils.getPath(getActivity(), data.getData()));
                        LogUtils.d("onActivityResult", "audioPath:" + CameraUtils.getRealPath(getActivity(), data.getData()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("onActivityResult", "data is error:" + e.getMessage());
                    }
                } else {
                    LogUtils.d("onActivityResult", "data is null");
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with an inflater taken from the activity rather than the one passed in.
        LayoutInflater inflate = LayoutInflater.from(getActivity());
        View view = inflate.inflate(R.layout.fragment_train_audio, container, false);
        // findViews must run first, because setListeners and restoreArguments dereference the view
        // fields it assigns.
        findViews(view);
        setListeners();
        restoreArguments();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause stops playback and any recording and releases the controller, so an
        // unfinished press-and-hold recording ends here.
        releaseResources();
        LogUtils.d("TrainAudioFragment", "onPause");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden releases the same resources as onPause; this can run before the view
        // exists, since stopPlayback null-checks the objects it touches.
        if (!getUserVisibleHint()) {
            releaseResources();
        }
        LogUtils.d("TrainAudioFragment", "isVisibleToUser:" + isVisibleToUser);
    }

    /**
     * The play control is a CheckBox whose checked state follows playback through the player
     * callbacks.
     */
    protected void findViews(View view) {
        timeText = view.findViewById(R.id.tv_record_time);
        descText = view.findViewById(R.id.tv_record_desc);
        progress = view.findViewById(R.id.progress);
        startImage = view.findViewById(R.id.img_record_start);
        playCheckBox = view.findViewById(R.id.img_record_play);
        deleteImage = view.findViewById(R.id.img_delete);
        confirmImage = view.findViewById(R.id.img_confirm);
    }

    /**
     * Requests both write and read external storage and routes the result to
     * onStoragePermissionResult.
     */
    public void requestStoragePermission() {
        if (permissionRequest == null) {
            permissionRequest = new RxPermissions(this);
        }
        String tip = getString(R.string.read_write_permission_desc);
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        PermissionHelper.PermissionRequester.request(permissionRequest, permissions, tip, getChildFragmentManager(),
                isGranted -> {
                    //  权限请求回调
                    return onStoragePermissionResult(isGranted);
                }, null);
    }
}
