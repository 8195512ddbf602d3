package com.veltenor.note.ui.login;

import com.veltenor.note.AppStart;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;

import android.widget.Toast;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** What the login tests share: the API server stand-in on loopback, toasts on, and waiting for the network. */
final class LoginTests {

    private LoginTests() {
    }

    static ApiServer server() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        return AppStart.server();
    }

    /** Signs the account in as LoginPresenter leaves it: tokens stored and the user saved in the session. */
    static void signIn(ApiServer server, Store.User account) {
        String[] tokens = server.store().signIn(account);
        SpUtils.with("access_token").putString("access_token", tokens[0]);
        SpUtils.with("access_token").putString("refresh_token", tokens[1]);
        User user = new User();
        user.setUser_id(account.id);
        user.setMobile(account.phone);
        UserSession.saveUser(user);
    }

    /** The text of the last toast, plain or with the app's icon view (ToastUtils.showToast). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.tv)).getText().toString();
    }

    /** The shown dialog of that class on the screen, or null. */
    static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) return type.cast(f);
        }
        return null;
    }

    /** Runs the main looper until {@code done} holds (network answers arrive on io threads), at most 15 s. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }
}
