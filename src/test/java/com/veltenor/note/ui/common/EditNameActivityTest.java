/*
 * Runs EditNameActivity end to end. The name passed in EXTRA_NAME must appear in et_nick, and two
 * refused saves must show their toasts and keep the screen open. A valid save must finish with
 * RESULT_OK and return the new name under the same extra key.
 */
package com.veltenor.note.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a nickname: the name comes prefilled, blanks and "*" are refused, the new one goes back. */
@RunWith(RobolectricTestRunner.class)
public class EditNameActivityTest {

    @Test
    public void editsAndReturnsTheName() {
        // AppUtils is initialised and toasts are enabled so ShadowToast can record the messages
        // the save button raises.
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNameActivity.class)
                .putExtra(EditNameActivity.EXTRA_NAME, "小明");
        EditNameActivity activity = Robolectric.buildActivity(EditNameActivity.class, intent).setup().get();
        EditText nick = activity.findViewById(R.id.et_nick);
        assertEquals("小明", nick.getText().toString());

        // Whitespace only counts as empty, so the first toast asks for a nickname to be set.
        nick.setText("  ");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请设置昵称", ShadowToast.getTextOfLatestToast());
        // A name holding an asterisk is refused with the special-characters toast, and neither
        // refusal finishes the activity.
        nick.setText("a*b");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("暂不支持特殊字符哦", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Only this valid name finishes the screen, and the result intent reuses EXTRA_NAME as its
        // key.
        nick.setText("小红");
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("小红", shadowOf(activity).getResultIntent().getStringExtra(EditNameActivity.EXTRA_NAME));
    }
}
