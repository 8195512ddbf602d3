/*
 * Drives the reminder screen under Robolectric and checks what reaches the server. A notice that
 * starts switched off goes in through the launching intent. The test checks that the time row
 * refuses edits while the reminder is off, turns the switch on and saves. It then reads the notice
 * back from the signed-in user's extra JSON, which is the state shared with the save. Sign-in must
 * come before the screen is built, and settle must run before that read.
 */
package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.bean.Notice;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.mine.activity.RecordRemindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bookkeeping reminder, opened from the group chat with the user's notice: editable only when on; saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class RecordRemindTest {

    @Test
    public void turnsTheReminderOnAndSavesItsTimeAndDays() throws Exception {
        Store.User user = MineSignIn.signIn();
        Notice notice = new Notice();
        notice.notice_id = 7;
        notice.uuid = "n-7";
        // is_close of 1 is what leaves the switch unchecked at start; the saved copy is expected
        // to carry 0 once the switch is turned on.
        notice.is_close = 1;
        notice.ctime = 1700000000L;
        notice.notice_time = "21:30";
        // Days one through five are what the period label is expected to render as 工作日.
        notice.repeat_dayofweek = "[1,2,3,4,5]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordRemindActivity.class).putExtra("notice", notice);
        RecordRemindActivity remind = Robolectric.buildActivity(RecordRemindActivity.class, intent).setup().get();
        assertEquals("工作日", ((TextView) remind.findViewById(R.id.tv_remind_period)).getText().toString());

        remind.findViewById(R.id.cl_remind_time).performClick();
        // The toast shows that the time row stays locked while the switch is still off.
        assertEquals("开启记账提醒才可以\n进行设置~", MineSignIn.toastText());
        CompoundButton onOff = remind.findViewById(R.id.switch_button);
        assertFalse(onOff.isChecked());
        onOff.setChecked(true);
        remind.findViewById(R.id.tv_save).performClick();
        // Settle comes before any read of the stored notice, because the assertions below expect
        // the save to have finished.
        MineSignIn.settle(10);

        JsonObject saved = user.extra.getAsJsonArray("notices").get(0).getAsJsonObject();
        assertEquals("7", saved.get("notice_id").getAsString());
        assertEquals("0", saved.get("is_close").getAsString());
        assertEquals("21:30", saved.get("notice_time").getAsString());
        assertEquals("[1,2,3,4,5]", saved.get("repeat_dayofweek").getAsString());
        assertTrue(remind.isFinishing());
    }
}
