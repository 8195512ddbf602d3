/*
 * Tests what a signed-in user meets. The splash loads the profile and goes to Home. The gesture
 * lock accepts only the saved pattern and locks out after five misses. A notice carries the
 * server's forced re-login message. signedIn creates a server account with a nick and signs it in.
 * locked adds an enabled lock with pattern 1235 and opens the unlock screen. draw turns node
 * numbers into touches on the gesture view. Server connections are dropped only inside
 * try/finally, so they are restored even if a wait fails.
 */
package com.veltenor.note.ui.login;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.helper.GestureLockStore;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.home.fragment.SplashFragment;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.activity.NotifyLoginActivity;
import com.veltenor.note.ui.login.activity.SplashActivity;
import com.veltenor.note.ui.login.activity.UnLockGestureActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.bean.GestureLockBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A signed-in user's way in and out: the splash, the gesture lock, and the forced re-login notice. */
@RunWith(RobolectricTestRunner.class)
public class SessionScreensTest {

    private static Store.User signedIn(String phone) throws Exception {
        ApiServer server = LoginTests.server();
        Store.User account = server.store().addUser(phone, "secret123");
        // The nick exists only in the server profile. Seeing it in the session later proves the
        // splash fetched the user.
        account.profile.addProperty("nick", "小明");
        LoginTests.signIn(server, account);
        return account;
    }

    @Test
    public void splashLoadsTheUserAndOpensHomeWithoutAnAd() throws Exception {
        signedIn("15912340401");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("push_data", (String) null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // These three waits follow the splash in order: SplashFragment in the ad container, then
        // the loaded nick, then the activity finishing.
        LoginTests.await(() -> splash.getSupportFragmentManager().findFragmentById(R.id.ad_container) instanceof SplashFragment);
        LoginTests.await(() -> "小明".equals(UserSession.getCurrentUser().getNick()));
        LoginTests.await(splash::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Nodes are numbered 1 to 9 row by row on a 3x3 grid. Node n is centred in column (n-1)%3 and
     * row (n-1)/3. For a 360 px square, the cell is 120, so node 5 lands at (180, 180). For 1,2,3
     * the events are DOWN at 1, MOVE at 2, MOVE at 3, then UP at 3 again.
     */
    private static void draw(View view, int... nodes) {
        // Width and height are 0 unless the view has been laid out, which is why locked builds the
        // screen visible.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= nodes.length; i++) {
            // The last pass, the UP, has i equal to the length, so the index is clamped to the
            // final node.
            int node = nodes[Math.min(i, nodes.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    cell * ((node - 1) % 3) + cell / 2, cell * ((node - 1) / 3) + cell / 2, 0));
        }
    }

    private static UnLockGestureActivity locked(String phone) throws Exception {
        signedIn(phone);
        GestureLockBean lock = new GestureLockBean();
        lock.setOpen(true);
        lock.setGesturePwd("1235");
        GestureLockStore.saveGestureLock(lock);
        // The push data "p" is set so the test can check it is handed on to Home after unlocking.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnLockGestureActivity.class).putExtra("push_data", "p");
        UnLockGestureActivity unlock = Robolectric.buildActivity(UnLockGestureActivity.class, intent).setup().visible().get();
        // Lets the screen finish its startup work before touches are sent.
        ShadowLooper.idleMainLooper();
        return unlock;
    }

    @Test
    public void gestureUnlocksOnlyWithTheSavedPattern() throws Exception {
        UnLockGestureActivity unlock = locked("15912340402");
        View gesture = unlock.findViewById(R.id.gesture_view);

        draw(gesture, 1, 2, 3);
        // 1,2,3 is not the saved 1235. The tip counts down the remaining tries, 4 after the first
        // miss.
        assertEquals("密码错了,还可输入4次", ((TextView) unlock.findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(unlock.isFinishing());
        // Forgotten while offline: the sign-out fails, so the lock stays.
        LoginTests.server().dropConnections(true);
        // With connections dropped, the sign-out behind "forgot" fails. Any toast means the
        // failure has been reported.
        try {
            unlock.findViewById(R.id.tv_forget).performClick();
            LoginTests.await(() -> LoginTests.toast() != null);
        } finally {
            LoginTests.server().dropConnections(false);
        }
        // A failed sign-out must leave the lock enabled.
        assertTrue(GestureLockStore.loadGestureLock().isOpen());
        draw(gesture, 1, 2, 3, 5);
        // The check runs locally, so the matching pattern finishes the screen at once, with no
        // waiting.
        assertTrue(unlock.isFinishing());
        Intent home = shadowOf(unlock).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The push data given to the lock screen reaches Home.
        assertEquals("p", home.getStringExtra("push_data"));
    }

    @Test
    public void fiveWrongPatternsClearTheLockAndSendToLogIn() throws Exception {
        UnLockGestureActivity unlock = locked("15912340404");
        // The lock is stored under the user id. The id is read here, before the lockout, while the
        // session still names the user.
        String lockKey = String.valueOf(UserSession.getUserId());
        View gesture = unlock.findViewById(R.id.gesture_view);
        // Five misses in a row trigger the lockout.
        for (int i = 0; i < 5; i++) draw(gesture, 7, 8, 9);
        // The lockout dialog appears after asynchronous work, so the test waits for it.
        LoginTests.await(() -> LoginTests.dialog(unlock, TipDialog.class) != null);
        assertFalse(GestureLockStore.loadGestureLock().isOpen());
        // The signed-out user's own lock is the one cleared.
        assertFalse(SpUtils.getInstance("gesture_lock").getString(lockKey).contains("1235"));
        // Locked out: the right pattern no longer opens home.
        draw(gesture, 1, 2, 3, 5);
        // After the lockout, even the right pattern does not open anything.
        assertFalse(unlock.isFinishing());
        LoginTests.dialog(unlock, TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
        Intent login = shadowOf(unlock).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is told which screen sent it.
        assertEquals("UnLockGestureActivity", login.getStringExtra(LoginActivity.EXTRA_INTENT_FROM));
    }

    @Test
    public void reLoginNoticeShowsTheServerMessageAndSignsOut() throws Exception {
        signedIn("15912340403");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyLoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("intent_content", "{\"success\":false,\"err_code\":\"401\",\"message\":\"账号已在别处登录\",\"data\":null}");
        NotifyLoginActivity notice = Robolectric.buildActivity(NotifyLoginActivity.class, intent).setup().get();
        // The notice shows the message field of the server's error JSON passed in as
        // intent_content.
        assertEquals("账号已在别处登录", ((TextView) notice.findViewById(R.id.tv_message)).getText().toString());

        notice.findViewById(R.id.btn_positive).performClick();
        // Confirming signs out, then finishes and opens login.
        LoginTests.await(notice::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserSession.isLoggedIn());
    }
}
