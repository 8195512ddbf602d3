/*
 * Uses the shared dialogs from a plain FragmentActivity that setUp builds anew for each test, with
 * AppUtils initialised and toasts enabled. The first test hides the photo row of
 * SelectPictureDialog and picks the album, then shows and dismisses LoadingDialog as a fragment.
 * The second taps a share target without storage permission, answers the request with a denial
 * through answerPrompt, and checks the toast and the tip fragment. It then grants both storage
 * permissions and checks that the listener gets the save-photo type.
 */
package com.veltenor.note.ui.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.dialog.LoadingDialog;
import com.veltenor.note.ui.common.dialog.SelectPictureDialog;
import com.veltenor.note.ui.common.dialog.ShareDialog3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared dialogs as other screens use them: picture sheet, loading spinner, share sheet. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    /**
     * setUp rebuilds this host before every test, so no fragment or dialog carries over from
     * another test.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set after setup but before any dialog is created.
        activity.setTheme(R.style.AppTheme);
    }

    @Test
    public void pictureSheetAndLoadingSpinner() {
        List<String> picked = new ArrayList<>();
        SelectPictureDialog dialog = new SelectPictureDialog(activity);
        dialog.setAlbumListener(() -> picked.add("album"));
        // This is set before show, and the GONE check below reads the dialog once it is shown.
        dialog.setHidePhotoView(true);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.photo_view).getVisibility());
        // The album tap must both call the listener once and close the sheet.
        dialog.findViewById(R.id.tv_album).performClick();
        assertEquals(1, picked.size());
        assertFalse(dialog.isShowing());

        LoadingDialog loading = new LoadingDialog();
        loading.show(activity.getSupportFragmentManager(), "loading");
        // LoadingDialog is a fragment, so its show and its dismiss only take effect after the main
        // looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(loading.isDialogShowing());
        loading.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isDialogShowing());
    }

    @Test
    public void shareSheetAsksForStorageFirst() {
        List<Integer> shared = new ArrayList<>();
        // shared collects each type the share listener receives, in order.
        ShareDialog3 dialog = new ShareDialog3(activity, true);
        dialog.setShareListener(shared::add);
        dialog.show();

        // Not granted yet: the system prompt comes with a bar telling what the permission is for.
        dialog.findViewById(R.id.tv_wx).performClick();
        ShadowLooper.idleMainLooper();
        // The permission_tip fragment must exist while the permission request is pending.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("permission_tip"));
        // Denying both permissions must share nothing, close the sheet, show the toast pointing to
        // settings and remove the tip fragment.
        answerPrompt(PackageManager.PERMISSION_DENIED);
        assertTrue(shared.isEmpty());
        assertFalse(dialog.isShowing());
        assertEquals("请到设置中打开存储权限", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("permission_tip"));

        // Granted: the listener gets the button's type at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The same instance is shown again after the denial closed it.
        dialog.show();
        dialog.findViewById(R.id.tv_save_photo).performClick();
        assertEquals(1, shared.size());
        // tv_save_photo reports SHARE_TYPE_4 as the first and only value.
        assertEquals(ShareDialog3.SHARE_TYPE_4, (int) shared.get(0));
        assertFalse(dialog.isShowing());
    }

    /**
     * Feeds a result straight to the request fragment, as if the system prompt had been answered.
     * Both permissions get the same result, and 42 is passed as the request code.
     */
    private void answerPrompt(int result) {
        // The fragment tagged RxPermissionsStandIn must exist; otherwise the tap never asked for
        // permissions.
        Fragment prompt = activity.getSupportFragmentManager().findFragmentByTag("RxPermissionsStandIn");
        assertNotNull(prompt);
        prompt.onRequestPermissionsResult(42,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{result, result});
        // The looper runs so the work the answer starts can reach the dialog, the toast and the
        // tip fragment.
        ShadowLooper.idleMainLooper();
    }
}
