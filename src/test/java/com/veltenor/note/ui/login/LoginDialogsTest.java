/*
 * Robolectric tests for the dialogs in the login folder, each shown on a bare FragmentActivity
 * themed with AppTheme. show attaches a dialog, runs the main looper and returns its window's
 * decor view, and the tests tap buttons on it. Listeners report into heard, or into a local list,
 * so a test can check what was passed on and in what order, and whether the dialog dismissed
 * itself.
 */
package com.veltenor.note.ui.login;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.ui.login.dialog.FindAccountDialog;
import com.veltenor.note.ui.login.dialog.ThreeBtnTipDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The dialogs the login folder offers the rest of the app, as their callers set them up. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {

    /**
     * JUnit builds a new instance for each test, so both fields start fresh every time.
     */
    private FragmentActivity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set after setup but before any dialog is shown, so the dialogs inflate with
        // AppTheme.
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Shows the dialog under the tag "dialog"; idling commits the fragment change, so getDialog()
     * is ready.
     */
    private View show(androidx.fragment.app.DialogFragment dialog) {
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        return dialog.getDialog().getWindow().getDecorView();
    }

    @Test
    public void tipDialogShowsItsTextsAndHandsOnThePositiveLabel() {
        TipDialog dialog = new TipDialog();
        dialog.setTitle("提示");
        dialog.setMessage("对方同意加你为好友~");
        // With an empty negative label, the test then finds the negative button GONE.
        dialog.setNegativeButton("", false);
        dialog.setPositiveButton("好的", true);
        // The positive listener receives the button's label, here "好的".
        dialog.setPositiveListener(heard::add);
        View view = show(dialog);

        assertEquals("对方同意加你为好友~", ((TextView) view.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.btn_negative).getVisibility());
        view.findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("好的", heard.get(0));
        // The click also dismisses the dialog, so it is no longer added.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void tipDialogNegativeReachesCancelThenNegativeListener() {
        TipDialog dialog = new TipDialog();
        dialog.setCancelListener(() -> heard.add("cancel"));
        dialog.setNegativeListener(() -> heard.add("negative"));
        dialog.setPositiveListener(heard::add);
        View view = show(dialog);
        // With no message set, the message view is GONE.
        assertEquals(View.GONE, view.findViewById(R.id.tv_message).getVisibility());

        view.findViewById(R.id.btn_negative).performClick();
        ShadowLooper.idleMainLooper();
        // The negative tap reaches the cancel listener first, then the negative listener.
        assertEquals("[cancel, negative]", heard.toString());
    }

    @Test
    public void threeButtonDialogHandsOnTheMiddleChoice() {
        ThreeBtnTipDialog dialog = new ThreeBtnTipDialog();
        dialog.setMessage("体力不足");
        dialog.setMiddleButton("看视频", true);
        dialog.setMiddleListener(heard::add);
        View view = show(dialog);

        view.findViewById(R.id.btn_middle).performClick();
        ShadowLooper.idleMainLooper();
        // The middle listener receives its label, and the dialog dismisses itself.
        assertEquals("看视频", heard.get(0));
        assertFalse(dialog.isAdded());
    }

    @Test
    public void findAccountDialogReportsTheChoiceAndClosingReportsNone() {
        List<Integer> choices = new ArrayList<>();
        FindAccountDialog dialog = new FindAccountDialog();
        dialog.setListener(choices::add);
        View view = show(dialog);
        view.findViewById(R.id.tv_new_account).performClick();
        ShadowLooper.idleMainLooper();
        // Tapping the new-account row reports ACTION_NEW_ACCOUNT.
        assertEquals(FindAccountDialog.ACTION_NEW_ACCOUNT, (int) choices.get(0));

        FindAccountDialog closed = new FindAccountDialog();
        closed.setListener(choices::add);
        show(closed).findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        // Closing reports no choice, so the list still holds only the first, and the dialog is
        // dismissed.
        assertEquals(1, choices.size());
        assertFalse(closed.isAdded());
    }
}
