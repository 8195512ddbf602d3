/*
 * Unlock screen that lets the user into HomeActivity either by drawing the stored gesture pattern
 * or by fingerprint. initListener first loads the stored lock and the umengType extra, then binds
 * the "forget" link and the draw listener, then starts fingerprint authentication. Both the
 * gesture path and the fingerprint path forward the push_data extra and umengType to HomeActivity
 * and finish. errorCount limits wrong drawings to five, after which the stored lock is cleared,
 * the user is logged out and a dialog leads to login. If logout fails, the saved lock is written
 * back.
 */
package com.veltenor.note.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.helper.GestureLockStore;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.dialog.FingerLockDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.GestureLockBean;
import com.veltenor.note.utils.FingerprintHelper;
import com.veltenor.note.utils.LogOutUtils;
import com.veltenor.note.widget.gestureview.GestureLockView;
import com.veltenor.note.widget.transform.CircleTransform;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class UnLockGestureActivity extends BaseActivity {
    private static final String TAG = UnLockGestureActivity.class.getSimpleName();
    private GestureLockView gestureLockView;
    /**
     * Holds the stored pattern as concatenated cell indices; it is empty when no lock is stored,
     * and then any drawing unlocks.
     */
    private String gesturePwd; // 解锁密码
    private LogOutUtils gestureResetHelper;
    /**
     * Number of the attempt about to be checked, starting at 1; once it passes 5, checkGesture
     * rejects every drawing without comparing.
     */
    private int errorCount = 1;
    private TextView tipText;
    /**
     * Created once and reused, so repeated lockouts reconfigure the same dialog instance.
     */
    private TipDialog tipDialog;
    private String umengType;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UnLockGestureActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_unlock_gesture;
    }

    @Override
    protected void initView() {
        ImageView mHeadIv = (ImageView) findViewById(R.id.iv_header);
        tipText = (TextView) findViewById(R.id.tv_tip);
        ImageLoaderManager.with(this).load(UserSession.getCurrentUser().getHeadimage())
                .transform(new CircleTransform(this)).centerCrop().into(mHeadIv);
        // checkGesture calls logOutAsync on this without a null check, so it must exist before any
        // drawing finishes.
        gestureResetHelper = new LogOutUtils(this);

        gestureLockView = (GestureLockView) findViewById(R.id.gesture_view);
    }

    @Override
    protected void initListener() {
        // This must run first because it sets gesturePwd and umengType, which the gesture and
        // fingerprint success paths read.
        initHeaderAndFingerCheck();
        bindForgetAndGestureListener();
        startFingerprintVerify();
    }

    /**
     * Only reached from the successful logout after the fifth wrong drawing; the positive button
     * goes to login through goLogin.
     */
    private void showTooManyErrorsDialog() {
        if (tipDialog == null) {
            tipDialog = new TipDialog();
        }
        tipDialog.setTitle("提示");
        tipDialog.setMessage("手势密码输入错误次数过多,账户已被锁定,请登录解锁");
        tipDialog.setPositiveButton("使用账号登录", true);
        tipDialog.setNegativeButton("", false);
        tipDialog.setPositiveListener(s -> goLogin(s));

        // The isAdded check prevents showing the same fragment twice if this runs again while it
        // is still displayed.
        if (!tipDialog.isAdded()) {
            tipDialog.show(getSupportFragmentManager(), tipDialog.getClass().getName());
        }

    }

    private void initHeaderAndFingerCheck() {
        if (getIntent() != null) {
            umengType = getIntent().getStringExtra("intent_umeng_type");
        }
        // 初始化头像
        ImageView mHeadIv = (ImageView) findViewById(R.id.iv_header);
        ImageLoaderManager.with(this).load(UserSession.getCurrentUser().getHeadimage())
                .placeholder(R.drawable.default_avatar)
                .transform(new CircleTransform(this)).into(mHeadIv);
        GestureLockBean gestureLockBean = GestureLockStore.loadGestureLock();
        if (gestureLockBean != null) {
            gesturePwd = gestureLockBean.getGesturePwd();
        } else {
            gesturePwd = "";
        }

        // 指纹优先
        if (gestureLockBean != null && gestureLockBean.isOpenFingerCheck() && FingerprintHelper.getInstance().isFingerprintAvailable()) {
            FingerLockDialog dialog = new FingerLockDialog();
            dialog.show(getSupportFragmentManager(), FingerLockDialog.class.getName());
            dialog.setOnFingerCancelListener(new FingerLockDialog.OnFingerCancelListener() {
                @Override
                public void onCancel() {
                    FingerprintHelper.getInstance().cancelAuthentication();
                }
            });
        }
    }

    private void startFingerprintVerify() {
        GestureLockBean gestureLockBean = GestureLockStore.loadGestureLock();
        if (gestureLockBean != null) {
            boolean enable = gestureLockBean.isOpenFingerCheck();
            if (enable) {
                FingerprintHelper.getInstance().authenticate(new FingerprintHelper.FingerprintCallback() {
                    @Override
                    public void onHelp() {
                    }

                    @Override
                    public void onError(CharSequence errString) {
                        ToastUtils.showShort(errString.toString());
                    }

                    @Override
                    public void onFailed() {
                        ToastUtils.showShort("验证失败,请重试");
                    }

                    @Override
                    public void onSucceeded() {
                        // 跳转到主页面
                        Intent intent = new Intent(UnLockGestureActivity.this, HomeActivity.class);
                        // The push payload from the launching intent is passed on unchanged, so a
                        // notification opened behind the lock still reaches the home screen.
                        intent.putExtra("push_data", getIntent().getStringExtra("push_data"));
                        intent.putExtra("intent_umeng_type", umengType);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending fingerprint authentication so its callback cannot start HomeActivity
        // after this screen is gone.
        FingerprintHelper.getInstance().cancelAuthentication();
    }

    private void bindForgetAndGestureListener() {
        // 忘记手势密码
        TextView forgetPwd = (TextView) findViewById(R.id.tv_forget);

        // throttleFirst ignores repeat taps within one second, so a double tap starts only one
        // reset and logout.
        RxView.clicks(forgetPwd).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // 清除本地手势数据,然后退出重新登录;退出失败时恢复手势数据
                final GestureLockBean lockBeforeReset = GestureLockStore.loadGestureLock();
                GestureLockBean gestureLockBean = new GestureLockBean();
                gestureLockBean.setOpen(false);
                gestureLockBean.setGesturePwd("");
                GestureLockStore.saveGestureLock(gestureLockBean);
                if (gestureResetHelper == null) {
                    gestureResetHelper = new LogOutUtils(UnLockGestureActivity.this);
                }
                gestureResetHelper.logOutAsync(new LogOutUtils.LogOutCallback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(UnLockGestureActivity.this, LoginActivity.class);
                        intent.putExtra("intent_from", UnLockGestureActivity.class.getSimpleName());
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        GestureLockStore.saveGestureLock(lockBeforeReset);
                        ToastUtils.showLong(msg);
                    }
                });
            }
        });
        // 绘画监听
        gestureLockView.setOnDrawFinishListener((b, list) -> checkGesture(b, list));
    }

    private void goLogin(String s) {
        Intent intent = new Intent(UnLockGestureActivity.this, LoginActivity.class);
        intent.putExtra("intent_from", UnLockGestureActivity.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    /**
     * Compares a drawn pattern with gesturePwd and counts failures. For example, the cells [0, 4,
     * 8] become "048".
     */
    private boolean checkGesture(boolean success, List<Integer> list) {
        if (errorCount > 5) {
            return false;
        }
        StringBuilder builder = new StringBuilder();
        for (Integer integer : list) {
            builder.append(integer);
        }
        // An empty stored password counts as a match, and a success resets the failure count.
        if (TextUtils.isEmpty(gesturePwd) || TextUtils.equals(gesturePwd, builder.toString())) {
            errorCount = 1;
            Intent intent = new Intent(UnLockGestureActivity.this, HomeActivity.class);
            intent.putExtra("push_data", getIntent().getStringExtra("push_data"));
            intent.putExtra("intent_umeng_type", umengType);
            startActivity(intent);
            finish();
            return true;
        } else {
            // 解锁失败
            if (errorCount >= 5) {
                tipText.setText("密码错了,还可输入0次");
                // 清除手势密码,退出重新登录;退出失败时恢复手势密码
                final GestureLockBean lockBeforeReset = GestureLockStore.loadGestureLock();
                GestureLockBean gestureLockBean = new GestureLockBean();
                gestureLockBean.setOpen(false);
                gestureLockBean.setGesturePwd("");
                GestureLockStore.saveGestureLock(gestureLockBean);
                gestureResetHelper.logOutAsync(new LogOutUtils.LogOutCallback() {
                    @Override
                    public void onSuccess() {
                        showTooManyErrorsDialog();
                    }

                    @Override
                    public void onFailure(String msg) {
                        GestureLockStore.saveGestureLock(lockBeforeReset);
                        ToastUtils.showLong(msg);
                    }
                });

            } else {
                // Shows the remaining tries. For example, a first failure with errorCount 1 shows
                // 4, and a fourth failure shows 1.
                tipText.setText("密码错了,还可输入" + (5 - errorCount) + "次");
            }

            // After the fifth failure this reaches 6, so the guard at the top blocks later
            // drawings.
            errorCount += 1;
            return false;
        }
    }
}
