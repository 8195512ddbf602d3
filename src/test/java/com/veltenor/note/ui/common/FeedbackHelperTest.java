/*
 * Signs a new user up, opens MySettingActivity and taps the help-and-feedback row. It then checks
 * the last log line under the FeedbackAPI tag, which must start with the user's nick and carry the
 * user_id and mobile as JSON fields.
 */
package com.veltenor.note.ui.common;

import android.content.Intent;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.ui.mine.activity.MySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/** Help and feedback from the settings hub: the feedback service gets the signed-in user's nick and details. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHelperTest {

    @Test
    public void feedbackItemHandsTheUserToTheFeedbackService() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // The phone number is 1370002 followed by four zero-padded digits taken from nanoTime
        // modulo 10000. For example, a remainder of 42 gives 13700020042, so each run usually
        // signs up a different account.
        User user = AppStart.signUp("1370002" + String.format("%04d", System.nanoTime() % 10000), "secret12");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySettingActivity.class)).setup().get();
        // The looper is idled before the log is cleared, so messages from loading the settings
        // screen stay out of the check.
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();

        settings.findViewById(R.id.tv_help_and_feedback).performClick();
        ShadowLog.LogItem opened = null;
        // The loop keeps only the last FeedbackAPI entry. If the click logs nothing, opened stays
        // null and the next line fails.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FeedbackAPI")) opened = item;
        assertTrue(opened.msg.startsWith("feedback service unavailable; nick=" + user.getNick() + " "));
        assertTrue(opened.msg.contains("\"user_id\":\"" + user.getUser_id() + "\""));
        assertTrue(opened.msg.contains("\"mobile\":\"" + user.getMobile() + "\""));
    }
}
