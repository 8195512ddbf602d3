/*
 * Exercises the home helpers under Robolectric against the local ApiServer. Each test registers
 * routes with server.open, drives app code on a real activity or service, and pumps the main
 * looper through HomeTestSupport until answers arrive. The hook running before and after every
 * test resets process-wide state (screens, event bus, user, preference and FileProvider caches) so
 * one test's leftovers cannot satisfy another's assertions. Screens the app starts are read from
 * the shadow application's queue of started activities and services, then opened or run by hand.
 */
package com.veltenor.note.ui.home;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.AppStart;
import com.veltenor.note.QnApplication;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.ui.common.MiPushActivity;
import com.veltenor.note.ui.home.activity.AdBackStageActivity;
import com.veltenor.note.ui.home.activity.BlankActivity;
import com.veltenor.note.ui.home.dialog.AppVersionUpdateDialog;
import com.veltenor.note.ui.home.dialog.BirthDayDialog;
import com.veltenor.note.ui.home.fragment.SplashFragment;
import com.veltenor.note.ui.home.helper.UpdateAppHelper;
import com.veltenor.note.ui.home.service.PushClickService;
import com.veltenor.note.utils.PushNotificationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.veltenor.note.server.ApiServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home part's helpers as their hosts run them: update check and prompt, push click and save, the launch screen after time in the background, birthday greeting. */
@RunWith(RobolectricTestRunner.class)
public class HomeHelpersTest {
    /**
     * Refetched from AppStart in every reset, and routes are added to it per test.
     */
    private ApiServer server;

    @Before
    @After
    public void freshInstall() throws Exception {
        server = AppStart.server();
        HomeTestSupport.freshInstall();
        // The stand-in's answer when no newer release is published.
        server.open("GET", "api/app/update", call -> new com.google.gson.JsonObject());
    }

