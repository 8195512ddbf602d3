/*
 * Sets a gesture unlock pattern by having the user draw it twice. The gesture view passes each
 * finished drawing to onGestureFinished, with a flag that marks the first drawing. The first valid
 * drawing is kept as a string in firstGesture, and a matching second drawing turns the lock on,
 * saves the pattern through GestureLockStore and opens LockSettingActivity. Drawings with fewer
 * than four nodes, and second drawings that do not match, show a red hint that reverts after two
 * seconds. With the is_init extra set, saving also stores whether fingerprint is available as the
 * fingerprint-check setting.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltenor.note.R;
import com.veltenor.note.helper.GestureLockStore;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.imageloader.ImageLoaderManager;
import com.veltenor.note.library.utils.StatusBarUtils;
import com.veltenor.note.ui.mine.bean.GestureLockBean;
import com.veltenor.note.utils.FingerprintHelper;
import com.veltenor.note.widget.gestureview.GestureLockView;
import com.veltenor.note.library.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GestureActivity extends BaseActivity {

    /**
     * Read in initListener; start() never sets it, so a caller that wants init mode must build its
     * own intent.
     */
    public static final String INIT_KEY = "is_init";
    private GestureLockView gestureView;
    private TextView tipView;


    /**
     * The node values of the first drawing joined in drawing order; null until a first valid
     * drawing is made.
     */
    private String firstGesture;

    private boolean initMode = false;


    private void bindGestureEvents() {
        ((TextView) findViewById(R.id.tv_back6)).setOnClickListener(this::onCloseClick);
        gestureView.setOnDrawFinishListener(this::onGestureFinished);
    }

    private void onCloseClick(View v) {
        finish();
    }

    // isStart is true for the first drawing, false for the confirming one
    private boolean onGestureFinished(boolean isStart, List<Integer> letters) {
        // Too-short drawings are rejected before the first/second branch, so they never replace
        // firstGesture.
        if (letters.size() < 4) {
            tipView.setText("至少连接4个节点");
            tipView.setTextColor(Color.parseColor("#ff5640"));
            // The hint returns to the default prompt in white after two seconds, on the main
            // thread.
            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            tipView.setText("绘制解锁图案");
                            tipView.setTextColor(Color.parseColor("#ffffff"));
                        }
                    });
            return false;
        }
        if (isStart) {
            tipView.setText("再次绘制解锁图案");
            tipView.setTextColor(Color.parseColor("#ffffff"));
            StringBuilder gesture = new StringBuilder();
            // Node values are joined with no separator, so the drawing [0, 1, 2, 5] becomes
            // "0125".
            for (int i = 0, size = letters.size(); i < size; i++) {
                gesture.append(letters.get(i));
            }
            firstGesture = gesture.toString();
            return true;
        }

        StringBuilder secondGesture = new StringBuilder();
        for (int i = 0, size = letters.size(); i < size; i++) {
            secondGesture.append(letters.get(i));
        }

        // Compared as strings, so a second drawing matches only when it has the same nodes in the
        // same order.
        if (firstGesture.equals(secondGesture.toString())) {
            tipView.setText("绘制成功");
            tipView.setTextColor(Color.parseColor("#ffffff"));
            ToastUtils.showToast("手势密码设置成功", true);
            startActivity(new Intent(this, LockSettingActivity.class));
            finish();
            // The current stored settings are loaded and updated in place, so any fields not set
            // here keep their stored values.
            GestureLockBean gestureLockBean = GestureLockStore.loadGestureLock();
            gestureLockBean.setOpen(true);
            gestureLockBean.setGesturePwd(secondGesture.toString());
            // The fingerprint flag is changed only in init mode; otherwise the stored fingerprint
            // choice is left as it was.
            if (initMode) {
                gestureLockBean.setOpenFingerCheck(FingerprintHelper.getInstance().isFingerprintAvailable());
            }
            GestureLockStore.saveGestureLock(gestureLockBean);
            return true;
        } else {
            tipView.setText("与上次绘制不一致,请重新绘制");
            tipView.setTextColor(Color.parseColor("#ff5640"));
            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            tipView.setText("绘制解锁图案");
                            tipView.setTextColor(Color.parseColor("#ffffff"));
                        }
                    });
            return false;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, GestureActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        ImageView header = findViewById(R.id.iv_header);
        // The avatar is circle-cropped, and the default avatar is used both while loading and on
        // error.
        ImageLoaderManager.with(this).load(UserSession.getCurrentUser().getHeadimage())
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .circleCrop()
                .into(header);

        tipView = findViewById(R.id.tv_tip);
        gestureView = findViewById(R.id.gesture_view);

        // The title bar is pushed below the status bar; the cast requires the title layout's
        // parent to be a RelativeLayout.
        ConstraintLayout layout = findViewById(R.id.constrain_title);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.topMargin = StatusBarUtils.getStatusBarHeight(this);
        layout.setLayoutParams(layoutParams);
    }

    @Override
    protected void initListener() {
        initMode = getIntent().getBooleanExtra(INIT_KEY, false);
        bindGestureEvents();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gesture;
    }
}
