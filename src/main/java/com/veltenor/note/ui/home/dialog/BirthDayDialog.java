/*
 * Plays a video full screen from a URI passed in the arguments and layers a congratulation panel
 * over it. A weakly referenced handler polls playback every 200 ms with message 123. Once more
 * than 60% has played, the handler fills in names and fades the panel in. Touching the video
 * toggles a top overlay that hides itself after 2.5 s. Completion shows a replay panel, and replay
 * restarts both the video and the poll. onStop pauses and onStart resumes unless playback has
 * finished, and showing the dialog writes a per-day, per-user flag to the "global" preferences.
 */
package com.veltenor.note.ui.home.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.home.widget.CustomVideoView;
import com.github.sundeepk.compactcalendarview.AnimatorListener;

import java.lang.ref.WeakReference;

public class BirthDayDialog extends DialogFragment {
    /**
     * Static, so a single field is shared by all instances; each bindViews call replaces it with a
     * handler for the newest dialog, and PlaybackHandler posts its follow-up polls through this
     * field.
     */
    private static PlaybackHandler handler;
    /**
     * Argument key for the video URI string; onCreate reads it, so callers must supply an
     * arguments bundle containing it.
     */
    public static final String VIDEO_PATH_KEY = "video_path";

    private CustomVideoView videoView;
    private View congratulateView;
    private TextView tvUserName;
    private TextView tvStarNick;
    private View topView;
    private View replayView;
    private ImageView imgClose;
    private View imgClose2, imgReplay;
    private String videoPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.birthday_dialog);
        // getArguments() must be non-null here; the path is parsed as a URI later in bindViews.
        videoPath = getArguments().getString(VIDEO_PATH_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Activity context = getActivity();
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_birthday, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        videoView = rootView.findViewById(R.id.videoview);
        congratulateView = rootView.findViewById(R.id.congratulate);
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        tvStarNick = rootView.findViewById(R.id.tv_star_nick);
        topView = rootView.findViewById(R.id.top_view);
        replayView = rootView.findViewById(R.id.replayView);
        imgClose = rootView.findViewById(R.id.img_close);
        imgClose2 = rootView.findViewById(R.id.img_close2);
        imgReplay = rootView.findViewById(R.id.img_replay);
        TextView tvCongratulation = rootView.findViewById(R.id.tv_congratulation);
        // Created before playback starts so the first delayed poll below has a handler to run on.
        handler = new PlaybackHandler(this);

        // The controller is attached but kept invisible, so no on-screen playback controls appear.
        MediaController mc = new MediaController(getContext());
        mc.setVisibility(View.INVISIBLE);
        videoView.setMediaController(mc);
        videoView.setClickable(false);
        videoView.setVideoURI(Uri.parse(videoPath));
        videoView.start();
        // Starts the progress poll; PlaybackHandler rechecks every 200 ms until more than 60% has
        // played.
        handler.sendEmptyMessageDelayed(123, 200);

        // At the end, the overlay hides and the replay panel shows; onStart checks this panel so a
        // finished video is not restarted.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                topView.setVisibility(View.GONE);
                replayView.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoView.stopPlayback();
                dismiss();
                return false;
            }
        });


        // Each press toggles the top overlay: if hidden, it fades in over 500 ms and a fade-out is
        // scheduled 2500 ms later; if visible, it fades out at once. Returning false leaves the
        // touch unconsumed.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtils.debug("videoView", "event");
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (topView.getVisibility() == View.GONE) {
                        topView.setVisibility(View.VISIBLE);
                        topView.animate()
                                .alpha(1)
                                .setDuration(500)
                                .setListener(new AnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // A ViewPropertyAnimator keeps its listener across later
                                        // animations, so it is cleared here to stop it firing
                                        // again.
                                        topView.animate().setListener(null);
                                    }
                                })
                                .start();
                        // The delayed hide is posted on the shared handler, so onDestroy's
                        // removeCallbacksAndMessages also drops it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                topView.animate()
                                        .alpha(0)
                                        .setDuration(500)
                                        .setListener(new AnimatorListener() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                // Visibility switches to GONE only after the fade
                                                // ends, so the next press sees the overlay as
                                                // hidden.
                                                topView.setVisibility(View.GONE);
                                                topView.animate().setListener(null);
                                            }
                                        })
                                        .start();
                            }
                        }, 2500);
                        LogUtils.debug("videoView", "VISIBLE");
                    } else if (topView.getVisibility() == View.VISIBLE) {
                        topView.animate()
                                .alpha(0)
                                .setDuration(500)
                                .setListener(new AnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        topView.setVisibility(View.GONE);
                                        topView.animate().setListener(null);
                                    }
                                })
                                .start();
                        LogUtils.debug("videoView", "Gone");
                    }
                }


                return false;
            }
        });


        // Both close buttons stop playback before dismissing.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topView.setVisibility(View.GONE);
                videoView.stopPlayback();
                dismiss();
            }
        });

        imgClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topView.setVisibility(View.GONE);
                videoView.stopPlayback();
                dismiss();
            }
        });

        // Replay hides every panel and restarts both the video and the poll, so the congratulation
        // can fade in again past 60%.
        imgReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topView.setVisibility(View.GONE);
                replayView.setVisibility(View.GONE);
                congratulateView.setVisibility(View.GONE);
                videoView.start();
                handler.sendEmptyMessageDelayed(123, 200);
            }
        });

        // Back presses cannot dismiss it; within this class, dismiss runs only from the close
        // buttons, a playback error or stopAndDismiss.
        setCancelable(false);
        // Stretches the window to fill the screen with no decor padding and applies the birthday
        // enter and exit animation.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.birthdayAnim);
        }

        // Remember that today's birthday video was shown to this user
        String todayTimeStr = DateUtils.format(System.currentTimeMillis(), DateUtils.DATE_PATTERN);
        // The key joins the formatted date and the user id, so each user gets one flag per day.
        SpUtils.getInstance("global")
                .putBoolean(todayTimeStr + UserSession.getUserId(), true);
    }

    /**
     * videoView stays null until onCreateView has bound the views, hence the check before
     * stopping.
     */
    public void stopAndDismiss() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resume playback paused in onStop, unless the video has already finished.
        if (videoView != null && replayView.getVisibility() != View.VISIBLE) {
            videoView.start();
        }
        // The fullscreen and immersive flags are applied on every start, hiding the status and
        // navigation bars each time the dialog becomes visible.
        if (getDialog().getWindow() == null)
            return;
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending polls and the delayed overlay hide so none of them run after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        videoView.stopPlayback();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is paused on every stop and resumed in onStart.
        videoView.pause();
    }

    /**
     * Holds the dialog weakly so queued messages do not keep it reachable; a message is ignored
     * once the dialog is collected or has no video view.
     */
    public static class PlaybackHandler extends Handler {

        private WeakReference<BirthDayDialog> ownerRef;

        public PlaybackHandler(BirthDayDialog dialog) {
            ownerRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BirthDayDialog dialog = ownerRef.get();
            if (dialog != null && dialog.videoView != null) {
                if (msg.what == 123) {
                    if (dialog.videoView.isPlaying()) {
                        // The percentage uses integer maths: at 6100 ms of 10000 ms, 610000 /
                        // 10000 = 61, which is above 60, so the panel shows and polling stops; at
                        // 6000 ms the result is 60 and polling continues.
                        int position = dialog.videoView.getCurrentPosition();
                        int total = dialog.videoView.getDuration();

                        // Show the congratulation once more than 60% of the video has played
                        if (position * 100 / total > 60) {
                            // Looks up the stored star record for the current user's shown star
                            // key; without one, the user's name and a fixed label are shown
                            // instead.
                            String currentStarAutoKid = UserSession.getCurrentUser().getShow_star_autokid();
                            UStar uStar = ManagerHolder.getStarRepository().findStarByKeyAndUser(currentStarAutoKid, UserSession.getUserId());
                            if (uStar != null) {
                                dialog.tvUserName.setText(uStar.getSelf_nick());
                                dialog.tvStarNick.setText(uStar.getStar_nick());
                            } else {
                                dialog.tvUserName.setText(UserSession.getCurrentUser().getName());
                                dialog.tvStarNick.setText("示例应用");
                            }

                            // Alpha is reset to 0 first, so the panel fades in over 2 s on replays
                            // too.
                            dialog.congratulateView.setAlpha(0);
                            dialog.congratulateView.setVisibility(View.VISIBLE);
                            ViewPropertyAnimator animator = dialog.congratulateView.animate();
                            animator.alpha(1)
                                    .setDuration(2000)
                                    .start();
                        } else {
                            // Below the threshold, check again in 200 ms.
                            handler.sendEmptyMessageDelayed(123, 200);
                        }

                    } else {
                        // While the video is not playing, for instance after onStop has paused it,
                        // the poll keeps repeating every 200 ms.
                        handler.sendEmptyMessageDelayed(123, 200);
                    }
                }
            }
        }
    }
}
