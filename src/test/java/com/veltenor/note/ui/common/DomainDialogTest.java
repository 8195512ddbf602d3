/*
 * Drives the login screen's hidden server switch through Robolectric. tapFiveTimes sets or clears
 * the debuggable bit on the application info, builds LoginActivity and clicks its root view five
 * times. The tests then read the dialog Robolectric last recorded. One test picks the test button,
 * submits a padded address and checks that the trimmed address reaches ApiConfig.BASE_URL, the
 * "global" preferences and the Retrofit client. The other checks that blank input changes nothing
 * and that a non-debuggable build opens no dialog. The @After step runs after each test and resets
 * the Retrofit client after a test has changed the base URL.
 */
package com.veltenor.note.ui.common;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.EditText;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.ui.common.dialog.DomainDialog;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.utils.ApiConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server switch that five taps on the login screen open in a debuggable build. */
@RunWith(RobolectricTestRunner.class)
public class DomainDialogTest {

    private LoginActivity tapFiveTimes(boolean debuggable) {
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Only the FLAG_DEBUGGABLE bit changes and every other flag is kept. It is set before the
        // screen is built and tapped, and the false case shows that no dialog opens without it.
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        // Exactly five clicks on rootView are made, the count the dialog needs in a debuggable
        // build.
        for (int i = 0; i < 5; i++) login.findViewById(R.id.rootView).performClick();
        return login;
    }

    @After
    public void pointBackAtTheStandIn() throws Exception {
        AppStart.server();
        RetrofitClient.getInstance().reset();
    }

    @Test
    public void debugBuildSwitchesTheServerAndKeepsIt() throws Exception {
        ApiServer server = AppStart.server();
        tapFiveTimes(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DomainDialog && dialog.isShowing());
        EditText domain = dialog.findViewById(R.id.et_domain);
        dialog.findViewById(R.id.rb_test).performClick();
        // Picking rb_test alone must fill et_domain with a non-empty address before anything is
        // typed.
        assertTrue(domain.getText().length() > 0);

        String other = server.baseUrl().replace("127.0.0.1", "localhost");
        // The spaces on both sides make the checks below also prove that the address is trimmed
        // before it is stored.
        domain.setText("  " + other + " ");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertFalse(dialog.isShowing());
        // The same trimmed address must land in three places: the static BASE_URL, the "domain"
        // key of the "global" preferences and the live Retrofit instance's base URL.
        assertEquals(other, ApiConfig.BASE_URL);
        assertEquals(other, SpUtils.getInstance("global").getString("domain"));
        assertEquals(other, RetrofitClient.getInstance().getRetrofit().baseUrl().toString());
    }

    @Test
    public void blankInputChangesNothingAndReleaseBuildsOpenNoSwitch() throws Exception {
        String before = AppStart.server().baseUrl();
        tapFiveTimes(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_domain)).setText("   ");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(before, ApiConfig.BASE_URL);

        // Clears the recorded latest dialog, so the null check below cannot see the dialog from
        // the first half.
        ShadowDialog.reset();
        tapFiveTimes(false);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
