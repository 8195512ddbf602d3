/*
 * Welcome screen that plays a chained intro animation and routes to registration or login once
 * privacy terms are accepted. The steps run in a fixed chain. First the buttons slide in, then tip
 * 1, replies 1 and 2, tip 2, and replies 3 and 4. Next comes a group transition that lifts
 * everything and brings in tip 3, followed by replies 5 and 6. Each step starts the next from its
 * end callback. The role buttons set selectedRole and call checkAgreementAndNavigate. That method
 * shows a privacy dialog until the stored agreement flag is true and navigates on agreement.
 * onDestroy detaches and cancels the four animator sets.
 */
package com.veltenor.note.ui.login.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.common.dialog.PrivacyRightDialog;
import com.veltenor.note.ui.login.widget.WelcomeAnimatorLoadingView;
import com.veltenor.note.ui.record.activity.NormalH5Activity;
import com.veltenor.note.utils.ScreenUtils;
import com.veltenor.note.widget.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用欢迎页，带动画效果
 */
public class WelcomeActivity extends BaseActivity {
    
    /**
     * Stays 0 until a button is tapped; 1 opens registration, 2 opens login, and any other value
     * navigates nowhere.
     */
    private int selectedRole;
    // --- 动画View成员变量 ---
    private Button btnRole;
    private Button btnLogin;
    private TextView tvItem1;
    private WelcomeAnimatorLoadingView replyView1;
    private WelcomeAnimatorLoadingView replyView2;
    private TextView tvItem2;
    private WelcomeAnimatorLoadingView replyView3;
    private WelcomeAnimatorLoadingView replyView4;
    private TextView tvItem3;
    private WelcomeAnimatorLoadingView replyView5;
    private WelcomeAnimatorLoadingView replyView6;
    
    // --- 动画控制成员变量 ---
    private AnimatorSet animSet1;
    private AnimatorSet animSet2;
    private AnimatorSet animSet3;
    private AnimatorSet animSet4;
    /**
     * Every animator built by createFloatAnimator is added here; onDestroy clears it.
     */
    private List<Animator> animators = new ArrayList<>();
    
    // --- 常量定义 ---
    public static final String EXTRA_ROLE_ID = "intent_role_id";
    public static final String EXTRA_UMENG_TYPE = "intent_umeng_type";

    
    private PrivacyRightDialog privacyDialog;
    
