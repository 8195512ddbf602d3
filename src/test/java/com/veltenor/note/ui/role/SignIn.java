package com.veltenor.note.ui.role;

import com.veltenor.note.AppStart;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.ApiService;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.login.bean.RemoteLogin;

import org.robolectric.RuntimeEnvironment;

/** Test helper: a new user signs up by SMS code through the server stand-in and is signed in, as the login screens do. */
final class SignIn {
    static ApiServer server;

    static Store.User newUser() throws Exception {
        server = AppStart.server();
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        AppStart.signUp(phone, "pass1234");
        return server.store().user(phone);
    }

    /** Lets the main looper run until the condition holds (the app's requests go to the server on io threads). */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        org.junit.Assert.assertTrue("not in time; last toast: " + toast(), condition.getAsBoolean());
    }

    /** The text of the latest toast, plain or in the app's own toast view (ToastUtils.showToast). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return ((android.widget.TextView) toast.getView().findViewById(com.veltenor.note.R.id.tv)).getText().toString();
    }

    /** Lays the list out and taps the row at the position, as a finger would. */
    static void tap(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
