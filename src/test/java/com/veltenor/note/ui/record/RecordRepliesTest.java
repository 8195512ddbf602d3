package com.veltenor.note.ui.record;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.home.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A star's reply to a bill in the record feed, and the user's heart on it. */
@RunWith(RobolectricTestRunner.class)
public class RecordRepliesTest {

    @Test
    public void starReplyShowsUnderTheBillAndItsHeartReachesTheServer() throws Exception {
        ApiServer server = AppStart.server();
        String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000L);
        RecordFeedTest.signUp(server, phone);
        int uid = UserSession.getUserId();
        long now = System.currentTimeMillis();
        Record bill = new Record();
        bill.uuid = "bill-" + uid;
        bill.user_id = uid;
        bill.record_money = "12.00";
        bill.content = "午饭";
        bill.ctime = bill.rtime = bill.mtime = now - 2000;
        ManagerHolder.getRecordRepository().saveRecords(bill);
        ChatLog reply = new ChatLog();
        reply.chat_uuid = 7L;
        reply.uuid = "7";
        reply.user_id = uid;
        reply.record_id = bill.uuid;
        reply.batch_id = "batch-7";
        reply.user_star_autokid = "1";
        reply.type = "text";
        reply.value = "{\"text\":\"吃得不错嘛\"}";
        reply.show_page = 1;
        reply.ctime = reply.mtime = now - 1000;
        reply.create_time = now - 1000;
        ManagerHolder.getChatLogRepository().insertChatLog(reply);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.PAGE_ID, 2)).setup().visible().get();
        RecordFeedTest.settle(1500);
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i) instanceof ChatLog) row = i + adapter.getHeaderLayoutCount();
        }
        assertTrue(row >= 0);
        feed.scrollToPosition(row);
        RecordFeedTest.settle(300);
        View item = feed.findViewHolderForAdapterPosition(row).itemView;
        assertEquals("吃得不错嘛", ((TextView) item.findViewById(R.id.reply_text_view)).getText().toString());

        item.findViewById(R.id.img_heart_plus).performClick();
        RecordFeedTest.settle(300);
        // The heart plays over the message until the like has gone through.
        android.widget.PopupWindow heart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(heart.isShowing());
        RecordFeedTest.settle(1500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(heart.isShowing());
        assertTrue(ManagerHolder.getChatLogRepository().hasLikedChatLog(reply));
        String reports = JsonUtils.toJson(server.store().user(phone).extra.get("reports"));
        assertTrue(reports, reports.contains("api/mark/like/v2") && reports.contains("batch-7"));
    }
}
