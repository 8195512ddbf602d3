/*
 * Drives the gesture lock screens with synthetic touches and reads the saved lock state back
 * through GestureLockStore. draw turns node numbers into points on the pattern view: a DOWN at the
 * first node, a MOVE at each later node, and an UP at the last. The first test sets a pattern in
 * GestureActivity's setup mode, then switches the lock off in LockSettingActivity. The second test
 * fakes fingerprint hardware with one enrolled print, turns the lock on, then turns on the
 * fingerprint switch.
 */
package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.helper.GestureLockStore;
import com.veltenor.note.ui.mine.activity.GestureActivity;
import com.veltenor.note.ui.mine.activity.LockSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock: drawing the pattern twice from the settings, then turning the lock off in its settings; the fingerprint switch once it is on. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /** Draws through the given nodes (1-9, row by row) of the 3x3 pattern view. */
    private static void draw(View view, int... nodes) {
        // Each node is the centre of a cell a third of the shorter side wide. With a 300-pixel
        // side, node 6 has column (6-1)%3=2 and row (6-1)/3=1, which gives x=250 and y=150.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < nodes.length; i++) {
            float x = cell * ((nodes[i] - 1) % 3) + cell / 2, y = cell * ((nodes[i] - 1) / 3) + cell / 2;
            // The first node starts the gesture; every later node is a move, so the view links the
            // nodes in the order given.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The gesture ends at the last node's point, and this UP is what makes the view judge
            // the pattern.
            if (i == nodes.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void setsThePatternDrawnTwiceAndTurnsTheLockOff() throws Exception {
        MineSignIn.signIn();
        // is_init set to true opens the screen in setup mode, which asks for the pattern twice.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureActivity.class).putExtra("is_init", true);
        GestureActivity gesture = Robolectric.buildActivity(GestureActivity.class, intent).setup().visible().get();
        View pattern = gesture.findViewById(R.id.gesture_view);
        TextView tip = gesture.findViewById(R.id.tv_tip);

        // Three nodes fall below the four-node minimum and are refused.
        draw(pattern, 1, 2, 3);
        assertEquals("至少连接4个节点", tip.getText().toString());
        draw(pattern, 1, 2, 3, 6);
        assertEquals("再次绘制解锁图案", tip.getText().toString());
        // A second drawing that differs from the first is refused, and the lock is still not
        // saved.
        draw(pattern, 1, 2, 3, 5);
        assertEquals("与上次绘制不一致,请重新绘制", tip.getText().toString());
        assertFalse(GestureLockStore.loadGestureLock().isOpen());
        draw(pattern, 1, 2, 3, 6);

        assertTrue(gesture.isFinishing());
        assertTrue(GestureLockStore.loadGestureLock().isOpen());
        // The pattern is stored as its node numbers in the order they were drawn.
        assertEquals("1236", GestureLockStore.loadGestureLock().getGesturePwd());
        Intent next = shadowOf(gesture).getNextStartedActivity();
        assertEquals(LockSettingActivity.class.getName(), next.getComponent().getClassName());

        LockSettingActivity lock = Robolectric.buildActivity(LockSettingActivity.class, next).setup().get();
        android.widget.CompoundButton onOff = lock.findViewById(R.id.switch_gesture);
        assertTrue(onOff.isChecked());
        // Unchecking the switch saves the lock as off and hides the reset row.
        onOff.setChecked(false);
        assertFalse(GestureLockStore.loadGestureLock().isOpen());
        assertEquals(View.GONE, lock.findViewById(R.id.cl_reset).getVisibility());
    }

    @Test
    public void savesTheFingerprintSwitchAfterTheLockIsTurnedOnInTheSettings() throws Exception {
        MineSignIn.signIn();
        // The fingerprint feature, the detected hardware and one enrolled print are all set so
        // that the settings screen offers the fingerprint option.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        LockSettingActivity lock = Robolectric.buildActivity(LockSettingActivity.class).setup().visible().get();
        // The gesture switch must be turned on first, because the fingerprint row is only shown
        // after that.
        lock.findViewById(R.id.switch_gesture).performClick();
        View touch = lock.findViewById(R.id.switch_touch);
        assertTrue(touch.isShown());
        touch.performClick();
        assertTrue(GestureLockStore.loadGestureLock().isOpenFingerCheck());
    }
}
