/*
 * Shows PrivacyRightDialog twice on a plain FragmentActivity under the app theme. It is declined
 * once through tv_no_agree and accepted once through tv_agree. The IS_AGREE_PRIVACY_WELCOME flag
 * in the "global" preferences and the agreed list record what each answer did. Only the accept may
 * set the flag and call the listener, exactly once, and the accepted dialog must end up closed.
 */
package com.veltenor.note.ui.common;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.common.dialog.PrivacyRightDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The welcome screen's privacy consent: declining stores nothing, agreeing stores the consent. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyRightDialogTest {

    @Test
    public void onlyAgreeingStoresTheConsent() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The app theme is applied before any dialog inflates its layout.
        activity.setTheme(R.style.AppTheme);
        List<String> agreed = new ArrayList<>();

        PrivacyRightDialog dialog = new PrivacyRightDialog();
        dialog.setAgreeListener(() -> agreed.add("yes"));
        dialog.show(activity.getSupportFragmentManager(), "privacy");
        // A DialogFragment is shown through a fragment transaction, so the looper must run before
        // getDialog has a dialog to search.
        ShadowLooper.idleMainLooper();
        dialog.getDialog().findViewById(R.id.tv_no_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(SpUtils.getInstance("global").getBoolean("IS_AGREE_PRIVACY_WELCOME", false));
        assertTrue(agreed.isEmpty());

        // A new instance, with its own listener adding to the same list, is shown under the same
        // tag for the second answer.
        dialog = new PrivacyRightDialog();
        dialog.setAgreeListener(() -> agreed.add("yes"));
        dialog.show(activity.getSupportFragmentManager(), "privacy");
        ShadowLooper.idleMainLooper();
        dialog.getDialog().findViewById(R.id.tv_agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(SpUtils.getInstance("global").getBoolean("IS_AGREE_PRIVACY_WELCOME", false));
        assertEquals(1, agreed.size());
        // This passes if the fragment is detached, has no dialog, or its dialog is no longer
        // showing.
        assertFalse(dialog.isAdded() && dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
