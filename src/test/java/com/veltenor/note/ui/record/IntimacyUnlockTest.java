package com.veltenor.note.ui.record;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.home.activity.HomeActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The popup for what a star's intimacy unlocked, shown when the server's answer to an emoticon reply lists it. */
@RunWith(RobolectricTestRunner.class)
public class IntimacyUnlockTest {

    @Test
    public void anEmoticonReplyThatUnlocksACategoryShowsItsPopup() throws Exception {
        ToastUtils.setEnabled(true);
        AppStart.server();
        String phone = String.valueOf(13600000000L + System.nanoTime() % 100000000L);
        RecordFeedTest.signUp(null, phone);
        Store.User user = AppStart.server().store().user(phone);
        user.extra.add("unlock_items", JsonParser.parseString("[{\"uid\":1,\"type\":\"category\",\"popup\":1}]"));
        StarMessageTest.saveStar(UserSession.getUserId(), 0);
        ChatLog message = StarMessageTest.store(UserSession.getUserId(), 7L, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra(HomeActivity.PAGE_ID, 2)).setup().visible().get();
        RecordFeedTest.settle(1500);

        RecyclerView feed = home.findViewById(R.id.records_recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        int row = adapter.getData().indexOf(message) + adapter.getHeaderLayoutCount();
        feed.scrollToPosition(row);
        RecordFeedTest.settle(100);
        feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_reply).performClick();
        RecordFeedTest.settle(800);
        ViewGroup quick = ShadowDialog.getLatestDialog().findViewById(R.id.quickView);
        String power = "体力 " + StarMessageTest.catalogue().get("daily_power").getAsInt(); // the day's stamina
        assertEquals(power, RecordFeedTest.key(quick, power).getText().toString());
        ((RecyclerView) quick.getChildAt(1)).findViewHolderForAdapterPosition(0).itemView.performClick();
        RecordFeedTest.settle(2500);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the popup comes up 50 ms after the server's answer

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("恭喜解锁新表情", ((TextView) popup.findViewById(R.id.hintView)).getText().toString());
        assertEquals("默认", ((TextView) popup.findViewById(R.id.titleView)).getText().toString());
        assertEquals("亲密度达到0，解锁了默认", ((TextView) popup.findViewById(R.id.descView)).getText().toString());
        View action = popup.findViewById(R.id.actionView);
        assertEquals("去试试", ((TextView) action).getText().toString());
        // Trying the unlocked category out checks the star is still a friend first.
        action.performClick();
        RecordFeedTest.settle(300);
        assertFalse(popup.isShowing());
        assertEquals("对方已不是你的好友", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv)).getText().toString());
    }
}
