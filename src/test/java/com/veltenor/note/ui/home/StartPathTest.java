/*
 * Robolectric tests that start the app as the launcher does, through BlankActivity, and check
 * where it leads for each login state. On a first run it leads to Welcome and keeps any deep link
 * as a sticky BundleEvent, a welcomed but signed-out user goes to Login, and a signed-in user goes
 * through Splash to Home. Home then opens the linked page, switches tabs, posts device info and
 * exits on a second back press. launch builds the launcher intent with an optional deep link, and
 * shown reports whether a tab's fragment is visible.
 */
package com.veltenor.note.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.event.BundleEvent;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.home.activity.BlankActivity;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.activity.SplashActivity;
import com.veltenor.note.ui.login.activity.WelcomeActivity;
import com.veltenor.note.ui.mine.activity.WalletActivity;
import com.veltenor.note.ui.mine.fragment.MineFragment;
import com.veltenor.note.ui.record.activity.CalendarBillActivity;
import com.veltenor.note.ui.record.fragment.WalletFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The start path as the launcher starts it: BlankActivity with or without a deep link, by login state, on to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    @After
    public void freshInstall() throws Exception {
        // Only the call matters here; the server it returns is not kept.
        AppStart.server();
        ToastUtils.setEnabled(true);
        HomeTestSupport.freshInstall();
    }

    private static BlankActivity launch(String deepLink) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), BlankActivity.class);
        if (deepLink != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(deepLink));
        return HomeTestSupport.open(BlankActivity.class, intent);
    }

    /**
     * Looks only at the first fragment of the given class; if that fragment is hidden the answer
     * is false, and it is also false when no such fragment exists.
     */
    private static boolean shown(HomeActivity home, Class<?> page) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return !f.isHidden();
        }
        return false;
    }

    @Test
    public void firstRunShowsWelcomeAndKeepsTheDeepLinkForHome() throws Exception {
        // On a first run BlankActivity stays open with one content child, and within 3000 ms it
        // moves on to WelcomeActivity and finishes.
        BlankActivity blank = launch("ddjzlite://openNativePage/wallet");
        assertFalse(blank.isFinishing());
        assertEquals(1, ((android.view.ViewGroup) blank.findViewById(android.R.id.content)).getChildCount());
        HomeTestSupport.next(WelcomeActivity.class, 3000);
        assertTrue(blank.isFinishing());
        // The last path part of the link, "wallet", waits as the url in a sticky BundleEvent until
        // Home reads it.
        BundleEvent kept = EventBus.getDefault().getStickyEvent(BundleEvent.class);
        assertEquals("wallet", kept.bundle.getString("url"));

        // Welcomed before (the "user" preferences exist) but signed out: on to login.
        SpUtils.getSp("user").put("welcomed", true);
        // Once the "welcomed" flag is set, a launch with no deep link leads to LoginActivity for
        // the signed-out user.
        launch(null);
        HomeTestSupport.next(LoginActivity.class, 3000);
    }

    @Test
    public void returningUserGoesThroughSplashToHomeWhichOpensTheDeepLinkAndTheTabs() throws Exception {
        HomeTestSupport.signIn();
        // A copy-on-write list lets the route handler add entries while the test thread polls the
        // list.
        List<Map<String, String>> devices = new CopyOnWriteArrayList<>();
        AppStart.server().route("POST", "api/device/info", call -> {
            devices.add(call.params);
            return null;
        });
        launch("ddjzlite://openNativePage/wallet");
        SplashActivity splash = HomeTestSupport.next(SplashActivity.class, 1000);
        // The splash may take up to 8000 ms before it hands over to Home.
        HomeActivity home = HomeTestSupport.next(HomeActivity.class, 8000);
        assertTrue(splash.isFinishing());
        // The deep link waited as a sticky event; Home opens its page.
        HomeTestSupport.next(WalletActivity.class, 2000);

        // Five tabs, the first shown; a tap shows another tab's page.
        View wallet = home.findViewById(R.id.tab_wallet);
        View mine = home.findViewById(R.id.tab_mine);
        assertTrue(wallet.isSelected());
        assertTrue(shown(home, WalletFragment.class));
        mine.performClick();
        // Idling the main looper lets the fragment change from the click run before the tabs are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(mine.isSelected());
        assertFalse(wallet.isSelected());
        assertTrue(shown(home, MineFragment.class));
        assertFalse(shown(home, WalletFragment.class));

        // Home open, logged in: a deep link closes the launcher screen at once and Home opens the page.
        BlankActivity blank = launch("ddjzlite://openNativePage/calendar_bill");
        // When Home is already open and the user is logged in, BlankActivity finishes during
        // launch, before the page opens.
        assertTrue(blank.isFinishing());
        HomeTestSupport.next(CalendarBillActivity.class, 2000);

        // The "mine" route opens Home on its PAGE_ID.
        Bundle bundle = new Bundle();
        bundle.putString("url", "mine");
        // The "mine" url starts a fresh HomeActivity, whose mine tab must be both selected and
        // showing.
        com.veltenor.note.ui.common.x5web.WebRouter.openPage(home, "openNativePage", bundle);
        HomeActivity onMine = HomeTestSupport.next(HomeActivity.class, 1000);
        assertTrue(onMine.findViewById(R.id.tab_mine).isSelected());
        assertTrue(shown(onMine, MineFragment.class));

        // Home sends this device's description (DeviceInfoHelper) a while after it opens.
        HomeTestSupport.waitUntil(() -> !devices.isEmpty());
        // The first device post must carry the app package and "phone" as the device type.
        assertEquals("com.veltenor.note", devices.get(0).get("app_package"));
        assertEquals("phone", devices.get(0).get("device_type"));

        // Back once warns; back again within 2 s leaves the app.
        home.onBackPressedSupport();
        // The first back press only shows the warning toast and leaves Home open.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // System.exit consults checkExit, which throws here, so the JVM survives and the test can
        // read the exit status; checkPermission is left empty so every other check passes while
        // this manager is installed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            home.onBackPressedSupport();
            // Reached only if the second back press did not call System.exit.
            fail("the app did not exit");
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // The earlier manager is put back even if an assertion fails, so later tests keep
            // normal exit behaviour.
            System.setSecurityManager(old);
        }
        // Both Home instances finish before the exit, and leaving the app does not sign the user
        // out.
        assertTrue(home.isFinishing());
        assertTrue(onMine.isFinishing());
        assertTrue(UserSession.isLoggedIn());
    }
}
