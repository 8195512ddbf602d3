package com.veltenor.note.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.ApiService;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.bean.RemoteLogin;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Test helper: signs a new user up and in through the API server stand-in, as the login screens do. */
final class MineSignIn {
    private static final AtomicInteger NEXT = new AtomicInteger();

    static final String PASSWORD = "secret12";

    /** Registers a new phone number, stores its tokens and user as the app does, and returns the server's user. */
    static Store.User signIn() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        readyToasts();
        Store store = AppStart.server().store();
        String phone = "1390000" + String.format("%04d", NEXT.incrementAndGet());
        AppStart.signUp(phone, PASSWORD);
        return store.user(phone);
    }

    /** Home opened on its Mine tab, as the Mine tab's callers open it. */
    static ActivityController<HomeActivity> openMineTab() {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("page_id", HomeActivity.PAGE_MINE)).setup().visible();
    }

    /**
     * Readies ToastUtils.showToast under Robolectric, whose Toast.makeText refuses the null text that showToast builds
     * its first toast with (a device takes it): hands it a toast of its own layout to reuse. Returns nothing.
     */
    static void readyToasts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Toast toast = Toast.makeText(app, "", Toast.LENGTH_SHORT);
        toast.setView(LayoutInflater.from(app).inflate(R.layout.toast_common_tip, null));
        Field field = ToastUtils.class.getDeclaredField("toast");
        field.setAccessible(true);
        field.set(null, toast);
    }

    /** The text of the latest toast, plain or of showToast's layout. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView tv = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app's background calls to the stand-in finish and their results reach the main thread. */
    static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
