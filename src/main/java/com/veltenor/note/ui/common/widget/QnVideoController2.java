/*
 * A video control overlay built on GestureVideoController that inflates common_play_video, wires
 * its buttons and seek bar, and redraws itself as the player reports changes. setPlayState and
 * setPlayerState switch the loading, replay and progress views and turn gestures on or off, while
 * setProgress writes position, duration and buffered share into the seek bar and time labels, and
 * skips updates while the user drags. Orientation and configuration callbacks both go through
 * adjustView, which swaps between the portrait and fullscreen layouts only when the requested
 * orientation changes. Clicks go to the player wrapper or to the two listener interfaces, and
 * three buttons finish the host activity.
 */
package com.veltenor.note.ui.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.NumberUtils;
import com.veltenor.note.ui.common.dialog.CommonDialog;
import com.veltenor.note.ui.common.widget.controller_component.SimpleGestureControl;
import com.veltenor.note.ui.common.widget.tagtextview.TagTextView;
import com.veltenor.note.ui.record.widget.QnStatusView;
import com.veltenor.note.ui.train.bean.Signature;
import com.veltenor.note.utils.SeekBarTouchUtils;
import com.veltenor.note.widget.transform.CircleTransform;
import com.dueeeke.videoplayer.controller.GestureVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.CutoutUtil;
import com.dueeeke.videoplayer.util.L;
import com.dueeeke.videoplayer.util.PlayerUtils;

/**
 * One instance is both the click listener for every button registered in initView and the change
 * listener for the portrait seek bar, so onClick dispatches on the view id.
 */
