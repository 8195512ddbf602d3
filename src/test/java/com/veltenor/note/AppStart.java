package com.veltenor.note;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltenor.note.cloud.upload.FileUploader;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.utils.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. Boots the app from its manifest under Robolectric (the Application,
 * then the launcher activity, or the activity named by -Dstart.activity with string extras from
 * -Dstart.extras=key=value,key=value), lets the main looper run, follows each activity that the app starts, and for
 * each prints its class and the texts on screen and saves a PNG of its window under target/screens/.
 * The API server stand-in (stubs/server) runs on 127.0.0.1 and the app's base-URL setting (ApiConfig) points at it,
 * the upload host setting (FileUploader.setUpHost) at its file storage stand-in.
 * Run: mvn -q test -Dtest=AppStart [-Dstart.activity=com.veltenor.note.ui...] [-Dstart.extras=k=v,k2=v2]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** The activities shown, in order; tests read it after {@link #run}. */
    public static final List<Activity> shown = new ArrayList<>();

    private static ApiServer server;

    /** Starts the API server stand-in once and points the app's base-URL setting at it; tests call it too. */
    public static ApiServer server() throws java.io.IOException {
        if (server == null) server = ApiServer.start();
        ApiConfig.setBaseUrl(server.baseUrl());
        FileUploader.setUpHost(server.storage().upHost());
        return server;
    }

    /** Signs a new user up on the stand-in through the app's own calls (SMS code) and keeps tokens and user as sign-in does. */
    public static com.veltenor.note.bean.User signUp(String phone, String password) throws java.io.IOException {
        ApiServer server = server();
        com.veltenor.note.network.ApiService api = com.veltenor.note.network.RetrofitClient.getInstance().getApiService();
        api.sendSmsCode(phone, "register", "").blockingFirst();
        com.veltenor.note.ui.login.bean.RemoteLogin login = api.registerMobile(phone, server.store().issuedCode(phone), password, "").blockingFirst().data;
        com.veltenor.note.library.utils.SpUtils.getInstance("access_token").putString("access_token", login.getAccess_token());
        com.veltenor.note.library.utils.SpUtils.getInstance("access_token").putString("refresh_token", login.getRefresh_token());
        com.veltenor.note.bean.User user = api.getUserInfo().blockingFirst().data.getUser();
        com.veltenor.note.helper.UserSession.saveUser(user);
        return user;
    }

    /** Fetches the upload token, the file domain and the online parameters (the links' file host) as the home screen does at the start (HomePresenter). */
    public static void uploadReady() throws InterruptedException {
        com.veltenor.note.library.utils.SpUtils sp = com.veltenor.note.library.utils.SpUtils.getInstance("qiniu_token");
        sp.putString("qiniu_token", "");
        com.veltenor.note.library.utils.SpUtils online = com.veltenor.note.library.utils.SpUtils.getInstance("online_result");
        online.putString("online_result", "");
        new com.veltenor.note.ui.home.presenter.HomePresenter().loadMiniPrograms();
        new com.veltenor.note.ui.home.presenter.HomePresenter().loadOnLine();
        for (int i = 0; i < 200 && (sp.getString("qiniu_token", "").isEmpty() || online.getString("online_result", "").isEmpty()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // HomeActivity reads the stored parameters into AppConfig once its upload token is set.
        com.veltenor.note.utils.AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Uploads a file through the app's FileUploader and waits for its answer: the file's URL, or the failure message. */
    public static String upload(String path, String key) throws InterruptedException {
        String[] result = new String[1];
        FileUploader.getInstance().upload(path, key, new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(String url) {
                result[0] = url;
            }

            @Override
            public void onFailure(String message) {
                result[0] = message;
            }
        });
        for (int i = 0; i < 400 && result[0] == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return result[0];
    }

    @Test
    public void start() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) { System.out.println("no launcher activity in the manifest"); return; }
        } else {
            intent = new Intent().setClassName(app, name);
            for (String kv : System.getProperty("start.extras", "").split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
            }
        }
        run(intent, Integer.getInteger("start.steps", 4), Long.getLong("start.wait", 4000));
    }

    /** Starts the activity of {@code intent}, then each activity it starts in turn, up to {@code steps} screens. */
    public static void run(Intent intent, int steps, long waitMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int step = 0; intent != null && step < steps; step++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().visible().get();
            shown.add(a);
            intent = null;
            for (long waited = 0; intent == null && waited <= waitMillis; waited += 250) {
                ShadowLooper.idleMainLooper();
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) { Thread.sleep(250); ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS); }
            }
            print(a, step);
            if (intent != null && intent.getComponent() == null) intent = null;
        }
    }

    private static void print(Activity a, int step) throws Exception {
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen " + step + ": " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        for (String t : texts) System.out.println("  " + t);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File out = new File("target/screens/" + step + "-" + a.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream os = new FileOutputStream(out)) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
            System.out.println("  PNG " + out.getPath());
        }
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
