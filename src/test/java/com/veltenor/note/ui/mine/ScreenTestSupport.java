package com.veltenor.note.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltenor.note.AppStart;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.fail;

/** For the screen tests: a user signed in through the server stand-in, and waiting for and finding what shows. */
public class ScreenTestSupport {
    private static int nextPhone = 1000;

    /** Signs up a new user on the server stand-in as the app does (SMS code) and keeps the tokens where the app reads them. */
    public static String signIn() throws Exception {
        ApiServer server = AppStart.server();
        String phone = "1380013" + (nextPhone++);
        post(server, "api/vcode/send", "address", phone, "type", "register");
        JsonObject data = post(server, "api/register/mobile", "address", phone,
                "vcode", server.store().issuedCode(phone), "password", "secret123");
        SpUtils.getSp("access_token").put("access_token", data.get("access_token").getAsString());
        SpUtils.getSp("access_token").put("refresh_token", data.get("refresh_token").getAsString());
        SpUtils.getInstance("user").put("user", "{\"user_id\":" + server.store().user(phone).id + "}");
        com.veltenor.note.helper.UserSession.clearUser();
        return phone;
    }

    private static JsonObject post(ApiServer server, String path, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < pairs.length; i += 2) form.add(pairs[i], pairs[i + 1]);
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("data");
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), or fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        fail("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The texts shown under the view. */
    public static java.util.List<String> texts(View v) {
        java.util.List<String> out = new java.util.ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The shown view whose text is {@code text}, or null. */
    public static TextView findText(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user does: the click goes to the nearest view with a click listener. */
    public static void tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) fail("not shown: " + text);
        tap(v);
    }

    /** The view shows whole in its window: not 0 px, not cut off by a parent or below the window. */
    public static void onScreen(View v) {
        android.graphics.Rect shown = new android.graphics.Rect();
        String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        org.junit.Assert.assertTrue(name + " is not on screen", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0
                && v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() == v.getHeight());
    }

    /** Taps the view as a user does: the click goes to it or its nearest parent with a click listener. */
    public static void tap(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A button without words shows its picture (an image, or a drawable beside its text) and tapping it closes the page. */
    public static void tapShownToClose(android.app.Activity page, int id) {
        View v = page.findViewById(id);
        boolean shown = v instanceof android.widget.ImageView ? ((android.widget.ImageView) v).getDrawable() != null
                : ((TextView) v).getCompoundDrawablesRelative()[0] != null;
        if (!shown || v.getVisibility() != View.VISIBLE) fail("shows nothing: " + page.getResources().getResourceEntryName(id));
        v.performClick();
        ShadowLooper.idleMainLooper();
        if (!page.isFinishing()) fail("still open after " + page.getResources().getResourceEntryName(id));
    }
}
