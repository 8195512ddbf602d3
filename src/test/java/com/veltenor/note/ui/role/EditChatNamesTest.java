/*
 * Drives the two name editors on their own. The group-name screen returns its trimmed text as an
 * activity result. The member-nickname screen posts a NameCountEvent on EventBus, which this class
 * collects through its own subscriber method. Each test types into et_nick, taps tv_save, then
 * reads the toast, the finishing flag, the result or the collected events. The nickname test
 * registers before building its screen and unregisters in finally, so a failed assertion cannot
 * leave this instance subscribed for later tests.
 */
package com.veltenor.note.ui.role;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veltenor.note.R;
import com.veltenor.note.event.NameCountEvent;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.role.activity.EditChatMemberNickActivity;
import com.veltenor.note.ui.role.activity.EditChatNameActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Renaming the group (result to GroupChatActivity) and one nickname (event to the star editors). */
@RunWith(RobolectricTestRunner.class)
public class EditChatNamesTest {

    /**
     * Filled only while the nickname test has this instance registered; each event delivered to
     * onNick is appended in order.
     */
    private final List<NameCountEvent> nickEvents = new ArrayList<>();

    @Before
    public void setUp() {
        // Initialises the utility helpers with the test application and turns toasts on, so the
        // validation messages reach ShadowToast.
        AppUtils.init(RuntimeEnvironment.getApplication());
        ToastUtils.setEnabled(true);
    }

    /**
     * EventBus calls this for each NameCountEvent posted while the instance is registered.
     */
    @Subscribe
    public void onNick(NameCountEvent event) {
        nickEvents.add(event);
    }

    @Test
    public void groupNameIsHandedBackAndChecked() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditChatNameActivity.class)
                .putExtra("chat_name", "记账群").putExtra("from_record", true);
        EditChatNameActivity activity = Robolectric.buildActivity(EditChatNameActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.et_nick);
        assertEquals("记账群", input.getText().toString());

        // A single space is refused as empty, so the input is trimmed before the check.
        input.setText(" ");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("输入不可以为空", ShadowToast.getTextOfLatestToast());
        // Thirty-one characters (the ten-character run three times plus one) trip the length
        // check.
        input.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("名称必须小于30字", ShadowToast.getTextOfLatestToast());
        // Neither rejected input finishes the screen.
        assertFalse(activity.isFinishing());

        // The surrounding spaces are dropped from the returned intent_name, as the last assertion
        // shows.
        input.setText(" 一家人 ");
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("一家人", shadowOf(activity).getResultIntent().getStringExtra("intent_name"));
    }

    @Test
    public void nicknameGoesOutWithItsKind() {
        EventBus.getDefault().register(this);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditChatMemberNickActivity.class)
                    .putExtra("role_nick", "老王").putExtra("role_sex", 1).putExtra("role_nick_type", 1);
            EditChatMemberNickActivity activity = Robolectric.buildActivity(EditChatMemberNickActivity.class, intent).setup().get();
            // With role_nick_type 1 in the intent, the title shows the text asserted here.
            assertEquals("TA叫我什么", ((android.widget.TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            EditText input = activity.findViewById(R.id.et_nick);
            input.setText("");
            activity.findViewById(R.id.tv_save).performClick();
            // An empty nickname only toasts, and no event is posted.
            assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
            assertTrue(nickEvents.isEmpty());

            input.setText("王哥");
            activity.findViewById(R.id.tv_save).performClick();
            assertEquals(1, nickEvents.size());
            assertEquals("王哥", nickEvents.get(0).name);
            // count comes out as 1, the same value as the role_nick_type given in the intent.
            assertEquals(1, nickEvents.get(0).count);
            assertTrue(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
