package com.veltenor.note.ui.record;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.record.activity.GiftListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Gifts received (the gift list) and a star's red packet in the record feed. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    @Before
    public void setUp() throws Exception {
        ToastUtils.setEnabled(true);
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13700000000L + System.nanoTime() % 100000000L));
    }

    @Test
    public void giftListOfANewUserIsEmpty() {
        GiftListActivity gifts = Robolectric.buildActivity(GiftListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftListActivity.class)).setup().get();
        RecordFeedTest.settle(1000);
        assertEquals("累计收到 0个礼物", ((TextView) gifts.findViewById(R.id.tv_count)).getText().toString());
        RecyclerView list = gifts.findViewById(R.id.recycler_view);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(((TextView) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getEmptyView().findViewById(R.id.tv_empty))
                .getText().toString().startsWith("还没有收到过礼物哦"));
    }

    @Test
    public void redPacketTheServerDoesNotKnowCannotBeOpened() {
        ChatLog packet = new ChatLog();
        packet.chat_uuid = 9L;
        packet.uuid = "9";
        packet.user_id = UserSession.getUserId();
        packet.batch_id = "batch-9";
        packet.user_star_autokid = "1";
        packet.type = "red_packet";
        packet.value = "{\"rid\":31,\"title\":\"恭喜发财\",\"expire\":" + (System.currentTimeMillis() + 86400000L) + "}";
        packet.show_page = 1;
        packet.ctime = packet.mtime = System.currentTimeMillis() - 1000;
        packet.create_time = packet.ctime;
        ManagerHolder.getChatLogRepository().insertChatLog(packet);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.PAGE_ID, 2)).setup().visible().get();
        RecordFeedTest.settle(1500);
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        int row = adapter.getData().indexOf(packet) + adapter.getHeaderLayoutCount();
        feed.scrollToPosition(row);
        RecordFeedTest.settle(300);
        View item = feed.findViewHolderForAdapterPosition(row).itemView;
        item.findViewById(R.id.red_packet_view).performClick();
        RecordFeedTest.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.img_open).performClick();
        RecordFeedTest.settle(1000);
        assertEquals("红包不存在", ShadowToast.getTextOfLatestToast());
    }
}
