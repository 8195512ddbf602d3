/*
 * Robolectric tests for fingerprint unlock at start. lockedFromSplash signs up a user, fakes a
 * sensor with one enrolled finger, saves a gesture lock with the fingerprint check on, runs
 * SplashActivity, and opens the UnLockGestureActivity it starts, with FingerLockDialog showing.
 * Each test then drives the shadow sensor: success leads to Home and carries push_data along,
 * failure toasts and stays locked, and cancelling closes the dialog and stops its scan. Each call
 * signs up with its own phone number.
 */
package com.veltenor.note.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.GestureLockStore;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.SplashActivity;
import com.veltenor.note.ui.login.activity.UnLockGestureActivity;
import com.veltenor.note.ui.login.dialog.FingerLockDialog;
import com.veltenor.note.ui.mine.bean.GestureLockBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fingerprint unlock at start: the lock set in the settings with the fingerprint check on, one finger enrolled.
 * The shadow's fingerprint state is process-wide, so FingerprintHelper works as the app leaves it (kept from an
 * earlier test or made here).
 */
@RunWith(RobolectricTestRunner.class)
public class FingerUnlockTest {

    /** Signs in, turns the lock and fingerprint check on, and opens the lock screen the splash starts. */
    private static UnLockGestureActivity lockedFromSplash(String phone) throws Exception {
        // Makes sure the test server is set up before the sign-up reaches it.
        LoginTests.server();
        AppStart.signUp(phone, "secret123");
        Context app = RuntimeEnvironment.getApplication();
        // The device must report the fingerprint feature, detected hardware and an enrolled finger
        // (1 here).
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = sensor();
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        GestureLockBean lock = new GestureLockBean();
        lock.setOpen(true);
        lock.setGesturePwd("1235");
        lock.setOpenFingerCheck(true);
        GestureLockStore.saveGestureLock(lock);

        // push_data "p" is a marker that the tests expect to find again on the intent to Home.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("push_data", "p")).setup().get();
        // The splash finishes asynchronously; the activity it started is then read from its
        // shadow.
        LoginTests.await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnLockGestureActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the window and idling runs the pending posts, so the dialog is in
        // place before the test looks for it.
        UnLockGestureActivity unlock = Robolectric.buildActivity(UnLockGestureActivity.class, next).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertNotNull(LoginTests.dialog(unlock, FingerLockDialog.class));
        return unlock;
    }

    private static ShadowFingerprintManager sensor() {
        // The shadow is extracted afresh on each call from the application's FingerprintManager.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
    }

    @Test
    public void enrolledFingerUnlocksToHome() throws Exception {
        UnLockGestureActivity unlock = lockedFromSplash("15912340601");
        // The shadow delivers success at once, so the lock screen has already finished and started
        // Home.
        sensor().authenticationSucceeds();
        assertTrue(unlock.isFinishing());
        Intent home = shadowOf(unlock).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The push_data from the splash passes through the lock screen to Home unchanged.
        assertEquals("p", home.getStringExtra("push_data"));
    }

    @Test
    public void unknownFingerStaysLockedAndTheButtonLeavesTheGesturePad() throws Exception {
        UnLockGestureActivity unlock = lockedFromSplash("15912340602");
        sensor().authenticationFails();
        // An unknown finger gives the retry toast and the lock screen stays open.
        assertEquals("验证失败,请重试", LoginTests.toast());
        assertFalse(unlock.isFinishing());

        // Cancel removes the fingerprint dialog but not the lock screen, which falls back to its
        // gesture pad.
        LoginTests.dialog(unlock, FingerLockDialog.class).getDialog().findViewById(R.id.tv_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(LoginTests.dialog(unlock, FingerLockDialog.class));
        assertFalse(unlock.isFinishing());
    }

    /** The fingerprint dialog of a second lock screen, cancelled like the first, stops its scan too. */
    @Test
    public void cancellingAgainStopsTheNextScan() throws Exception {
        // Two users in turn, each reaching a lock screen and cancelling its fingerprint dialog.
        for (String phone : new String[]{"15912340603", "15912340604"}) {
            UnLockGestureActivity unlock = lockedFromSplash(phone);
            LoginTests.dialog(unlock, FingerLockDialog.class).getDialog().findViewById(R.id.tv_cancel).performClick();
            ShadowLooper.idleMainLooper();
        }
        // The shadow throws IllegalStateException when no authentication is pending, so this shows
        // that the second cancel also stopped its scan.
        assertThrows(IllegalStateException.class, sensor()::authenticationSucceeds);
    }
}
