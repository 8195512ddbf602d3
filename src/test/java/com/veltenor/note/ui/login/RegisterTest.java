/*
 * Covers the first run: the welcome screen withholds sign-up until privacy consent is given in a
 * dialog. Phone sign-up then runs from number to SMS code to password. It ends on the sex screen,
 * with the user on the server and an access token stored. A number that is already registered is
 * offered a move to login instead of a code. start builds a ready activity from an intent, and
 * next pops and checks the intent the previous screen started, so each step is built from exactly
 * what the last one sent.
 */
package com.veltenor.note.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.ui.common.dialog.PrivacyRightDialog;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.activity.RegisterFirstStepActivity;
import com.veltenor.note.ui.login.activity.RegisterThreeStepActivity;
import com.veltenor.note.ui.login.activity.RegisterTwoStepActivity;
import com.veltenor.note.ui.login.activity.SelectSexActivity;
import com.veltenor.note.ui.login.activity.WelcomeActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run: the welcome screen, then sign-up by phone in three steps (number, SMS code, password). */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * setup() runs create, start and resume, so views and click listeners are ready before the
     * test taps them.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Popping removes the intent from the shadow's queue, so a second call sees the next one. If
     * nothing was started, the intent is null and getComponent throws.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void welcomeAsksForPrivacyConsentOnceThenOpensSignUpOrLogin() {
        // Clearing the consent flag makes the welcome screen treat this as a first run, so the
        // dialog must appear.
        SpUtils.getInstance("global").putBoolean("IS_AGREE_PRIVACY_WELCOME", false); // a first run
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        welcome.findViewById(R.id.btn_role).performClick();
        // The consent dialog is a DialogFragment committed on the main looper. Idling lets it
        // attach before it is searched for.
        ShadowLooper.idleMainLooper();
        // No screen may start before consent is given.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        PrivacyRightDialog privacy = LoginTests.dialog(welcome, PrivacyRightDialog.class);
        // Agreeing in the dialog is what starts the sign-up screen.
        privacy.getDialog().findViewById(R.id.tv_agree).performClick();
        next(welcome, RegisterFirstStepActivity.class);

        // With consent now stored, login opens directly and no dialog comes first.
        welcome.findViewById(R.id.btn_login).performClick();
        next(welcome, LoginActivity.class);
    }

    @Test
    public void signsUpByPhoneInThreeSteps() throws Exception {
        ApiServer server = LoginTests.server();
        RegisterFirstStepActivity first = start(RegisterFirstStepActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterFirstStepActivity.class));
        ((EditText) first.findViewById(R.id.et_mobile)).setText("15912340101");
        first.findViewById(R.id.iv_agreement).performClick();
        first.findViewById(R.id.btn_get_code).performClick();
        // Two waits in order. First the server must have issued a code for the number, then the
        // screen must have reacted to the answer.
        LoginTests.await(() -> server.store().issuedCode("15912340101") != null);
        // peek leaves the intent queued, so next() can still pop and check it.
        LoginTests.await(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent step2 = next(first, RegisterTwoStepActivity.class);

        RegisterTwoStepActivity second = start(RegisterTwoStepActivity.class, step2);
        EditText code = second.findViewById(R.id.et_code);
        // This chooses a code sure to differ from the issued one. If the server issued "0000",
        // "1111" is typed; for any other code, such as "4821", "0000" is typed.
        code.setText("0000".equals(server.store().issuedCode("15912340101")) ? "1111" : "0000");
        // No button is tapped: filling the field submits it. The server's refusal comes back later
        // as a toast, hence the wait.
        LoginTests.await(() -> "验证码错误".equals(LoginTests.toast()));
        code.setText(server.store().issuedCode("15912340101"));
        LoginTests.await(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent step3 = next(second, RegisterThreeStepActivity.class);
        // The token from the code step must reach the password step.
        assertNotNull(step3.getStringExtra("register_token"));

        RegisterThreeStepActivity third = start(RegisterThreeStepActivity.class, step3);
        EditText pwd = third.findViewById(R.id.et_pwd);
        pwd.setText("short");
        third.findViewById(R.id.btn_register).performClick();
        // "short" has 5 characters, under the minimum of 8. It is refused locally, so the toast is
        // already there.
        assertEquals("密码最少需设置8位数", LoginTests.toast());
        // Runs the work queued by the refused tap before the second tap.
        ShadowLooper.idleMainLooper();
        pwd.setText("secret123");
        third.findViewById(R.id.btn_register).performClick();
        LoginTests.await(() -> shadowOf(third).peekNextStartedActivity() != null);
        // The fallback false means the check fails unless the password step set the
        // mobile-register flag.
        assertTrue(next(third, SelectSexActivity.class).getBooleanExtra(RegisterThreeStepActivity.EXTRA_IS_MOBILE_REGISTER, false));
        assertNotNull(server.store().user("15912340101"));
        // A non-empty token shows that sign-up also signed the user in.
        assertTrue(SpUtils.with("access_token").getString("access_token").length() > 0);
    }

    @Test
    public void aRegisteredNumberIsSentToLogIn() throws Exception {
        // The account exists on the server before its number is typed, so asking for a code hits
        // the registered-number case.
        LoginTests.server().store().addUser("15912340102", "secret123");
        RegisterFirstStepActivity first = start(RegisterFirstStepActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterFirstStepActivity.class));
        ((EditText) first.findViewById(R.id.et_mobile)).setText("15912340102");
        first.findViewById(R.id.iv_agreement).performClick();
        first.findViewById(R.id.btn_get_code).performClick();
        // Instead of starting the code step, the server's answer brings up a TipDialog.
        LoginTests.await(() -> LoginTests.dialog(first, TipDialog.class) != null);
        LoginTests.dialog(first, TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
        // Confirming opens login with the number handed over in the "mobile" extra.
        assertEquals("15912340102", next(first, LoginActivity.class).getStringExtra("mobile"));
    }
}
