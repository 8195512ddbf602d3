package com.veltenor.note.ui.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltenor.note.AppStart;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ActivityStack;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** For the start-path tests: a user signed up on the server stand-in, and following the screens the app starts. */
public class HomeTestSupport {
    private static int nextPhone = 2000;
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Starts the screen as the system does for the intent, and keeps it to be closed after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        OPENED.add(controller);
        return controller.setup().visible().get();
    }

    /** As after a fresh install: no user, no sticky events; screens of an earlier test leave the process-wide bus and caches (preferences, file provider roots). */
    public static void freshInstall() throws Exception {
        // Closes the screens an earlier test opened, so their timers and requests stop.
        for (ActivityController<?> screen : OPENED) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException | AssertionError alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        OPENED.clear();
        EventBus.getDefault().removeAllStickyEvents();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object old : new ArrayList<>(((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(old);
        }
        UserSession.clearUser();
        ActivityStack.getActivityStack().clear();
        Field cache = SpUtils.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Signs a new user up on the server stand-in (SMS code) and keeps tokens and user where the app keeps them after login. */
    public static String signIn() throws Exception {
        ApiServer server = AppStart.server();
        String phone = "1390013" + (nextPhone++);
        call(server, "api/vcode/send", "address", phone, "type", "register");
        JsonObject tokens = call(server, "api/register/mobile", "address", phone,
                "vcode", server.store().issuedCode(phone), "password", "secret123");
        String token = tokens.get("access_token").getAsString();
        SpUtils.getSp("access_token").put("access_token", token);
        SpUtils.getSp("access_token").put("refresh_token", tokens.get("refresh_token").getAsString());
        JsonObject user = call(server, "api/user/info?access_token=" + token).getAsJsonObject("user");
        UserSession.saveUser(JsonUtils.fromJson(user.toString(), User.class));
        return phone;
    }

    /** POSTs the pairs as a form, or GETs when there are none; returns the envelope's data. */
    private static JsonObject call(ApiServer server, String path, String... pairs) throws Exception {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path);
        if (pairs.length > 0) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i + 1 < pairs.length; i += 2) form.add(pairs[i], pairs[i + 1]);
            request.post(form.build());
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Waits (timers run on real time) for the next screen the app starts, checks its class, and starts it. */
    public static <T extends Activity> T next(Class<T> expected, long waitMillis) throws Exception {
        Intent intent = nextIntent(waitMillis);
        if (intent == null) fail("no screen started; expected " + expected.getSimpleName());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** Runs the main looper until the condition holds (answers arrive on it), or fails after 15 s. */
    public static void waitUntil(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        if (!condition.getAsBoolean()) fail("timed out");
    }

    /** The first intent the app has started for the service, passing over the other services' intents. */
    public static Intent startedService(Class<?> service) {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no " + service.getSimpleName() + " started", started);
        } while (!service.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** The next intent the app starts within the wait, or null. */
    public static Intent nextIntent(long waitMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (long waited = 0; waited <= waitMillis; waited += 50) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) return intent;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return null;
    }
}
