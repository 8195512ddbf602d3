package com.veltenor.note.ui.home;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.DateUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.ui.home.activity.BlankActivity;
import com.veltenor.note.ui.home.dialog.BirthDayDialog;
import com.veltenor.note.ui.home.service.PushClickService;
import com.veltenor.note.utils.PushNotificationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static com.veltenor.note.server.ApiServer.obj;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home part's helpers as their hosts run them: push click and save, birthday greeting. */
@RunWith(RobolectricTestRunner.class)
public class HomeHelpersTest {
    private ApiServer server;

    @Before
    @After
    public void freshInstall() throws Exception {
        server = AppStart.server();
        HomeTestSupport.freshInstall();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pushClickIsReportedAndOpensTheAppAndAPushIsSaved() throws Exception {
        List<String> clicks = new CopyOnWriteArrayList<>();
        server.open("PATCH", "api/push/click", call -> {
            clicks.add(call.body);
            return obj("code", 200);
        });
        Application app = RuntimeEnvironment.getApplication();
        String push = "{\"ddjz_push_id\":\"p42\",\"ddjz_action\":\"openNativePage\",\"ddjz_target\":\"wallet\"}";

        PushNotificationUtils.handlePushClick(app, push, false);
        Intent click = shadowOf(app).getNextStartedService();
        assertEquals(PushClickService.CLICK_PUSH_ACTION, click.getAction());
        Robolectric.buildIntentService(PushClickService.class, click).create().handleIntent();
        waitFor(() -> !clicks.isEmpty());
        assertTrue(clicks.get(0).contains("\"ddjz_push_id\":\"p42\""));
        // The app is not running: it starts from the launcher screen with the push.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(push, open.getStringExtra("push_data"));

        PushNotificationUtils.reportPushClick(app, push);
        Intent save = shadowOf(app).getNextStartedService();
        assertNull(save.getAction());
        Robolectric.buildIntentService(PushClickService.class, save).create().handleIntent();
        waitFor(() -> SpUtils.getInstance("push").getString("last_push", "").contains("p42"));
        assertEquals(1, clicks.size());
    }

    @Test
    public void birthdayGreetingPlaysOnceADayAndCloses() throws Exception {
        HomeTestSupport.signIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BirthDayDialog dialog = new BirthDayDialog();
        Bundle args = new Bundle();
        args.putString(BirthDayDialog.VIDEO_PATH_KEY, "file:///sdcard/birthday.mp4");
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), BirthDayDialog.class.getSimpleName());
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.getDialog().isShowing());
        String today = DateUtils.format(System.currentTimeMillis(), DateUtils.DATE_PATTERN);
        assertTrue(SpUtils.getInstance("global").getBoolean(today + UserSession.getUserId()));
        assertFalse(dialog.isCancelable());
        View close = dialog.getView().findViewById(R.id.img_close);
        assertNotNull(close);
        close.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