    /** The update prompt shown on the screen, or null. */
    private static AppVersionUpdateDialog prompt(AppCompatActivity screen) {
        // Scans every fragment instead of a tag lookup; isAdded excludes a dismissed dialog still
        // listed, so null means no prompt is currently up.
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppVersionUpdateDialog && f.isAdded()) return (AppVersionUpdateDialog) f;
        }
        return null;
    }

    @Test
    public void updatePromptDownloadsAndInstallsAndStopsAfterTwoCloses() throws Exception {
        // A newer release is published on the server, its package served beside it.
        server.open("GET", "release/note.apk", call -> new ApiServer.Raw("APK"));
        server.open("GET", "api/app/update", call -> obj("need_update", 1, "version", "9.9.9",
                "VserionSynopsis", "修复问题\\n更快", "appurl", server.baseUrl() + "release/note.apk"));
        AppCompatActivity home = HomeTestSupport.open(AppCompatActivity.class, null);
        UpdateAppHelper helper = new UpdateAppHelper(home);
        home.getLifecycle().addObserver(helper);
        Application app = RuntimeEnvironment.getApplication();
        // The shadow package manager reports that this app may request package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);

        helper.checkAppVersion();
        // The check answers asynchronously; waitUntil idles the looper in 50 ms steps, failing
        // after 300 steps (15 s).
        HomeTestSupport.waitUntil(() -> prompt(home) != null);
        View shown = prompt(home).getDialog().getWindow().getDecorView();
        assertEquals("9.9.9", ((TextView) shown.findViewById(R.id.tv_version)).getText().toString());
        // The route sends the synopsis with an escaped backslash-n, and the view shows a real line
        // break, so the text is unescaped before display.
        assertEquals("修复问题\n更快", ((TextView) shown.findViewById(R.id.tv_synopsis)).getText().toString());
        shown.findViewById(R.id.btn_update).performClick();
        // Peek leaves the intent queued so the next line can take it; the download finishes off
        // the main thread.
        HomeTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is exposed through the FileProvider authority, which is why the reset clears
        // FileProvider's path cache between tests.
        assertEquals("com.veltenor.note.fileProvider", install.getData().getAuthority());

        // Closed twice, the prompt no longer shows.
        for (int closes = 0; closes < 2; closes++) {
            // Each pass reruns the check, closes by the icon, and idles the looper so the
            // dismissal completes before asserting it gone.
            helper.checkAppVersion();
            HomeTestSupport.waitUntil(() -> prompt(home) != null);
            ImageView close = prompt(home).getDialog().findViewById(R.id.iv_close);
            assertNotNull(close.getDrawable());
            close.performClick();
            ShadowLooper.idleMainLooper();
            assertNull(prompt(home));
        }
        helper.checkAppVersion();
        // One real second plus one second of looper time gives a late answer the chance to arrive,
        // so null here means suppressed, not slow.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(prompt(home));
    }

    @Test
    public void pushClickIsReportedAndOpensTheAppAndAPushIsSaved() throws Exception {
        // Copy-on-write so additions from the route handler's thread are visible to the test's
        // reads without locking.
        List<String> clicks = new CopyOnWriteArrayList<>();
        server.open("PATCH", "api/push/click", call -> {
            clicks.add(call.body);
            return obj("code", 200);
        });
        Application app = RuntimeEnvironment.getApplication();
        // The id p42 is later checked both in the reported click body and in the saved record.
        String push = "{\"ddjz_push_id\":\"p42\",\"ddjz_action\":\"openNativePage\",\"ddjz_target\":\"wallet\"}";

        // The notification is tapped: its message reaches MiPushActivity.
        Intent tapped = new Intent(app, MiPushActivity.class).putExtra("body", obj("body", obj("custom", push)).toString());
        // The extra nests the push string twice: body holds JSON whose body.custom is the push.
        MiPushActivity notice = HomeTestSupport.open(MiPushActivity.class, tapped);
        assertTrue(notice.isFinishing());
        Intent click = shadowOf(app).getNextStartedService();
        assertEquals(PushClickService.CLICK_PUSH_ACTION, click.getAction());
        // Robolectric does not run started services, so the captured intent is handed to a built
        // IntentService and handled directly.
        Robolectric.buildIntentService(PushClickService.class, click).create().handleIntent();
        HomeTestSupport.waitUntil(() -> !clicks.isEmpty());
        assertTrue(clicks.get(0).contains("\"ddjz_push_id\":\"p42\""));
        // It starts the app from the launcher screen with the push.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(push, open.getStringExtra("push_data"));

        // The second path starts the same service with no action; after it runs, clicks still has
        // one entry, so saving does not report the click again.
        PushNotificationUtils.reportPushClick(app, push);
        Intent save = shadowOf(app).getNextStartedService();
        assertNull(save.getAction());
        Robolectric.buildIntentService(PushClickService.class, save).create().handleIntent();
        HomeTestSupport.waitUntil(() -> SpUtils.getInstance("push").getString("last_push", "").contains("p42"));
        assertEquals(1, clicks.size());
    }

    @Test
    public void comingBackAfterTwoMinutesInTheBackgroundShowsTheLaunchScreen() throws Exception {
        HomeTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // setLong(null, ...) shows backgroundTime is static; reflection backdates the moment the
        // app left the foreground instead of waiting minutes.
        Field since = QnApplication.class.getDeclaredField("backgroundTime");
        since.setAccessible(true);

        // A short trip to the background: nothing shows.
        screen.pause().stop();
        // Stopped and restarted at once, the elapsed time is near zero, so no activity is queued.
        screen.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        // Three minutes away: the launch screen (ad or splash) shows on return.
        screen.pause().stop();
        // Written between stop and restart, the value read on return is 180000 ms old, past the
        // two-minute limit the test name states.
        since.setLong(null, System.currentTimeMillis() - 3 * 60 * 1000);
        screen.restart().resume();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(AdBackStageActivity.class.getName(), back.getComponent().getClassName());
        AdBackStageActivity launch = HomeTestSupport.open(AdBackStageActivity.class, back);
        // The launch screen resolves to SplashFragment in ad_container; the wait covers the time
        // that takes.
        HomeTestSupport.waitUntil(() -> launch.getSupportFragmentManager().findFragmentById(R.id.ad_container) instanceof SplashFragment);
    }

    @Test
    public void birthdayGreetingPlaysOnceADayAndCloses() throws Exception {
        HomeTestSupport.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BirthDayDialog dialog = new BirthDayDialog();
        Bundle args = new Bundle();
        args.putString(BirthDayDialog.VIDEO_PATH_KEY, "file:///sdcard/birthday.mp4");
        dialog.setArguments(args);
        // Idling after show lets the fragment transaction commit so getDialog and getView are
        // available.
        dialog.show(host.getSupportFragmentManager(), BirthDayDialog.class.getSimpleName());
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.getDialog().isShowing());
        String today = DateUtils.format(System.currentTimeMillis(), DateUtils.DATE_PATTERN);
        // The once-a-day key is today's date in DATE_PATTERN followed by the user id, in the
        // global preferences, set once the dialog shows.
        assertTrue(SpUtils.getInstance("global").getBoolean(today + UserSession.getUserId()));
        // Not cancelable, so back and outside taps do not dismiss it; the close icon does.
        assertFalse(dialog.isCancelable());
        ImageView close = dialog.getView().findViewById(R.id.img_close);
        assertNotNull(close.getDrawable());
        close.performClick();
        ShadowLooper.idleMainLooper();
        // isAdded false confirms the fragment itself was removed, not just its window hidden.
        assertFalse(dialog.isAdded());
    }
}
