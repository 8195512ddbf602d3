/*
 * Robolectric tests for phone-and-password login against the test server. They cover the unticked
 * agreement, bad phone or password input, the first wrong password (toast and cleared field), the
 * second (a TipDialog that leads to ForgetPwdActivity), a successful login that leads to
 * onboarding and stores a token, and WeChat login without the app. logIn fills both fields, waits
 * out the button's tap limit, taps and idles the looper.
 */
package com.veltenor.note.ui.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.ui.login.activity.ForgetPwdActivity;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.activity.SelectSexActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with phone and password, as BlankActivity opens the screen for a welcomed user. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    /**
     * Fills both fields and taps login; each call waits 600 ms first, so repeated calls in one
     * test are not dropped.
     */
    private void logIn(LoginActivity activity, String phone, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_mobile)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        // 600 ms is more than the 500 ms gap the login button needs between taps.
        Thread.sleep(600); // the button takes one tap each 500 ms
        activity.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logsInAfterTheAgreementAndOpensOnboarding() throws Exception {
        ApiServer server = LoginTests.server();
        server.store().addUser("15912340001", "secret123");
        LoginActivity activity = open();
        logIn(activity, "15912340001", "secret123");
        // Login is refused until the agreement box is ticked.
        assertEquals("请阅读并勾选同意协议", LoginTests.toast());

        // One tap ticks the agreement; a second tap is never made in these tests.
        activity.findViewById(R.id.iv_agreement).performClick();
        logIn(activity, "15912340001", "secret123");
        LoginTests.await(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A successful login opens SelectSexActivity and saves a non-empty access token.
        assertEquals(SelectSexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SpUtils.with("access_token").getString("access_token").length() > 0);
    }

    @Test
    public void refusesBadInputAndOffersResetAfterTheSecondWrongPassword() throws Exception {
        LoginTests.server().store().addUser("15912340002", "secret123");
        LoginActivity activity = open();
        activity.findViewById(R.id.iv_agreement).performClick();
        // "123" is too short for a phone number and gets TIP_TEXT_1; an empty password gets its
        // own toast.
        logIn(activity, "123", "secret123");
        assertEquals(AppConstants.TIP_TEXT_1, LoginTests.toast());
        logIn(activity, "15912340002", "");
        assertEquals("请输入正确的密码", LoginTests.toast());

        logIn(activity, "15912340002", "wrong-one");
        // The first wrong password gives a toast and clears the password field.
        LoginTests.await(() -> "账号或密码错误,请重新输入".equals(LoginTests.toast()));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_pwd)).getText().toString());
        logIn(activity, "15912340002", "wrong-two");
        // The second wrong password shows a TipDialog instead; its positive button opens
        // ForgetPwdActivity and the login screen stays open.
        LoginTests.await(() -> LoginTests.dialog(activity, TipDialog.class) != null);
        TipDialog dialog = LoginTests.dialog(activity, TipDialog.class);
        assertEquals("账号或密码错误", ((TextView) dialog.getDialog().findViewById(R.id.tv_message)).getText().toString());
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals(ForgetPwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void weChatLoginNeedsTheAppWhichTheSignInStandInHasNot() throws Exception {
        LoginTests.server();
        LoginActivity activity = open();
        activity.findViewById(R.id.iv_agreement).performClick();
        // No WeChat app is installed under Robolectric, so the tap only toasts and the screen
        // stays open.
        activity.findViewById(R.id.iv_wx).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("未检测到应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
