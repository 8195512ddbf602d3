/*
 * A composite view that can record a voice clip by press and hold, play that clip back with a ring
 * progress and a time label, or show an image preview. It switches between these modes by changing
 * the visibility of child views from one inflated layout. Recording goes through the shared
 * AudioRecorder singleton, whose callbacks are posted onto mainHandler before they touch any view.
 * Playback goes through a VoiceController that is created the first time it is needed. mediaType,
 * set by the host, decides what a tap on the reply area does and how times are formatted.
 * setActivity must be called before the record button is touched, because the permission check
 * builds RxPermissions from that activity. Detaching from the window releases both playback and
 * recording.
 */
package com.veltenor.note.ui.train.widget;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.FileUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.util.PermissionHelper;
import com.veltenor.note.ui.record.controller.VoiceController;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.train.PermissionChecker;
import com.veltenor.note.ui.train.widget.progress.DonutProgress;
import com.veltenor.note.ui.train.widget.recorder.AudioRecorder;
import com.veltenor.note.ui.train.widget.recorder.RecordCallback;
import com.veltenor.note.widget.transform.GlideRoundTransform;
import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Unit;

public class TrainMultiMediaView extends LinearLayout {
    public static final int MEDIA_TYPE_NONE = 0;
    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_IMAGE = 2;
    /**
     * Caps a recording: the ring's max is set to 600 units (tenths of a second), and recording
     * stops once the elapsed whole seconds reach 60.
     */
    private static final int MAX_RECORD_SECONDS = 60;
    private static final String AUDIO_FILE_SUFFIX = ".wav";
    private TextView thumbText;
    private ImageView thumbImage;
    private CheckBox playCheck;
    private View audioView;
    private View deleteView;
    private View replyImageView;
    private View thumbView;
    private TextView timeText;
    private DonutProgress progressRing;
    private FragmentActivity activity;
    private PhotoViewDialog photoDialog;
    private int mediaType;
    private String audioPath;
    private String imagePath;
    private VoiceController voiceController;
    /**
     * A millisecond timestamp used as the stem of the recording's file name and passed to
     * VoiceController.play; loadAudio sets it to the current time as well.
     */
    private long recordFileTime;
    private ImageView startRecordView;
    private ImageView previewImage;
    private MediaClickListener mediaClickListener;
    /**
     * Total playback length as last reported by onProgress; the label shows it again when playback
     * stops, pauses or finishes.
     */
    private int totalMillis;
    /**
     * Length of the last recording, or of the file passed to loadAudio; it drives the too-short
     * check and the time label.
     */
    private int recordedMillis;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Wall-clock time at which the recorder reported onStart; every elapsed-time value while
     * recording is measured from it.
     */
    private long recordStartMillis;

    public TrainMultiMediaView(Context context) {
        this(context, null);
    }

