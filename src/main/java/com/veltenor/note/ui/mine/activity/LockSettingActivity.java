/*
 * Shows and edits the stored gesture-lock settings: a switch for the gesture lock, a switch for
 * fingerprint checking, and a reset row that opens GestureActivity. refreshSwitches loads the
 * GestureLockBean from GestureLockStore into lockBean and the switches. Each switch change writes
 * lockBean back at once, so lockBean has to be loaded before any listener fires. For that reason
 * initListener refreshes before binding, and onNewIntent reloads from the store when the activity
 * receives a new intent.
 */
package com.veltenor.note.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltenor.note.R;
import com.veltenor.note.helper.GestureLockStore;
import com.veltenor.note.library.base.BaseActivity;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.mine.bean.GestureLockBean;
import com.veltenor.note.utils.FingerprintHelper;
import com.veltenor.note.widget.switcher.SwitchButton;

public class LockSettingActivity extends BaseActivity implements SwitchButton.CheckedChangeListener {
    private SwitchButton gestureSwitch;
    private SwitchButton touchSwitch;
    private TextView resetGestureView;
    private TextView backView;

    /**
     * The bean the switch handlers change and save; it is replaced on each refresh.
     */
    private GestureLockBean lockBean;

    private ConstraintLayout resetContainer;
    private ConstraintLayout touchContainer;

    private void refreshSwitches() {
        lockBean = GestureLockStore.loadGestureLock();
        // In initListener this runs before any listener is attached.
        gestureSwitch.setChecked(lockBean.isOpen());
        touchSwitch.setChecked(lockBean.isOpenFingerCheck());
    }

    private void bindListeners() {
        backView.setOnClickListener(this::onBackClick);
        resetContainer.setOnClickListener(this::onResetClick);
        gestureSwitch.setOnCheckedChangeListener(this);
        // The fingerprint switch gets a listener here if the gesture lock is already on, else when
        // the gesture lock is turned on.
        if (gestureSwitch.isChecked()) {
            touchSwitch.setOnCheckedChangeListener(this);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onResetClick(View v) {
        // Reset opens the gesture screen only while the gesture switch is on.
        if (gestureSwitch.isChecked()) {
            GestureActivity.start(this);
        } else {
            ToastUtils.show("当前未开启手势密码");
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LockSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        backView = findViewById(R.id.tv_back6);
        gestureSwitch = findViewById(R.id.switch_gesture);
        touchSwitch = findViewById(R.id.switch_touch);
        resetGestureView = findViewById(R.id.tv_reset_gesture);
        resetContainer = findViewById(R.id.cl_reset);
        touchContainer = findViewById(R.id.cl_touch);
        // The fingerprint row stays hidden on devices where fingerprint is reported as
        // unavailable.
        if (!FingerprintHelper.getInstance().isFingerprintAvailable()) {
            touchContainer.setVisibility(View.GONE);
        } else {
            touchContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_gesture:
                lockBean.setOpen(isChecked);
                GestureLockStore.saveGestureLock(lockBean);
                // Turning the gesture lock off hides the fingerprint and reset rows, but the
                // stored fingerprint flag is left unchanged.
                if (!isChecked) {
                    touchContainer.setVisibility(View.GONE);
                    resetContainer.setVisibility(View.GONE);
                } else {
                    resetContainer.setVisibility(View.VISIBLE);
                    touchSwitch.setOnCheckedChangeListener(this);
                    // The fingerprint row comes back only when the device reports fingerprint as
                    // available.
                    touchContainer.setVisibility(FingerprintHelper.getInstance().isFingerprintAvailable() ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.switch_touch:
                lockBean.setOpenFingerCheck(isChecked);
                GestureLockStore.saveGestureLock(lockBean);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        refreshSwitches();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshSwitches();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_lock_setting;
    }
}
