/*
 * Submits a complaint about a chat log through ComplainCommentOrPostActivity and checks what the
 * server stored. freshInstall runs before and after each test, resetting app state on both sides
 * of it. The test first enters an invalid number in et_qq and sees the submission refused with
 * nothing sent, then a valid one, and reads the report the server recorded on the signed-in user.
 */
package com.veltenor.note.ui.common;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.ComplainChatLog;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.home.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Complaining about a chat log, as the chat log's menu (ChatLogTrainDialog) opens the screen. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    @Before
    @After
    public void freshInstall() throws Exception {
        // The result is unused; the call matters only for what AppStart.server() sets up before
        // the reset.
        AppStart.server();
        // Toasts are enabled so the refusal and success messages can be read back.
        ToastUtils.setEnabled(true);
        HomeTestSupport.freshInstall();
    }

    @Test
    public void badQqIsRefusedThenTheComplaintReachesTheServer() throws Exception {
        String phone = HomeTestSupport.signIn();
        // Only uuid, chat, role and star ids are set; the stored report's uuid and star_id are
        // later checked against log-1 and star-9.
        ChatLog chatLog = new ChatLog();
        chatLog.setUuid("log-1");
        chatLog.setChat_uuid(7L);
        chatLog.setRole_id(3);
        chatLog.setUser_star_autokid("star-9");
        ComplainCommentOrPostActivity screen = HomeTestSupport.open(ComplainCommentOrPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ComplainCommentOrPostActivity.class)
                        .putExtra(ComplainCommentOrPostActivity.INTENT_DATA, new ComplainChatLog().setParams(chatLog)));
        ((EditText) screen.findViewById(R.id.et_desc)).setText("  rude reply  ");
        EditText qq = screen.findViewById(R.id.et_qq);
        // 0123 is refused with a toast, the screen stays open and the user has no reports yet;
        // 12345678 passes later.
        qq.setText("0123");
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的qq号", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // reports is absent, not empty, in the user's extra data until a complaint arrives.
        assertFalse(AppStart.server().store().user(phone).extra.has("reports"));

        qq.setText("12345678");
        Thread.sleep(600); // the submit button takes one tap per 500 ms
        screen.findViewById(R.id.tv_submit).performClick();
        // Submission completes asynchronously, so the test waits for the screen to finish before
        // reading the server.
        HomeTestSupport.waitUntil(screen::isFinishing);
        // The first stored report holds the request path and the complaint's fields; the
        // description arrives trimmed of the spaces typed around it.
        JsonObject sent = AppStart.server().store().user(phone).extra.getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals("api/content/complaint", sent.get("path").getAsString());
        assertEquals("log-1", sent.get("uuid").getAsString());
        assertEquals("star-9", sent.get("star_id").getAsString());
        assertEquals("12345678", sent.get("qq").getAsString());
        assertEquals("rude reply", sent.get("text").getAsString());
        // The success toast uses a custom view, so its text is read from that view's tv child.
        assertEquals("投诉成功！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString());
    }
}
