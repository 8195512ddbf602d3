/*
 * Tests the account screens reached from the settings. A password change checks the repeat locally
 * and the old password on the server, then forces a re-login. A phone replacement first verifies
 * the password, then checks an SMS code before moving the number. Deleting the account needs a
 * reason of more than five characters and a confirmation. MineSignIn.signIn sets up a user with
 * MineSignIn.PASSWORD. next pops the started intent, checks its class and builds that screen
 * visible. login calls the API directly, so its result code shows whether a password works.
 * MineSignIn.settle is called after each request before its outcome is read.
 */
package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.AccessTokens;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.login.activity.NotifyLoginActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.BindOrUpdateMobileActivity;
import com.veltenor.note.ui.mine.activity.DestroyAccountActivity;
import com.veltenor.note.ui.mine.activity.SettingAndBindActivity;
import com.veltenor.note.ui.mine.activity.UpdatePwdActivity;
import com.veltenor.note.ui.mine.activity.VerifyIdentityActivity;
import com.veltenor.note.ui.login.activity.WelcomeActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and bindings from the settings: change the password, replace the phone, delete the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    private SettingAndBindActivity openAccount() {
        return Robolectric.buildActivity(SettingAndBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingAndBindActivity.class)).setup().get();
    }

    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // visible() attaches the window, which isShown and tapping by text rely on further down.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static int login(String phone, String password) {
        // This is a blocking call on the test thread, and it returns only the result code. The
        // tests below expect 200 for the current password and 206 for a replaced one.
        return RetrofitClient.getInstance().getApiService().login(phone, password, "", "", "", "86").blockingFirst().data.getCode();
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() throws Exception {
        Store.User user = MineSignIn.signIn();
        SettingAndBindActivity account = openAccount();
        assertEquals(user.phone, ((TextView) account.findViewById(R.id.tv_mobile)).getText().toString());
        account.findViewById(R.id.tv_update_pwd).performClick();
        UpdatePwdActivity pwd = next(account, UpdatePwdActivity.class);
        EditText old = pwd.findViewById(R.id.et_org_pwd), first = pwd.findViewById(R.id.et_pwd), again = pwd.findViewById(R.id.et_pwd_again);

        old.setText("wrong123");
        first.setText("newpass88");
        // The repeat differs by one digit, and the old password is wrong too. The mismatch is
        // caught first and locally, so the toast is read at once.
        again.setText("newpass89");
        pwd.findViewById(R.id.btn_update_pwd).performClick();
        assertEquals("两次输入的密码不一致,请确认后重新输入", MineSignIn.toastText());
        MineSignIn.settle(1);
        again.setText("newpass88");
        pwd.findViewById(R.id.btn_update_pwd).performClick();
        // With the repeat fixed, the server checks the old password and refuses it, so the screen
        // stays open.
        MineSignIn.settle(10);
        assertEquals("原密码错误", MineSignIn.toastText());
        assertFalse(pwd.isFinishing());

        old.setText(MineSignIn.PASSWORD);
        pwd.findViewById(R.id.btn_update_pwd).performClick();
        MineSignIn.settle(10);
        // A successful change sends the user to the forced re-login notice.
        assertEquals(NotifyLoginActivity.class.getName(), shadowOf(pwd).getNextStartedActivity().getComponent().getClassName());
        assertEquals(200, login(user.phone, "newpass88"));
        // The old password stops working once the new one is in place.
        assertEquals(206, login(user.phone, MineSignIn.PASSWORD));
    }

    /** Native graphics for the PNG of the phone page. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void replacesThePhoneAfterVerifyingThePassword() throws Exception {
        Store.User user = MineSignIn.signIn();
        // For an 11-digit number, substring(7) is its last four digits, so 15912340301 becomes
        // 13700000301.
        String oldPhone = user.phone, newPhone = "1370000" + oldPhone.substring(7);
        SettingAndBindActivity account = openAccount();
        account.findViewById(R.id.ll_bind_mobile).performClick();
        VerifyIdentityActivity verify = next(account, VerifyIdentityActivity.class);
        ((EditText) verify.findViewById(R.id.et_pwd)).setText("wrong-pass");
        verify.findViewById(R.id.btn_next).performClick();
        MineSignIn.settle(10);
        assertEquals("密码错误", MineSignIn.toastText());
        // A wrong password starts no screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
        ((EditText) verify.findViewById(R.id.et_pwd)).setText(MineSignIn.PASSWORD);
        verify.findViewById(R.id.btn_next).performClick();
        MineSignIn.settle(10);

        BindOrUpdateMobileActivity mobile = next(verify, BindOrUpdateMobileActivity.class);
        // The area code shows and opens the area list; replacing the phone shows no password box.
        com.veltenor.note.ui.record.StarMessageTest.screen(mobile, "bind_mobile");
        // Replacing a phone shows no password box; isShown is meaningful only because the screen
        // was built visible.
        assertFalse(mobile.findViewById(R.id.et_pwd).isShown());
        // Taps the view whose text is "+86", which must open the area list.
        ScreenTestSupport.tapText(mobile.getWindow().getDecorView(), "+86");
        assertEquals(com.veltenor.note.ui.login.activity.AreaMobileActivity.class.getName(), shadowOf(mobile).getNextStartedActivity().getComponent().getClassName());
        ((EditText) mobile.findViewById(R.id.et_mobile)).setText(newPhone);
        mobile.findViewById(R.id.tv_send_code).performClick();
        // Sending the code makes the server issue one for the new number, which is read back
        // further down.
        MineSignIn.settle(10);
        ((EditText) mobile.findViewById(R.id.et_code)).setText("0000"); // mistyped first: refused, the identity still holds
        mobile.findViewById(R.id.btn_complete).performClick();
        MineSignIn.settle(10);
        assertEquals("验证码错误", MineSignIn.toastText());
        // user is the server's record, so an unchanged phone proves the wrong code moved nothing.
        assertEquals(oldPhone, user.phone);
        ((EditText) mobile.findViewById(R.id.et_code)).setText(AppStart.server().store().issuedCode(newPhone));
        mobile.findViewById(R.id.btn_complete).performClick();
        MineSignIn.settle(10);

        assertEquals(newPhone, user.phone);
        Intent back = shadowOf(mobile).getNextStartedActivity();
        assertEquals(SettingAndBindActivity.class.getName(), back.getComponent().getClassName());
        // The settings screen gets the new number in its "mobile" extra.
        assertEquals(newPhone, back.getStringExtra("mobile"));
        // The password still works under the new number.
        assertEquals(200, login(newPhone, MineSignIn.PASSWORD));
    }

    @Test
    public void deletesTheAccountOnlyWithAReason() throws Exception {
        Store.User user = MineSignIn.signIn();
        DestroyAccountActivity destroy = Robolectric.buildActivity(DestroyAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DestroyAccountActivity.class)).setup().get();
        EditText reason = destroy.findViewById(R.id.et_content);
        // This reason has nine characters counting spaces but four without. It is still refused,
        // so the check does not count raw length.
        reason.setText(" a b c d ");
        destroy.findViewById(R.id.btn_destroy).performClick();
        assertEquals("字数要大于5个哦", MineSignIn.toastText());

        reason.setText("不再需要记账了");
        destroy.findViewById(R.id.btn_destroy).performClick();
        // The valid reason brings up the confirmation TipDialog instead of deleting at once.
        MineSignIn.settle(2);
        tip(destroy).findViewById(R.id.btn_positive).performClick();
        MineSignIn.settle(10);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(destroy).getNextStartedActivity().getComponent().getClassName());
        assertTrue(destroy.isFinishing());
        // Deletion clears the stored token and removes the user from the server.
        assertTrue(AccessTokens.getAccessToken().isEmpty());
        assertNull(AppStart.server().store().user(user.phone));
    }

    /**
     * Unlike LoginTests.dialog, this does not check for a shown dialog. It returns the first
     * TipDialog's Dialog and fails the test when none is attached.
     */
    static android.app.Dialog tip(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TipDialog) return ((DialogFragment) f).getDialog();
        }
        throw new AssertionError("no tip dialog");
    }
}
