/*
 * Drives the account settings screen under Robolectric. It builds the screen with an account
 * passed as the "account" extra and checks the page title. It then opens the delete confirmation
 * twice: the first time it cancels and checks that no toast appeared, and the second time it
 * confirms and checks for the deletion toast and that the dialog is gone.
 */
package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.ui.mine.activity.AccountSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The account settings page: deleting asks first, and only "确定" goes through. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    @Test
    public void deleteAsksAndConfirmGoesThrough() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Account account = new Account();
        account.name = "工资卡";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSettingActivity.class).putExtra("account", account);
        AccountSettingActivity activity = Robolectric.buildActivity(AccountSettingActivity.class, intent).setup().get();
        assertEquals("设置", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.tv_delete_account).performClick();
        // Showing a DialogFragment commits its transaction asynchronously, so the main looper is
        // idled first; otherwise findFragmentByTag("Dialog") could still return null.
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        dialog.getView().findViewById(R.id.btn_negative).performClick();
        ShadowLooper.idleMainLooper();
        // A null latest toast means no toast has been shown since the test started, so cancelling
        // triggered no deletion message.
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_delete_account).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is looked up again after the second tap rather than reusing the reference to
        // the one that was cancelled.
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        dialog.getView().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("账户删除了", ShadowToast.getTextOfLatestToast());
        // Confirming also dismisses the dialog, so once the looper is idled the "Dialog" tag no
        // longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }
}