public class QnVideoController2 extends GestureVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    protected TextView portraitCurrTime;
    private View portraitOriginalView;
    private ImageView originalAvatar;
    private TextView originalName;
    private TextView originalText;
    protected TextView landscapeCurrTime;
    protected TextView portraitTotalTime;
    protected TextView landscapeTotalTime;
    protected SeekBar seekBar;
    protected ImageView fullscreenButton;
    protected ImageView closeButton;
    protected ImageView exitFullscreenButton;
    protected ImageView deleteButton;
    protected ImageView finishButton;
    protected ImageView replyBackButton;

    protected LinearLayout bottomContainer;
    protected LinearLayout topContainer;
    private CommonDialog dialog;
    private TagTextView titleTagView;

    private RelativeLayout bottomGroup;

    private ImageView replayButton;

    private ImageView portraitPlayButton;
    private ImageView landscapePlayButton;
    private View replayView;
    private View landscapeTimeLayout;
    private View loadingView;
    private View progressInfoView;

    /**
     * Public and may stay null; every callback in onClick checks it before use.
     */
    public VideoClickListener videoClickListener;
    private VideoDeleteListener deleteListener;
    /**
     * Assigned only in the single-argument constructor; used by the close, finish and reply-back
     * buttons and by the avatar load in setSignature.
     */
    private Activity activity;
    /**
     * Remembered by setBottomBarVisible so that applyNormalLayout brings the tag title back only
     * when the bottom bar is meant to be shown.
     */
    private boolean showTitle = true;
    private ImageView shareButton;
    private ImageView likeButton;
    /**
     * Set by enableLockMode; the fullscreen layout then hides delete and finish, and the normal
     * layout shows them again and hides close.
     */
    private boolean isLocked = false;
    protected TextView titleView;

    /**
     * Written by setProgress with its duration argument and read on playback completion to fill
     * both current-time labels.
     */
    private long currentPosition;

    /**
     * Last state passed to setPlayState, which handlePlayClick reads to ignore taps while
     * buffering and to replay after completion.
     */
    private int playState;

    private Signature signature;
    private String title;
    private Animation hideAnimation;
    private Animation showAnimation;
    /**
     * True from onStartTrackingTouch to onStopTrackingTouch; setProgress returns early while it is
     * set so periodic updates do not move the thumb under the user's finger.
     */
    private boolean seeking;
    /**
     * Created in initView rather than found in the layout; it shows the error view, the network
     * warning and the traffic text.
     */
    protected QnStatusView statusView;


    /**
     * Casts the context to Activity after delegating, so passing a non-Activity context throws
     * ClassCastException.
     */
    public QnVideoController2(@NonNull Context context) {
        this(context, null);
        activity = (Activity) context;
    }

    public QnVideoController2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QnVideoController2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_play_video;
    }

    /**
     * Status bar height, filled by checkCutout only when the activity allows drawing into the
     * cutout; otherwise it keeps its previous value, initially 0.
     */
    protected int cutoutPadding;
    protected boolean needAdaptCutout;

    /**
     * Runs from onAttachedToWindow and records whether setPlayerState must adapt the cutout when
     * entering or leaving fullscreen.
     */
    private void checkCutout() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        needAdaptCutout = CutoutUtil.allowDisplayToCutout(activity);
        if (needAdaptCutout) {
            cutoutPadding = (int) PlayerUtils.getStatusBarHeight(getContext());
        }
        L.d("needAdaptCutout: " + needAdaptCutout + " padding: " + cutoutPadding);
    }

    /**
     * Starts at -1, the same value as SCREEN_ORIENTATION_UNSPECIFIED, so an activity with no
     * requested orientation does not cause a layout change on the first call.
     */
    private int lastOrientation = -1;

    /**
     * Compares the activity's requested orientation, not the sensor angle, with the last one
     * handled; portrait gets the normal layout, both landscapes get the fullscreen layout, and any
     * other value is only recorded.
     */
    private void adjustView() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        int currentOrientation = activity.getRequestedOrientation();
        if (currentOrientation == lastOrientation) return;
        L.d("adjustView");
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            applyReverseLandscapeLayout();
        }
        lastOrientation = currentOrientation;
    }

    /**
     * 设置影片的标题  有标签
     */
    private void setTitleWithTag(String tag, String title) {
        // An empty or null title becomes an empty string before the length check; a 50-character
        // title is cut to its first 45 characters plus "...", giving 48.
        if (TextUtils.isEmpty(title)) title = "";
        if (title.length() > 45) {
            title = title.substring(0, 45) + "...";
        }
        // With no tag the view gets plain text, which also removes any tag set earlier; otherwise
        // the tag is drawn in white at size 10 in front of the title.
        if (TextUtils.isEmpty(tag)) {
            titleTagView.setText(title);
        } else {
            titleTagView.setTagTextColor("#ffffff");
            titleTagView.setTagTextSize(10);
            titleTagView.setTagsIndex(TagTextView.DEFAULT_TAGS_INDEX);
            titleTagView.setTagsBackgroundStyle(R.drawable.shape_tag_bg);//设置标签的背景样式
            titleTagView.setTagText(tag, title);//设置标签的文字和标题
        }
    }


    /**
     * Decodes one frame of the heart animation only to read its pixel size, then sizes the like
     * button to match so frames swapped in later do not change its bounds.
     */
    private void adjustLikeImageSize() {
        Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.heart_click4_00002);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        ViewGroup.LayoutParams layoutParams = likeButton.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        likeButton.setLayoutParams(layoutParams);
    }


    /**
     * 应用全屏UI样式
     */
    private void applyFullscreenLayout() {
        // Hides every portrait-only control and shows the landscape title and time block; delete
        // and finish are hidden only in lock mode, since they are otherwise not shown.
        closeButton.setVisibility(GONE);
        //全屏时显示切换横竖屏按钮
        exitFullscreenButton.setVisibility(VISIBLE);
        titleTagView.setVisibility(GONE);
        portraitOriginalView.setVisibility(GONE);

        if (isLocked) {
            deleteButton.setVisibility(GONE);
            finishButton.setVisibility(GONE);
        }

        portraitPlayButton.setVisibility(GONE);
        portraitCurrTime.setVisibility(GONE);
        portraitTotalTime.setVisibility(GONE);
        fullscreenButton.setVisibility(GONE);
        titleView.setVisibility(VISIBLE);
        landscapeTimeLayout.setVisibility(VISIBLE);
    }


    /**
     * 应用非全屏样式
     */
    private void applyNormalLayout() {
        //非全屏时不显示切换横竖屏按钮
        exitFullscreenButton.setVisibility(GONE);
        // Close is shown first and hidden again below in lock mode, so the lock check has to stay
        // after this line.
        closeButton.setVisibility(VISIBLE);
        titleView.setVisibility(INVISIBLE);
        landscapeTimeLayout.setVisibility(GONE);

        // When showTitle is false the tag view keeps its current visibility, which is GONE after
        // setBottomBarVisible(false) or after the fullscreen layout.
        if (showTitle) {
            titleTagView.setVisibility(VISIBLE);
        }

        if (isLocked) {
            deleteButton.setVisibility(VISIBLE);
            finishButton.setVisibility(VISIBLE);
            closeButton.setVisibility(GONE);
        }
        portraitOriginalView.setVisibility(VISIBLE);
        portraitPlayButton.setVisibility(VISIBLE);
        portraitCurrTime.setVisibility(VISIBLE);
        portraitTotalTime.setVisibility(VISIBLE);
        fullscreenButton.setVisibility(VISIBLE);
    }

    /**
     * 应用横屏UI样式
     */
    protected void applyLandscapeLayout() {
        applyFullscreenLayout();
    }


    /**
     * 应用竖屏UI样式
     */
    protected void applyPortraitLayout() {
        applyNormalLayout();
    }


    /**
     * 应用反向横屏UI样式
     */
    protected void applyReverseLandscapeLayout() {
        applyFullscreenLayout();
    }


    /**
     * 锁定屏幕
     */
    protected void lockScreen() {
        // Hides the overlay and turns off gestures; in this file gestures come back on only when
        // setPlayerState receives fullscreen.
        hide();
        setGestureEnabled(false);
        Toast.makeText(getContext(), R.string.dkplayer_locked, Toast.LENGTH_SHORT).show();
    }


    /**
     * 处理播放按钮被点击
     */
    protected void handlePlayClick() {
        // Taps during buffering are ignored, a finished video is replayed from the wrapper, and
        // otherwise the tap toggles between pause and start based on isPlaying.
        if (playState == VideoView.STATE_BUFFERING) {
            return;
        }
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            mControlWrapper.replay(true);
            return;
        }
        if (mControlWrapper.isPlaying()) {
            mControlWrapper.pause();
        } else {
            mControlWrapper.start();
        }
    }


    /**
     * Stores the flag so later normal layouts respect it, and sets the bottom group and tag title
     * together.
     */
    public void setBottomBarVisible(boolean isShow) {
        showTitle = isShow;
        bottomGroup.setVisibility(isShow ? VISIBLE : GONE);
        titleTagView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setLikeVisible(boolean isShow) {
        likeButton.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    @Override
    public void hide() {
        if (mShowing) {
            togglePlay();
            mShowing = false;
        }
    }

    public void setShareVisible(boolean isShow) {
        shareButton.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void initView() {
        super.initView();

        bottomGroup = findViewById(R.id.rl_bottom_group);
        replayView = findViewById(R.id.replayView);
        progressInfoView = findViewById(R.id.progress_info);
        loadingView = findViewById(R.id.loading);

        replayButton = findViewById(R.id.img_replay);
        replayButton.setOnClickListener(this);

        portraitOriginalView = findViewById(R.id.portrait_original);
        originalAvatar = findViewById(R.id.original_avatar);
        originalName = findViewById(R.id.original_name);
        originalText = findViewById(R.id.original_text);
        portraitOriginalView.setOnClickListener(this);

        titleTagView = findViewById(R.id.tv_bottom_title);
        titleTagView.setOnClickListener(this);

        landscapeTimeLayout = findViewById(R.id.landscape_time);
        fullscreenButton = findViewById(R.id.fullscreen);
        fullscreenButton.setOnClickListener(this);
        bottomContainer = findViewById(R.id.bottom_container);
        topContainer = findViewById(R.id.top_container);
        seekBar = findViewById(R.id.portrait_seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        portraitTotalTime = findViewById(R.id.portrait_total_time);
        landscapeTotalTime = findViewById(R.id.landscape_total_time);
        portraitCurrTime = findViewById(R.id.portrait_curr_time);
        landscapeCurrTime = findViewById(R.id.landscape_curr_time);
        closeButton = findViewById(R.id.tv_close);
        deleteButton = findViewById(R.id.tv_delete);
        finishButton = findViewById(R.id.tv_finish);
        // Looked up by a literal id that also appears as a case in onClick, so the two must change
        // together.
        exitFullscreenButton = findViewById(2131298543);
        replyBackButton = findViewById(R.id.tv_reply_back);

        exitFullscreenButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        replyBackButton.setOnClickListener(this);

        portraitPlayButton = findViewById(R.id.portrait_play);
        landscapePlayButton = findViewById(R.id.landscape_play);
        portraitPlayButton.setOnClickListener(this);
        landscapePlayButton.setOnClickListener(this);

        titleView = findViewById(R.id.title);
        shareButton = findViewById(R.id.img_share);
        likeButton = findViewById(R.id.img_like);
        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);

        // Hands the progress info container and the seek bar to SeekBarTouchUtils so touches on
        // the container reach the bar.
        SeekBarTouchUtils.setSeekBarTouchArea(progressInfoView, seekBar);

        statusView = new QnStatusView(getContext());

        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setDuration(300);

        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setDuration(300);
        // The wrapper is set here and again in onAttachedToWindow, so the status view ends up with
        // whatever wrapper the controller holds at attach time.
        statusView.setControlWrapper(mControlWrapper);
        addControlComponent(new SimpleGestureControl(getContext()));
        // Marks the controls as shown at start, so the first hide call reaches togglePlay.
        mShowing = true;

    }

    /**
     * Shows delete and finish and hides close right away, and sets isLocked so later layout
     * changes keep that arrangement.
     */
    public void enableLockMode() {

        isLocked = true;
        deleteButton.setVisibility(VISIBLE);
        finishButton.setVisibility(VISIBLE);
        closeButton.setVisibility(GONE);
    }


    /**
     * Divides kilobytes by 1024, so 5120 gives 5.0, formats it with the pattern "0.0", and shows
     * it in the status view after the traffic-cost label with an M suffix.
     */
    public void setTrafficUsage(double kiloBytes) {


        double mb = kiloBytes * 1.0 / 1024;
        String str = NumberUtils.format(1, "0.0", mb);
        statusView.setVideoSize("播放将耗费流量：" + str + "M");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkCutout();
        if (statusView != null) {
            statusView.setControlWrapper(mControlWrapper);
        }
    }

    @Override
    public boolean onBackPressed() {
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return super.onBackPressed();
        }
        if (mControlWrapper.isFullScreen()) {
            mControlWrapper.stopFullScreen();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.fullscreen:
            case R.id.stop_fullscreen:
            // Same literal id as the lookup in initView; all three fullscreen-related ids toggle
            // fullscreen against the activity found from the context.
            case 2131298543: {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null) {
                    mControlWrapper.toggleFullScreen(activity);
                }

                break;
            }
            case R.id.img_replay:
            case R.id.iv_refresh:
            case R.id.portrait_play:
            case R.id.landscape_play:
                handlePlayClick();
                break;
            case R.id.lock:
                lockScreen();
                break;
            case R.id.portrait_original:
                if (videoClickListener != null) {
                    videoClickListener.onOriginalClick();
                }
                break;
            case R.id.tv_bottom_title:
                // The title only acts as a link when a signature with a non-empty source link was
                // set, and the link text is passed to the listener.
                if (signature != null && !TextUtils.isEmpty(signature.getFrom_link())) {
                    if (videoClickListener != null) {
                        videoClickListener.onLinkClick(signature.getFrom_link());
                    }
                }
                break;
            case R.id.tv_delete:
                if (deleteListener != null) {
                    deleteListener.onDeleteClick();
                }
                break;
            // Close, finish and reply-back all finish the activity stored by the single-argument
            // constructor.
            case R.id.tv_close:
                activity.finish();
                break;
            case R.id.tv_finish:
                activity.finish();
                break;
            case R.id.tv_reply_back:
                activity.finish();
                break;
            case R.id.img_share:
                if (videoClickListener != null) {
                    videoClickListener.onShareClick();
                }
                break;
            case R.id.img_like:
                if (videoClickListener != null) {
                    videoClickListener.onLikeClick();
                }
                break;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        adjustView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the labels here; the actual seek waits until the drag ends, e.g.
        // duration 200000 ms and progress 250 with a max of 1000 preview 50000 ms.
        if (!fromUser) {
            return;
        }
        long duration = mControlWrapper.getDuration();
        LogUtils.log("QnVideoController", "onProgressChanged--" + duration);
        long newPosition = (duration * progress) / this.seekBar.getMax();

        if (portraitCurrTime != null) {
            portraitCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
        }
        if (landscapeCurrTime != null) {
            landscapeCurrTime.setText(PlayerUtils.stringForTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the scheduled progress refresh and auto-hide while the user drags, so neither runs
        // mid-gesture.
        seeking = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the final thumb position into milliseconds the same way onProgressChanged does,
        // seeks, then clears seeking before posting mShowProgress so the first refresh is not
        // skipped.
        long duration = mControlWrapper.getDuration();
        long newPosition = (duration * seekBar.getProgress()) / this.seekBar.getMax();
        mControlWrapper.seekTo((int) newPosition);
        seeking = false;
        post(mShowProgress);

    }


    public void setImgLike(boolean isLike) {
        // Shows the last animation frame for liked and the first frame for not liked.
        likeButton.setImageResource(isLike ? R.drawable.heart_click4_00040 : R.drawable.heart_click4_00002);
    }

    public void setImgLikeDrawable(AnimationDrawable animationDrawable) {
        likeButton.setImageDrawable(animationDrawable);
    }


    public void setOnVideoClickListener(VideoClickListener listener) {
        this.videoClickListener = listener;
    }

    public void setOnVideoDeleteListener(VideoDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        this.playState = playState;
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE");
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                statusView.dismiss();
                replayView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                progressInfoView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING");
                // Starts the periodic progress refresh; it is removed again on error and on
                // completion.
                post(mShowProgress);
                portraitPlayButton.setSelected(true);
                landscapePlayButton.setSelected(true);
                replayView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                progressInfoView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PAUSED:
                L.e("STATE_PAUSED");
                portraitPlayButton.setSelected(false);
                landscapePlayButton.setSelected(false);
                progressInfoView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PREPARING:
                L.e("STATE_PREPARING");
                statusView.dismiss();
                replayView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                progressInfoView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PREPARED:
                L.e("STATE_PREPARED");
                break;
            case VideoView.STATE_ERROR:
                L.e("STATE_ERROR");
                removeCallbacks(mFadeOut);
                // Hides the overlay and shows the error view through the status view; the top
                // container is hidden here and the other states in this method do not make it
                // visible again.
                hide();
                statusView.showErrorView(this);
                removeCallbacks(mShowProgress);
                topContainer.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                progressInfoView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_BUFFERING:
                L.e("STATE_BUFFERING");
                // Buffering and buffered reflect whether the wrapper is still playing, so the play
                // buttons keep their state across a stall.
                portraitPlayButton.setSelected(mControlWrapper.isPlaying());
                landscapePlayButton.setSelected(mControlWrapper.isPlaying());
                progressInfoView.setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_BUFFERED:
                L.e("STATE_BUFFERED");
                portraitPlayButton.setSelected(mControlWrapper.isPlaying());
                landscapePlayButton.setSelected(mControlWrapper.isPlaying());
                progressInfoView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                LogUtils.log("QnVideoController", "STATE_PLAYBACK_COMPLETED--" + currentPosition);
                portraitPlayButton.setSelected(mControlWrapper.isPlaying());
                landscapePlayButton.setSelected(mControlWrapper.isPlaying());
                replayView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                progressInfoView.setVisibility(GONE);
                // On completion the bar is filled, the current-time labels show the stored
                // currentPosition, the replay view replaces the progress block, and progress
                // refresh stops.
                seekBar.setProgress(seekBar.getMax());
                if (portraitCurrTime != null) {
                    portraitCurrTime.setText(PlayerUtils.stringForTime((int) currentPosition));
                }
                if (landscapeCurrTime != null) {
                    landscapeCurrTime.setText(PlayerUtils.stringForTime((int) currentPosition));
                }
                removeCallbacks(mShowProgress);
                break;
        }
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        switch (playerState) {
            case VideoView.PLAYER_NORMAL:
                L.e("PLAYER_NORMAL");
                if (needAdaptCutout) {
                    CutoutUtil.adaptCutoutAboveAndroidP(getContext(), false);
                }
                setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                setGestureEnabled(false);
                fullscreenButton.setSelected(false);

                break;
            case VideoView.PLAYER_FULL_SCREEN:
                L.e("PLAYER_FULL_SCREEN");
                if (needAdaptCutout) {
                    CutoutUtil.adaptCutoutAboveAndroidP(getContext(), true);
                }
                setGestureEnabled(true);
                fullscreenButton.setSelected(true);
                closeButton.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                titleView.setSelected(true);
                break;
        }
    }

    @Override
    protected void setProgress(int duration, int position) {
        // Returns at once during a drag; otherwise the thumb is position divided by duration times
        // max, e.g. 30000 of 120000 ms with a max of 1000 gives 250, and a non-positive duration
        // disables the bar.
        if (seeking) return;
        currentPosition = duration;
        LogUtils.log("QnVideoController", "position:" + position);
        if (seekBar != null) {
            if (duration > 0) {
                seekBar.setEnabled(true);
                int pos = (int) (position * 1.0 / duration * seekBar.getMax());
                seekBar.setProgress(pos);
            } else {
                seekBar.setEnabled(false);
            }
            // Buffered percentage is multiplied by 10, which covers the whole bar when its max is
            // 1000; 95 or more fills it completely.
            int percent = mControlWrapper.getBufferedPercentage();
            if (percent >= 95) { //解决缓冲进度不能100%问题
                seekBar.setSecondaryProgress(seekBar.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
            }
        }
        // Labels are only updated for positive values, so a zero position or duration leaves the
        // previous text in place.
        if (portraitTotalTime != null && duration > 0) {
            portraitTotalTime.setText(PlayerUtils.stringForTime(duration));
        }
        if (landscapeTotalTime != null && duration > 0) {
            landscapeTotalTime.setText(String.format(" / %s", PlayerUtils.stringForTime(duration)));
        }
        if (portraitCurrTime != null && position > 0) {
            portraitCurrTime.setText(PlayerUtils.stringForTime(position));
        }
        if (landscapeCurrTime != null && position > 0) {
            landscapeCurrTime.setText(PlayerUtils.stringForTime(position));
        }
    }

    public void setSignature(Signature signature) {
        if (signature == null) return;
        this.signature = signature;
        originalText.setVisibility(VISIBLE);
        if (signature.getCopyright_user() != 0) {
            String _name;
            if (signature.getNick().length() > 10) {
                _name = signature.getNick().substring(0, 10) + "...";
            } else {
                _name = signature.getNick();
            }
            originalName.setText(_name);
            originalText.setText("原创");
            // The avatar is only loaded through ImageLoaderManager when the stored activity is a
            // FragmentActivity that is not finishing.
            if (activity != null && activity instanceof FragmentActivity && !activity.isFinishing()) {
                ImageLoaderManager.with(activity)
                        .asBitmap()
                        .load(signature.getHeadimage())
                        .transform(new CircleTransform(activity))
                        .placeholder(R.drawable.default_avatar)
                        .into(originalAvatar);
            }
        } else if (!TextUtils.isEmpty(signature.getCopyright_nick())) {
            String _name;
            if (signature.getCopyright_nick().length() > 10) {
                _name = signature.getCopyright_nick().substring(0, 10) + "...";
            } else {
                _name = signature.getCopyright_nick();
            }
            originalName.setText(_name);
            originalText.setText("原创");
            originalAvatar.setImageResource(R.drawable.signature_online);
        } else if (!TextUtils.isEmpty(signature.getUpload_nick())) {
            String _name;
            if (signature.getUpload_nick().length() > 10) {
                _name = signature.getUpload_nick().substring(0, 10) + "...";
            } else {
                _name = signature.getUpload_nick();
            }
            originalName.setText(_name);
            originalText.setText("贡献");
            originalAvatar.setImageResource(R.drawable.signature_online);
        } else {
            originalText.setVisibility(GONE);
        }
        // Re-tags the stored title, so setTitle must be called before this method for the tag to
        // show the right text.
        if (!TextUtils.isEmpty(signature.getFrom_link())) {
            setTitleWithTag("原视频", title);
        }

    }

    /**
     * Sets the landscape title and an untagged tag view; calling it after setSignature removes the
     * source tag that setSignature added.
     */
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
        setTitleWithTag("", title);
    }


    @Override
    public void show() {
        if (!mShowing) {
            togglePlay();
            mShowing = true;
        }
    }

    @Override
    public boolean showNetWarning() {
        if (super.showNetWarning()) {
            statusView.showNetWarning(this);
        }
        return super.showNetWarning();
    }


    @Override
    protected void slideToChangePosition(float deltaX) {
        super.slideToChangePosition(deltaX);
    }

    /**
     * Callbacks fired from onClick; onLinkClick receives the signature's source link.
     */
    public interface VideoClickListener {
        void onLikeClick();

        void onOriginalClick();

        void onLinkClick(String url);

        void onShareClick();
    }

    /**
     * Fired only by the delete button, which is shown in lock mode.
     */
    public interface VideoDeleteListener {
        void onDeleteClick();
    }
}