    private void checkAgreementAndNavigate() {
        try {
            // A missing flag reads as false, so a fresh install always gets the privacy dialog.
            boolean isAgreed = SpUtils.getInstance("global").getBoolean("IS_AGREE_PRIVACY_WELCOME", false);
            if (!isAgreed) {
                // 弹出隐私权限弹框
                if (privacyDialog == null) {
                    privacyDialog = new PrivacyRightDialog();
                }
                privacyDialog.show(getSupportFragmentManager(), privacyDialog.getClass().getSimpleName());
                privacyDialog.setAgreeListener(new PrivacyRightDialog.AgreeListener() {
                    @Override
                    public void onClick() {
                        // When this dialog was opened from initView, selectedRole is still 0, so
                        // agreeing there closes the dialog without navigating.
                        if (selectedRole == 1) {
                            startActivity(new Intent(WelcomeActivity.this, RegisterFirstStepActivity.class));
                        } else if (selectedRole == 2) {
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        }
                    }
                });
            } else {
                // 已同意隐私，直接跳转
                if (selectedRole == 1) {
                    startActivity(new Intent(WelcomeActivity.this, RegisterFirstStepActivity.class));
                } else if (selectedRole == 2) {
                    startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void openUserAgreement(View view) {
        Intent intent = new Intent(WelcomeActivity.this, NormalH5Activity.class);
        intent.putExtra(NormalH5Activity.EXTRA_URL, "https://m.notes.example/article/webshow/102");
        startActivity(intent);
    }
    
    private void openPrivacyPolicy(View view) {
        Intent intent = new Intent(WelcomeActivity.this, NormalH5Activity.class);
        intent.putExtra(NormalH5Activity.EXTRA_URL, "https://m.notes.example/article/webshow/103");
        startActivity(intent);
    }
    

    

    
    @Override
    protected void onDestroy() {
        // Listeners are removed before cancel because cancelling an AnimatorSet still fires
        // onAnimationEnd, which would otherwise start the next step on a destroyed screen.
        super.onDestroy();
        // 移除所有动画监听并取消动画
        if (animSet1 != null) {
            animSet1.removeAllListeners();
            animSet1.cancel();
        }
        if (animSet2 != null) {
            animSet2.removeAllListeners();
            animSet2.cancel();
        }
        if (animSet3 != null) {
            animSet3.removeAllListeners();
            animSet3.cancel();
        }
        if (animSet4 != null) {
            animSet4.removeAllListeners();
            animSet4.cancel();
        }
        // 清理 animators 集合
        animators.clear();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }
    
    @Override
    protected void initView() {
        // Runs before any button is tapped, so with selectedRole 0 it only prompts for privacy
        // agreement and never navigates.
        checkAgreementAndNavigate();
        btnRole = (Button) findViewById(R.id.btn_role);
        btnLogin = (Button) findViewById(R.id.btn_login);
        playButtonsEntrance();
        
        // 协议点击事件
        findViewById(R.id.tv_agreement).setOnClickListener(this::openUserAgreement);
        findViewById(R.id.tv_privacy).setOnClickListener(this::openPrivacyPolicy);
    }
    
    @Override
    protected void initListener() {
        bindButtonClicks();
        adjustStarMargin();
    }

    /**
     * Window features must be requested before any content is set, so both calls come before
     * super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("init", "WelcomeActivity");
        //1.请求无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //2.设置全屏显示
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    private void playButtonsEntrance() {
        // The login button starts a full screen width to the right and slides to its resting
        // place.
        float startTranslationX = ScreenUtils.getScreenWidth();
        float sideMargin = DensityUtils.dip2px(this, 24);
        float space = DensityUtils.dip2px(this, 18);
        // Splits the row into two equal buttons. For example, a 1080 px screen at density 3 gives
        // margins 72, gap 54 and width (1080 - 144 - 54) / 2 = 441 px.
        float btnWidth = (ScreenUtils.getScreenWidth() - 2 * sideMargin - space) / 2;
        btnRole.setWidth((int) btnWidth);
        btnLogin.setWidth((int) btnWidth);
        // The role button starts one button width to the left, so it slides in from just off its
        // own edge.
        float endTranslationB = -btnWidth;
        Animator toLeft = createFloatAnimator(btnRole, "translationX", 500, endTranslationB, 0);
        Animator fadeIn = createFloatAnimator(btnRole, "alpha", 500, 0.2f, 1f);
        Animator rightIn = createFloatAnimator(btnLogin, "translationX", 500, startTranslationX, 0);
        Animator fadeIn1 = createFloatAnimator(btnLogin, "alpha", 500, 0.2f, 1f);
        animSet1 = new AnimatorSet();
        // All four animators run together for 500 ms; the set's end starts tip 1.
        animSet1.play(toLeft).with(fadeIn).with(rightIn).with(fadeIn1);
        animSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playItem1Animation();
            }
        });
        animSet1.start();
    }
    
    private void bindButtonClicks() {
        btnRole.setOnClickListener(this::onRoleButtonClick);
        btnLogin.setOnClickListener(this::onLoginButtonClick);
    }
    
    private void onRoleButtonClick(View v) {
        selectedRole = 1;
        checkAgreementAndNavigate();
        EventTracker.trackWelcomeClick(1);
    }
    
    private void onLoginButtonClick(View v) {
        selectedRole = 2;
        // 打开登录activity
        checkAgreementAndNavigate();
        EventTracker.trackWelcomeClick(2);
    }
    
    /**
     * Chooses the star text's top margin by the screen's usable height-to-width ratio. For
     * example, 1080x2340 at density 3 gives (2340 - 360) / 1080 ≈ 1.83, so the margin is 95 dp. A
     * 2400 px height gives ≈ 1.89, so the margin is 115 dp.
     */
    private void adjustStarMargin() {
        try {
            TextView tvStar = (TextView) findViewById(R.id.tv_star);
            float screenWidth = ScreenUtils.getScreenWidth();
            float ratioDesign = (ScreenUtils.getScreenHeight() - DensityUtils.dp2px(120)) / screenWidth;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvStar.getLayoutParams();
            if (ratioDesign >= 1.84) {
                lp.topMargin = DensityUtils.dp2px(115);
            } else {
                lp.topMargin = DensityUtils.dp2px(95);
            }
            tvStar.setLayoutParams(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 创建属性动画并添加到统一集合，便于管理
     *
     * @param target        动画目标对象
     * @param propertyName  属性名
     * @param duration      动画时长
     * @param values        动画值
     * @return Animator 动画对象
     */
    private Animator createFloatAnimator(View target, String propertyName, long duration, float... values) {
        // The varargs values are keyframes spread evenly over the duration, and every animator is
        // recorded in animators.
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, propertyName, values);
        anim.setDuration(duration);
        animators.add(anim);
        return anim;
    }

    /**
    1.  放大tip1
     */
    private void playItem1Animation() {
        // Tip 1 is looked up when its step runs and kept in a field because the later transition
        // moves it.
        tvItem1 = (TextView) findViewById(R.id.tv_item_1);
        Animator fadeIn = createFloatAnimator(tvItem1, "alpha", 800, 0f, 1f);
        // The five keyframes over 800 ms give 200 ms segments: grow from half size to 1.1, settle,
        // then pulse once more.
        Animator scaleUpX = createFloatAnimator(tvItem1, "scaleX", 800, .5f, 1.1f, 1f, 1.1f, 1f);
        Animator scaleUpY = createFloatAnimator(tvItem1, "scaleY", 800, .5f, 1.1f, 1f, 1.1f, 1f);
        animSet2 = new AnimatorSet();
        animSet2.play(fadeIn).with(scaleUpX).with(scaleUpY);
        animSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startReply1Typing();
            }
        });
        animSet2.start();
    }
    
    /**
    2.  播放 reply1
     */
    private void startReply1Typing() {
        replyView1 = (WelcomeAnimatorLoadingView) findViewById(R.id.tv_item_reply_1_1);
        replyView1.setReplyContent("你呀，想吃的话吃就好了");
        replyView1.playEntranceAnimation();

        // 动画结束后播放下一条
        replyView1.setOnAnimatorListener(new WelcomeAnimatorLoadingView.LoadingListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAnimationFinished() {
                startReply2Typing();
            }
        });
    }

    /**
     * 功能 2：播放 reply2 (紧接着 reply1)
     */
    private void startReply2Typing() {
        replyView2 = (WelcomeAnimatorLoadingView) findViewById(R.id.tv_item_reply_1_2);
        replyView2.setReplyContent("不用在意别的，吃不完的\n不是还有我吗");
        replyView2.playEntranceAnimation();

        replyView2.setOnAnimatorListener(new WelcomeAnimatorLoadingView.LoadingListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAnimationFinished() {
                // The end of reply 2 moves on to the second tip.
                playItem2Animation();
            }
        });
    }
    
    /**
    3.  放大tip2
     */
    private void playItem2Animation() {
        tvItem2 = (TextView) findViewById(R.id.tv_item_2);
        Animator fadeIn = createFloatAnimator(tvItem2, "alpha", 800, 0f, 1f);
        Animator scaleUpX = createFloatAnimator(tvItem2, "scaleX", 800, .5f, 1.1f, 1f, 1.1f, 1f);
        Animator scaleUpY = createFloatAnimator(tvItem2, "scaleY", 800, .5f, 1.1f, 1f, 1.1f, 1f);
        animSet3 = new AnimatorSet();
        animSet3.play(fadeIn).with(scaleUpX).with(scaleUpY);
        animSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startReply3Typing();
            }
        });
        animSet3.start();
    }

    /**
     播放 reply3 (紧接着 tip2)
     */
    private void startReply3Typing() {
        // Reply 3 starts only after the tip 2 set ends, continuing the same chain.
        replyView3 = (WelcomeAnimatorLoadingView) findViewById(R.id.tv_item_reply_2_1);
        replyView3.setReplyContent("换乘的时候记得看路,不\n要只盯着手机");
        replyView3.playEntranceAnimation();

        replyView3.setOnAnimatorListener(new WelcomeAnimatorLoadingView.LoadingListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAnimationFinished() {
                startReply4Typing();
            }
        });
    }

    private void startReply4Typing() {
        replyView4 = (WelcomeAnimatorLoadingView) findViewById(R.id.tv_item_reply_2_2);
        replyView4.setReplyContent("反正我随时都会回复你\n消息的");
        replyView4.playEntranceAnimation();

        replyView4.setOnAnimatorListener(new WelcomeAnimatorLoadingView.LoadingListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onAnimationFinished() {
                // The transition starts only after reply 4 finishes, because it moves views found
                // in the earlier steps.
                playItem3Transition();
            }
        });
    }




    /**
     * 功能 3：转场动画
     */
    private void playItem3Transition() {
        // 上移距离 293dp
        int distance = DensityUtils.dp2px(293);

        Animator c1 = createFloatAnimator(tvItem1, "translationY", 800, 0, -distance);
        Animator c2 = createFloatAnimator(replyView1, "translationY", 800, 0, -distance);
        Animator c3 = createFloatAnimator(replyView2, "translationY", 800, 0, -distance);
        Animator c4 = createFloatAnimator(tvItem2, "translationY", 800, 0, -distance);
        Animator c5 = createFloatAnimator(replyView3, "translationY", 800, 0, -distance);
        Animator c6 = createFloatAnimator(replyView4, "translationY", 800, 0, -distance);

        // The first five earlier items fade out in 100 ms while they are still rising; reply 4
        // gets no fade and stays visible.
        Animator fo1 = createFloatAnimator(tvItem1, "alpha", 100, 1f, 0f);
        Animator fo2 = createFloatAnimator(replyView1, "alpha", 100, 1f, 0f);
        Animator fo3 = createFloatAnimator(replyView2, "alpha", 100, 1f, 0f);
        Animator fo4 = createFloatAnimator(tvItem2, "alpha", 100, 1f, 0f);
        Animator fo5 = createFloatAnimator(replyView3, "alpha", 100, 1f, 0f);

        tvItem3 = (TextView) findViewById(R.id.tv_item_3);
        replyView5 = (WelcomeAnimatorLoadingView) findViewById(R.id.tv_item_reply_3_1);
        replyView6 = (WelcomeAnimatorLoadingView) findViewById(R.id.tv_item_reply_3_2);

        Animator showTip3Alpha = createFloatAnimator(tvItem3, "alpha", 800, 0f, 1f);
        Animator showTip3ScaleX = createFloatAnimator(tvItem3, "scaleX", 800, .5f, 1.1f, 1.0f, 1.1f, 1f);
        Animator showTip3ScaleY = createFloatAnimator(tvItem3, "scaleY", 800, .5f, 1.1f, 1.0f, 1.1f, 1f);
        // Tip 3 and replies 5 and 6 move up by the same distance as the earlier items, keeping the
        // new block aligned with where the old one began.
        Animator move3Y = createFloatAnimator(tvItem3, "translationY", 800, 0f, -distance);
        Animator move5Y = createFloatAnimator(replyView5, "translationY", 800, 0, -distance);
        Animator move6Y = createFloatAnimator(replyView6, "translationY", 800, 0f, -distance);

        animSet4 = new AnimatorSet();
        // All seventeen animators start together, so the set ends after the longest 800 ms parts;
        // its end starts reply 5.
        animSet4.play(showTip3Alpha)
                .with(c1).with(c2).with(c3).with(c4).with(c5).with(c6)
                .with(fo1).with(fo2).with(fo3).with(fo4).with(fo5)
                .with(showTip3ScaleX).with(showTip3ScaleY)
                .with(move3Y).with(move5Y).with(move6Y);
        animSet4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startReply5Typing();
            }
        });
        animSet4.start();
    }

    /**
     * 功能 4：播放 reply5 (紧接着 转场动画)
     */
    private void startReply5Typing() {
        // The embedded newlines set where the reply text wraps.
        String cont = "觉得社交很累,不必勉强自\n己去迎合他人,待人尽量友\n善客气,凡事懂得适可而止\n就足够了";
        replyView5.setReplyContent(cont);
        replyView5.playEntranceAnimation();

        replyView5.setOnAnimatorListener(new WelcomeAnimatorLoadingView.LoadingListener() {
            
            @Override
            public void onStart() {
            }

            @Override
            public void onAnimationFinished() {
                startReply6Typing();
            }
        });
    }

    /**
     * 功能 5：播放 reply6
     */
    private void startReply6Typing() {
        String cont = "做不了受欢迎的人,做个\n善良自爱的人也很棒啊";
        replyView6.setReplyContent(cont);
        replyView6.playEntranceAnimation();
        replyView6.setOnAnimatorListener(new WelcomeAnimatorLoadingView.LoadingListener() {
            @Override
            public void onStart() {
            }

            // Reply 6 is the last step, so its finish callback starts nothing and the intro ends
            // here.
            @Override
            public void onAnimationFinished() {

            }
        });
    }
}
