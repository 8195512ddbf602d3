package com.veltenor.note.ui.record;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.home.HomeTestSupport;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.mine.ScreenTestSupport;
import com.veltenor.note.ui.record.dialog.QuickEmoticonReplyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** A star's intimacy, raised by the user's emoticon replies, and the popups for what it unlocks. */
@RunWith(RobolectricTestRunner.class)
public class IntimacyUnlockTest {

    @Test
    public void emoticonRepliesRaiseTheStarsIntimacyUntilTheCategoryUnlocksAndShowItsPopup() throws Exception {
        ToastUtils.setEnabled(true);
        AppStart.server();
        String phone = String.valueOf(13600000000L + System.nanoTime() % 100000000L);
        ActivityController<HomeActivity> started = StarMessageTest.onboard(phone, R.id.iv_miao);
        RecyclerView feed = started.get().findViewById(R.id.records_recycler);
        String star = ManagerHolder.getStarRepository().listStars(UserSession.getUserId()).get(0).getAutokid();
        ChatLog greeting = StarMessageTest.awaitLog(feed, log -> star.equals(log.user_star_autokid));
        int step = StarMessageTest.catalogue().get("intimacy_step").getAsInt();

        // The first reply reaches the step (10): the skill 晚安 unlocks.
        Dialog popup = sendEmoticon(feed, greeting, true);
        assertEquals("晚安", ((TextView) popup.findViewById(R.id.titleView)).getText().toString());
        popup.dismiss();
        RecordFeedTest.settle(300);

        // The second reaches 20: the emoticon 火 and then the category 亲密 unlock, each with its popup.
        popup = sendEmoticon(feed, greeting, true);
        assertEquals(2 * step, ManagerHolder.getStarRepository().findStarByKeyAndUser(star, UserSession.getUserId()).getIntimacy());
        assertNotNull(ScreenTestSupport.findText(popup.getWindow().getDecorView(), "火"));
        Dialog emoticon = popup;
        emoticon.dismiss();
        HomeTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != emoticon && ShadowDialog.getLatestDialog().isShowing());
        popup = ShadowDialog.getLatestDialog();
        assertEquals("恭喜解锁新表情", ((TextView) popup.findViewById(R.id.hintView)).getText().toString());
        assertEquals("亲密", ((TextView) popup.findViewById(R.id.titleView)).getText().toString());
        assertEquals("亲密度达到20，解锁了亲密", ((TextView) popup.findViewById(R.id.descView)).getText().toString());
        popup.findViewById(R.id.actionView).performClick();
        RecordFeedTest.settle(300);
        assertFalse(popup.isShowing());

        // Its emoticons can be sent: a third reply goes through, and the star list carries the intimacy.
        sendEmoticon(feed, greeting, false);
        HomeTestSupport.waitUntil(() -> RetrofitClient.getInstance().getApiService().getUserStars().blockingFirst().data.list.stream()
                .anyMatch(s -> star.equals(s.getAutokid()) && s.getIntimacy() == 3 * step));
        started.pause().stop().destroy();
    }

    /** Sends the first emoticon of the quick reply under the message; gives the unlock popup it brings up, if one is expected. */
    private static Dialog sendEmoticon(RecyclerView feed, ChatLog message, boolean popup) throws Exception {
        StarMessageTest.row(feed, message).findViewById(R.id.tv_reply).performClick();
        HomeTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof QuickEmoticonReplyDialog);
        Dialog input = ShadowDialog.getLatestDialog();
        ViewGroup quick = input.findViewById(R.id.quickView);
        TextView power = (TextView) ((ViewGroup) quick.getChildAt(0)).getChildAt(0);
        HomeTestSupport.waitUntil(() -> !"体力 -".contentEquals(power.getText())); // the day's stamina, once loaded
        RecyclerView emoticons = (RecyclerView) quick.getChildAt(1);
        HomeTestSupport.waitUntil(() -> emoticons.findViewHolderForAdapterPosition(0) != null);
        emoticons.findViewHolderForAdapterPosition(0).itemView.performClick();
        HomeTestSupport.waitUntil(() -> !input.isShowing());
        if (!popup) return null;
        HomeTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
