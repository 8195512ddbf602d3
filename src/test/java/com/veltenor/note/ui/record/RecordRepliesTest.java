package com.veltenor.note.ui.record;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.home.HomeTestSupport;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.record.dialog.QuickEmoticonReplyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A star's reply to a bill in the record feed, the user's heart on it, and the user's reply, which the star answers. */
@RunWith(RobolectricTestRunner.class)
public class RecordRepliesTest {

    @Test
    public void starReplyShowsUnderTheBillItsHeartReachesTheServerAndTheStarAnswersAReply() throws Exception {
        ApiServer server = AppStart.server();
        String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000L);
        ActivityController<HomeActivity> started = StarMessageTest.onboard(phone, R.id.iv_boy_friend);
        HomeActivity home = started.get();
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        Record bill = StarMessageTest.bill("午饭", 0);
        ChatLog reply = StarMessageTest.awaitLog(feed, log -> bill.uuid.equals(log.record_id));
        String lines = StarMessageTest.roleLines(3).get("lines").toString();
        String said = StarMessageTest.text(feed, reply);
        assertTrue(said, lines.contains("\"" + said + "\""));

        StarMessageTest.row(feed, reply).findViewById(R.id.img_heart_plus).performClick();
        RecordFeedTest.settle(300);
        // The heart plays over the message until the like has gone through.
        android.widget.PopupWindow heart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(heart.isShowing());
        HomeTestSupport.waitUntil(() -> !heart.isShowing());
        assertTrue(ManagerHolder.getChatLogRepository().hasLikedChatLog(reply));
        String reports = JsonUtils.toJson(server.store().user(phone).extra.get("reports"));
        assertTrue(reports, reports.contains("api/mark/like/v2") && reports.contains(reply.batch_id));

        // The user's reply to the message: the star answers it under the same bill, and a later pull hands the answer back.
        android.view.View button = StarMessageTest.row(feed, reply).findViewById(R.id.tv_reply);
        assertTrue(button.isShown());
        button.performClick();
        HomeTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof QuickEmoticonReplyDialog);
        ViewGroup quick = ShadowDialog.getLatestDialog().findViewById(R.id.quickView);
        ((EditText) ((ViewGroup) quick.getChildAt(0)).getChildAt(1)).setText("谢谢你");
        RecordFeedTest.key(quick, "发送").performClick();
        ChatLog answer = StarMessageTest.awaitLog(feed, log -> bill.uuid.equals(log.record_id) && log.isText() && !reply.uuid.equals(log.uuid));
        said = StarMessageTest.text(feed, answer);
        assertTrue(said, lines.contains("\"" + said + "\""));
        String pulled = JsonUtils.toJson(RetrofitClient.getInstance().getApiService()
                .pullData("[{\"sqltag\":\"reply_record_page\"}]").blockingFirst().data);
        assertTrue(pulled, pulled.contains(answer.uuid) && pulled.contains(reply.uuid));
        started.pause().stop().destroy();
    }
}
