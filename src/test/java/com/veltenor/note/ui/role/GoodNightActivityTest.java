/*
 * Starts the good-night screen through GoodNightActivity.start from a host activity, passing a
 * notice that is closed. The test checks that the time row is locked while the reminder is off,
 * then switches it on and saves. Finally it reads the result from the fake server's user extras
 * under the star id that was passed in.
 */
package com.veltenor.note.ui.role;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.bean.Notice;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.role.activity.GoodNightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A star's good-night reminder: locked while off; turned on and saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class GoodNightActivityTest {

    @Test
    public void turnsTheReminderOnAndSavesIt() throws Exception {
        Store.User user = SignIn.newUser();
        Notice notice = new Notice();
        // A closed notice keeps the time row locked, which is why the tap below only toasts.
        notice.is_close = 1;
        notice.notice_time = "21:00";
        // Days one to five show as the period label asserted below.
        notice.repeat_dayofweek = "[1,2,3,4,5]";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // start only records an intent on the host; the screen is then built from that intent.
        GoodNightActivity.start(host, "931", notice);
        GoodNightActivity activity = Robolectric.buildActivity(GoodNightActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        assertEquals("工作日", ((TextView) activity.findViewById(R.id.tv_remind_period)).getText().toString());

        activity.findViewById(R.id.cl_remind_time).performClick();
        assertEquals("开启每日晚安才可以\n进行设置~", SignIn.toast());
        activity.findViewById(R.id.switch_button).performClick();
        activity.findViewById(R.id.tv_save).performClick();
        SignIn.waitFor(activity::isFinishing);
        // Saved notices sit per star id under daily_night, here "931" as passed to start.
        JsonObject saved = user.extra.getAsJsonObject("daily_night").getAsJsonObject("931");
        // Only is_close changes; the time and the days go back as they came.
        assertEquals(0, saved.get("is_close").getAsInt());
        assertEquals("21:00", saved.get("notice_time").getAsString());
        assertEquals("[1,2,3,4,5]", saved.get("repeat_dayofweek").getAsString());
    }
}