    public TrainMultiMediaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainMultiMediaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public interface MediaClickListener {
        /**
         * 开始录音
         */
        void onRecordStart();

        /**
         * 录音保存
         */
        void onRecordSaved(String audioPath);

        /**
         * 选择图片
         */
        void onImageSelect();

        /**
         * 音频缩略图点击
         */
        void onThumbClick();

        /**
         * 删除
         *
         * @param mediaType 当前媒体类型
         */
        void onDelete(int mediaType);

        /**
         * 错误提示
         */
        void onError(String error);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setMediaType(int type) {
        this.mediaType = type;
    }

    public void setOnMediaClickListener(MediaClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
    }

    /**
     * 显示图片预览
     */
    private void showPreview() {
        // INVISIBLE rather than GONE keeps the hidden audio and thumb views' space, so the layout
        // does not jump when modes switch.
        audioView.setVisibility(INVISIBLE);
        thumbView.setVisibility(INVISIBLE);
        replyImageView.setVisibility(VISIBLE);
        previewImage.setVisibility(VISIBLE);
        deleteView.setVisibility(VISIBLE);
    }

    /**
     * 显示音频播放
     */
    public void showRecordedState() {
        // Playback is stopped before the ring and label are cleared, and the reply image is hidden
        // with GONE so the audio row takes its place.
        stopPlayback();
        progressRing.setDonut_progress("0");
        setTimeText("", "#262a33");
        startRecordView.setVisibility(INVISIBLE);
        playCheck.setVisibility(VISIBLE);
        replyImageView.setVisibility(GONE);
        deleteView.setVisibility(VISIBLE);
        audioView.setVisibility(VISIBLE);
    }

    /**
     * 显示缩略图选择
     */
    private void showThumbPlaceholder() {
        audioView.setVisibility(INVISIBLE);
        deleteView.setVisibility(INVISIBLE);
        previewImage.setVisibility(INVISIBLE);
        thumbView.setVisibility(VISIBLE);
        replyImageView.setVisibility(VISIBLE);
    }

    /**
     * 设置缩略图类型
     */
    public void setThumbType(int mediaType) {
        // Only the audio and image types change the icon and text; any other type keeps the
        // previous ones but still switches to the placeholder.
        stopPlayback();
        if (mediaType == MEDIA_TYPE_AUDIO) {
            thumbImage.setImageResource(R.drawable.icon_music_unselect);
            thumbText.setText("选择音频");
        } else if (mediaType == MEDIA_TYPE_IMAGE) {
            thumbImage.setImageResource(R.drawable.icon_train_pic_thumb);
            thumbText.setText("选择图片");
        }
        showThumbPlaceholder();
    }

    /**
     * 显示图片
     */
    public void setImagePreview(String path) {
        // The image is centre-cropped, given rounded corners with radius 6 and shows a placeholder
        // while it loads. imagePath is what a later tap on the preview opens in PhotoViewDialog.
        stopPlayback();
        showPreview();
        ImageLoaderManager.with(getContext())
                .load(path)
                .centerCrop()
                .transform(new GlideRoundTransform(6))
                .placeholder(R.drawable.remarks)
                .into(previewImage);
        imagePath = path;
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views directly to this LinearLayout.
        View view = inflate(getContext(), R.layout.item_train_record_audio, this);
        audioView = view.findViewById(R.id.audio_view);
        replyImageView = view.findViewById(R.id.reply_image_view);
        deleteView = view.findViewById(R.id.delete_view);
        thumbView = view.findViewById(R.id.thumb_view);
        timeText = view.findViewById(R.id.tv_record_time);
        progressRing = view.findViewById(R.id.progress);
        startRecordView = view.findViewById(R.id.img_record_start);
        playCheck = view.findViewById(R.id.img_record_play);
        thumbImage = view.findViewById(R.id.img_thumb);
        thumbText = view.findViewById(R.id.tv_thumb_text);
        previewImage = view.findViewById(R.id.img_preview);
        bindListeners();
    }

    /**
     * Unwraps ContextWrapper layers until a FragmentActivity is found. Example: a ThemeWrapper
     * around an activity is unwrapped once. It returns null when the chain ends at a context that
     * is neither.
     */
    private FragmentActivity findFragmentActivity(Context context) {
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else if (context instanceof ContextWrapper) {
            return findFragmentActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private void bindListeners() {
        playCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断初始化并播放
                startPlayback();
            }
        });

        // Returning true consumes every event, including ACTION_DOWN, so the view keeps getting
        // the matching ACTION_UP or ACTION_CANCEL that ends a recording.
        startRecordView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleRecordTouch(event);
                return true;
            }
        });
        // In audio mode the host gets onThumbClick; in image mode it gets onImageSelect; with
        // MEDIA_TYPE_NONE a tap does nothing.
        replyImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaType == MEDIA_TYPE_AUDIO) {
                    if (null != mediaClickListener) {
                        mediaClickListener.onThumbClick();
                    }
                } else if (mediaType == MEDIA_TYPE_IMAGE) {
                    notifyImageClick();
                }
            }
        });
        previewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoDialog = new PhotoViewDialog(getContext(), imagePath);
                photoDialog.showDialog();
            }
        });
        // Delete only stops playback and tells the host; the view does not reset itself, so the
        // host decides which reset or thumb method to call.
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();
                if (null != mediaClickListener) {
                    mediaClickListener.onDelete(mediaType);
                }
            }
        });
    }

    private void handleRecordTouch(MotionEvent event) {
        // On the true branch, ACTION_DOWN starts a recording and ACTION_UP or ACTION_CANCEL stops
        // it; all other actions are ignored.
        RxPermissions rxPermissions = new RxPermissions(activity);
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            LogUtils.d("onTouch", "isGranted");  //已授权 不需要申请权限
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d("onTouch", "ACTION_DOWN");
                    startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    LogUtils.d("onTouch", "ACTION_UP");
                    stopRecording();
                    break;
                default:
                    break;
            }
        } else {
            // The fragment manager stays null when no FragmentActivity is found in the context
            // chain, and is passed on as null.
            FragmentActivity fragmentActivity = findFragmentActivity(getContext());
            FragmentManager supportFragmentManager = null;
            if (fragmentActivity != null) {
                supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            }
            // Without the permission, only ACTION_DOWN sends a request, delayed by 500 ms and
            // shown with a rationale text. That press does not start recording even if the
            // permission is then granted, so the user has to press again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                PermissionHelper.PermissionRequester.requestDelayed(rxPermissions,
                        500L,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        getContext().getString(R.string.record_audio_permission_desc),
                        supportFragmentManager, this::onRecordPermissionResult, null);
            }
        }
    }

    /**
     * The Kotlin function type expects Unit, and null is returned for it. A grant only logs; a
     * denial sends an error to the host and shows a toast pointing to the settings.
     */
    private Unit onRecordPermissionResult(Boolean aBoolean) {
        if (aBoolean) {
            LogUtils.d("onTouch", "permission got it");
        } else {
            if (null != mediaClickListener) {
                mediaClickListener.onError("没有权限");
            }
            ToastUtils.show("请到设置中打开示例应用的录音权限");
        }
        return null;
    }

    private void handleTouchBelowApi23(MotionEvent event) {
        // Only results 0 and 4 let the touch drive recording. Here only ACTION_DOWN and ACTION_UP
        // are handled, and any other result reports an error and shows the settings toast.
        int recordAudioRes = PermissionChecker.checkOp(activity.getApplicationContext(), "27");
        if (recordAudioRes == 0 || recordAudioRes == 4) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtils.d("onTouch", "ACTION_DOWN");
                    startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.d("onTouch", "ACTION_UP");
                    stopRecording();
                    break;
                default:
                    break;
            }
        } else {
            if (null != mediaClickListener) {
                mediaClickListener.onError("没有权限");
                LogUtils.d("recordBelow23Api", "没有权限");
            }
            ToastUtils.show("请到设置中打开示例应用的录音权限");
        }
    }

    private void notifyImageClick() {
        if (null != mediaClickListener) {
            mediaClickListener.onImageSelect();
        }
    }

    /**
     * 播放
     */
    private void startPlayback() {
        // The controller is created once and reused, but a new listener is set on each play, so
        // callbacks update this view's current widgets.
        if (null == voiceController) {
            voiceController = new VoiceController(getContext());
        }
        voiceController.setListener(new VoiceController.EmptyPlaybackListener() {
            @Override
            public void onStop() {
                playCheck.setChecked(false);
                setTimeText(formatPlayTime(totalMillis), "#262a33");
                progressRing.setDonut_progress("0");
            }

            @Override
            public void onPause() {
                playCheck.setChecked(false);
                setTimeText(formatPlayTime(totalMillis), "#262a33");
                progressRing.setDonut_progress("0");
            }

            @Override
            public void onError(String msg) {
                playCheck.setChecked(false);
                progressRing.setDonut_progress("0");
            }

            @Override
            public void onProgress(int curMills, int totalMills) {
                super.onProgress(curMills, totalMills);
                LogUtils.d("TrainRemarksView", "curPos：" + curMills + " total:" + totalMills);
                // The field keeps the real total, which the label shows on stop; only the local
                // copy is raised below.
                totalMillis = totalMills;
                setTimeText(formatPlayTime(curMills), "#262a33");
                if (null == progressRing) return;
                // Ring units are 1/20 of a second, and raising the total to at least 1000 ms keeps
                // the max at 20 or more. Example: totalMills 2500 gives max ceil(2.5 × 20) = 50,
                // and curMills 1000 gives progress 20.
                if (totalMills < 1000) {
                    totalMills = 1000;
                }
                progressRing.setMax((int) Math.ceil(totalMills * 1.0 / 1000 * 20));
                progressRing.setDonut_progress(String.valueOf((int) (curMills * 1.0 / 1000 * 20)));
            }

            @Override
            public void onFinish() {
                playCheck.setChecked(false);
                setTimeText(formatPlayTime(totalMillis), "#262a33");
                // The ring is filled to its max on finish and cleared 200 ms later, so the full
                // ring shows briefly.
                progressRing.setDonut_progress(String.valueOf(progressRing.getMax()));
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressRing.setDonut_progress("0");
                    }
                }, 200);
            }
        });
        voiceController.play(recordFileTime, audioPath);
    }

    public void stopPlayback() {
        // The controller is stopped only while playing, but the play checkbox is unchecked on
        // every call, even before any controller exists.
        if (null != voiceController && voiceController.isPlaying()) {
            voiceController.stop();
        }
        playCheck.setChecked(false);
    }

    private String formatPlayTime(int timeMills) {
        LogUtils.d("getPlayFormatTime", "time:" + timeMills);
        // Milliseconds are cut down to whole seconds, then shown as mm:ss with zero padding.
        // Example: 75300 gives "01:15", and more than 99 minutes gives a three-digit minute field.
        int second = timeMills / 1000;
        // For MEDIA_TYPE_NONE only, a value that cuts down to 59 s is rounded instead. Example:
        // 59600 ms becomes 60 s and shows "01:00", while 59400 ms stays "00:59".
        if (this.mediaType == MEDIA_TYPE_NONE) {
            if (second == 59) {
                second = (int) Math.round(timeMills * 1.0 / 1000);
            }
        }
        int min = second / 60;
        int sec = second % 60;
        String minStr = min >= 10 ? String.valueOf(min) : "0" + min;
        String secStr = sec >= 10 ? String.valueOf(sec) : "0" + sec;
        return minStr + ":" + secStr;
    }

    /**
     * 长按开始录音
     */
    private void startRecording() {
        // recordedMillis is reset so a recording that never reports progress counts as too short
        // in onFinish. The same timestamp names the file here and rebuilds its path in onFinish.
        recordedMillis = 0;
        recordFileTime = System.currentTimeMillis();
        AudioRecorder.getInstance().setFileName(recordFileTime + AUDIO_FILE_SUFFIX);
        AudioRecorder.getInstance().setRecordCallback(new RecordCallback() {
            @Override
            public void onStart() {
                recordStartMillis = System.currentTimeMillis();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mediaClickListener) {
                            mediaClickListener.onRecordStart();
                        }
                        startRecordView.setVisibility(INVISIBLE);
                        // The max is in tenths of a second; onRecording sets progress to elapsed ×
                        // 10 / 1000. Example: 3500 ms gives 35 of 600.
                        progressRing.setMax(MAX_RECORD_SECONDS * 10);
                    }
                });
            }

            @Override
            public void onRecording(byte[] data, int pos, int byteLen) {
                LogUtils.d("TrainRemarksView", "onRecording:" + (System.currentTimeMillis() - recordStartMillis));
                long elapsedMillis = System.currentTimeMillis() - recordStartMillis;
                recordedMillis = (int) elapsedMillis;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Whole seconds are zero-padded after a fixed "0:" prefix. Example: 7400
                        // ms shows "07".
                        String secStr = elapsedMillis / 1000 < 10 ? "0" + elapsedMillis / 1000 :
                                String.valueOf(elapsedMillis / 1000);
                        setTimeText("松开完成  0:" + secStr, "#ffb51e");
                        progressRing.setDonut_progress(String.valueOf((int) (elapsedMillis * 1.0 / 1000 * 10)));
                        // Recording stops itself when recordedMillis is from 60000 through 60999
                        // ms, meaning the whole seconds equal MAX_RECORD_SECONDS.
                        if (recordedMillis / 1000 == MAX_RECORD_SECONDS) {
                            AudioRecorder.getInstance().stopRecord();
                            LogUtils.d("TrainRemarksView", "time is 60s:" + System.currentTimeMillis());
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                LogUtils.d("TrainRemarksView", "closeRecord:" + (System.currentTimeMillis() - recordStartMillis));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Anything under one whole second (recordedMillis below 1000) is rejected
                        // with an error and a tip, and the view goes back to the press-to-record
                        // state.
                        if (recordedMillis / 1000 < 1) {
                            if (null != mediaClickListener) {
                                mediaClickListener.onError("说话时间太短了哦");
                            }
                            ToastUtils.showTip("说话时间太短了哦");
                            resetRecord();
                        } else {
                            // The path is rebuilt from the same file name given to the recorder in
                            // setFileName, through FileUtils.
                            audioPath = FileUtils.getRecordFilePath(recordFileTime + AUDIO_FILE_SUFFIX);
                            if (null != mediaClickListener) {
                                mediaClickListener.onRecordSaved(audioPath);
                            }
                            // onRecordFinished calls stopRecording, which does nothing if the
                            // recorder has already left STATUS_START.
                            onRecordFinished();
                        }
                    }
                });
            }
        });
        AudioRecorder.getInstance().startRecord();
    }

    private void stopRecording() {
        // stopRecord is called only while the recorder is in STATUS_START, so extra ACTION_UP or
        // ACTION_CANCEL events, or release while idle, do not reach it.
        if (AudioRecorder.getInstance().getStatus() == AudioRecorder.RecordStatus.STATUS_START) {
            AudioRecorder.getInstance().stopRecord();
        }
    }

    private void requestRecordPermission() {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // With RECORD_AUDIO already granted, recording starts at once. Otherwise the read and
        // write storage permissions are requested, and the result only logs or shows a toast; no
        // recording starts.
        if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            LogUtils.d("TrainRemarksView", "permission isGranted");  //已授权 不需要申请权限
            startRecording();
        } else {
            PermissionHelper.PermissionRequester.request(rxPermissions,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    },
                    activity.getString(R.string.read_write_permission_desc),
                    activity.getSupportFragmentManager(),
                    aBoolean -> {
                        if (aBoolean) {
                            LogUtils.d("TrainRemarksView", "permission got it");
                        } else {
                            ToastUtils.show("请到设置中打开示例应用的录音权限");
                        }
                        return null;
                    }, null);
        }
    }

    /**
     * Switches to the playable state: the ring is cleared, the label shows the recorded length,
     * and play and delete are shown.
     */
    private void onRecordFinished() {
        stopRecording();
        progressRing.setDonut_progress("0");
        setTimeText(formatPlayTime(recordedMillis), "#262a33");
        startRecordView.setVisibility(INVISIBLE);
        playCheck.setVisibility(VISIBLE);
        deleteView.setVisibility(VISIBLE);
    }

    public void release() {
        // Playback and recording are both stopped before the controller is detached. Dropping the
        // reference means the next playback creates a new controller.
        stopPlayback();
        stopRecording();
        if (null != voiceController) {
            voiceController.detach();
            voiceController = null;
        }
    }

    public void resetRecord() {
        stopRecording();
        // Clearing audioPath makes getAudioPath return null until a new recording is saved or
        // loadAudio is called.
        audioPath = null;
        progressRing.setDonut_progress("0");
        setTimeText("按住录音", "#262a33");
        playCheck.setVisibility(INVISIBLE);
        startRecordView.setVisibility(VISIBLE);
        deleteView.setVisibility(INVISIBLE);
    }

    public void loadAudio(String audioPath, int mediaType) {
        // Only the stored path, the timestamp, the duration read from the file and the label
        // change; visibility is left to callers such as showRecordedState.
        setMediaType(mediaType);
        this.audioPath = audioPath;
        recordFileTime = System.currentTimeMillis();
        recordedMillis = FileUtils.getAudioDurationMillis(audioPath);
        setTimeText(formatPlayTime(recordedMillis), "#262a33");
    }

    private void setTimeText(String text, String color) {
        timeText.setText(text);
        // Color.parseColor throws IllegalArgumentException on text it cannot parse; every caller
        // here passes a literal #rrggbb value.
        timeText.setTextColor(Color.parseColor(color));
    }

    public void clearRecording() {
        stopPlayback();
        // This calls stopRecord directly, without the status check that stopRecording uses.
        // audioPath is kept, and the audio row is shown in place of the reply image.
        AudioRecorder.getInstance().stopRecord();
        progressRing.setDonut_progress("0");
        setTimeText("按住录音", "#262a33");
        playCheck.setVisibility(INVISIBLE);
        startRecordView.setVisibility(VISIBLE);
        deleteView.setVisibility(INVISIBLE);
        replyImageView.setVisibility(GONE);
        audioView.setVisibility(VISIBLE);
    }

    public String getAudioPath() {
        return audioPath;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach stops playback and any recording in progress when the view leaves
        // the window.
        release();
    }
}
