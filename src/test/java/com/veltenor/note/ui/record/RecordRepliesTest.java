/*
 * One long test that follows a star's reply to a bill through the feed, the user's heart and
 * replies, the server and the file storage. StarMessageTest helpers onboard a fresh user with a
 * chosen star, add a bill and wait for the star's ChatLog under it. The test then likes that log,
 * replies in text, waits for the star's answer, and replies to the answer with a picture through
 * QuickEmoticonReplyDialog. The steps must run in this order: each reply is made from the row of
 * the log before it. Results are checked in the store and storage of AppStart.server(), in a pull
 * through the app's ApiService, and in the layout of the feed.
 */
package com.veltenor.note.ui.record;

import android.Manifest;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.home.HomeTestSupport;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.mine.MyInfoTest;
import com.veltenor.note.ui.mine.ScreenTestSupport;
import com.veltenor.note.ui.record.dialog.PhotoViewDialog;
import com.veltenor.note.ui.record.dialog.QuickEmoticonReplyDialog;
import com.veltenor.note.ui.record.widget.QuickEmoticonInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A star's reply to a bill in the record feed, the user's heart on it, and the user's replies, which the star answers. */
@RunWith(RobolectricTestRunner.class)
public class RecordRepliesTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void starReplyShowsUnderTheBillItsHeartReachesTheServerAndTheStarAnswersRepliesThatShowAsBubbles() throws Exception {
        ApiServer server = AppStart.server();
        // Adds nanoTime modulo 100000000 to a fixed base, so each run signs up a different phone.
        String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000L);
        // Onboards the phone and picks the star behind iv_boy_friend, leaving Home open on the
        // feed.
        ActivityController<HomeActivity> started = StarMessageTest.onboard(phone, R.id.iv_boy_friend);
        HomeActivity home = started.get();
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        Record bill = StarMessageTest.bill("午饭", 0);
        // Waits for the first ChatLog in the feed that belongs to the new bill.
        ChatLog reply = StarMessageTest.awaitLog(feed, log -> bill.uuid.equals(log.record_id));
        String lines = StarMessageTest.roleLines(3).get("lines").toString();
        String said = StarMessageTest.text(feed, reply);
        // The quotes around said require it to match one whole line among role 3's lines, not just
        // part of a longer one.
        assertTrue(said, lines.contains("\"" + said + "\""));

        StarMessageTest.row(feed, reply).findViewById(R.id.img_heart_plus).performClick();
        RecordFeedTest.settle(300);
        // The heart plays over the message until the like has gone through.
        android.widget.PopupWindow heart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(heart.isShowing());
        HomeTestSupport.waitUntil(() -> !heart.isShowing());
        assertTrue(ManagerHolder.getChatLogRepository().hasLikedChatLog(reply));
        String reports = JsonUtils.toJson(server.store().user(phone).extra.get("reports"));
        // The server keeps reports under the user's extra map. The like must be reported through
        // the like path and carry the reply's batch_id.
        assertTrue(reports, reports.contains("api/mark/like/v2") && reports.contains(reply.batch_id));

        // The user's reply to the message: the star answers it under the same bill, and a later pull hands the answer back.
        // A second on (the feed drops a tap within a second of the heart's), the first bill's tip has come after the message.
        RecordFeedTest.settle(1100);
        // The tip reads to its end: its hand sits beside the 群聊 the tip sends the user to, off the feed.
        Rect hand = new Rect(), tip = new Rect(), chat = new Rect();
        View finger = home.findViewById(R.id.img_finger);
        assertTrue(finger.getGlobalVisibleRect(hand));
        assertTrue(ScreenTestSupport.findText(feed, "系统提示：点击手指的地方拉几个好友陪你记账聊天").getGlobalVisibleRect(tip));
        assertTrue(ScreenTestSupport.findText((View) finger.getParent(), "群聊").getGlobalVisibleRect(chat));
        // The finger must not cover the tip text. Its left edge must meet the right edge of "群聊",
        // and its height must span that label's vertical centre.
        assertFalse(Rect.intersects(hand, tip));
        assertTrue(hand.left == chat.right && hand.top <= chat.centerY() && hand.bottom >= chat.centerY());
        android.view.View button = StarMessageTest.row(feed, reply).findViewById(R.id.tv_reply);
        assertTrue(button.isShown());
        button.performClick();
        HomeTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof QuickEmoticonReplyDialog);
        ViewGroup quick = ShadowDialog.getLatestDialog().findViewById(R.id.quickView);
        ((EditText) ((ViewGroup) quick.getChildAt(0)).getChildAt(1)).setText("谢谢你");
        RecordFeedTest.key(quick, "发送").performClick();
        // The answer is a text log under the same bill, with a uuid other than the star's first
        // reply.
        ChatLog answer = StarMessageTest.awaitLog(feed, log -> bill.uuid.equals(log.record_id) && log.isText() && !reply.uuid.equals(log.uuid));
        said = StarMessageTest.text(feed, answer);
        assertTrue(said, lines.contains("\"" + said + "\""));
        // The "reply_record_page" pull must return both the star's first reply and its answer.
        String pulled = JsonUtils.toJson(RetrofitClient.getInstance().getApiService()
                .pullData("[{\"sqltag\":\"reply_record_page\"}]").blockingFirst().data);
        assertTrue(pulled, pulled.contains(answer.uuid) && pulled.contains(reply.uuid));

        // A reply to the answer with a picture picked in the panel's picture slot: the picture goes up to the file
        // storage, the reply with its address to the server.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppStart.uploadReady();
        MyInfoTest.Photo.install();
        StarMessageTest.row(feed, answer).findViewById(R.id.tv_reply).performClick();
        HomeTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        QuickEmoticonInputView panel = ShadowDialog.getLatestDialog().findViewById(R.id.quickView);
        // The picture slot is expected as the third child of the panel's first child, with a
        // drawable already set.
        android.widget.ImageView slot = (android.widget.ImageView) ((ViewGroup) panel.getChildAt(0)).getChildAt(2);
        assertTrue(slot.isShown() && slot.getDrawable() != null);
        slot.performClick();
        MyInfoTest.Photo.pick(home);
        // Waits until the picked photo's path reaches the panel, so the send includes the picture.
        HomeTestSupport.waitUntil(() -> !panel.getPicturePath().isEmpty());
        RecordFeedTest.key(panel, "发送").performClick();
        // Slot 0 gets the Interaction whose content contains "谢谢你" and slot 1 gets any other.
        // Every poll rescans the adapter, and the wait ends once the picture reply is in slot 1.
        Interaction[] sent = new Interaction[2];
        HomeTestSupport.waitUntil(() -> {
            for (Object item : ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData()) {
                if (item instanceof Interaction) sent[((Interaction) item).content.contains("谢谢你") ? 0 : 1] = (Interaction) item;
            }
            return sent[1] != null;
        });
        // Waits until the server's interaction_reply_record rows for this user mention the picture
        // reply's uuid.
        HomeTestSupport.waitUntil(() -> server.store().rowsOf(server.store().user(phone), "interaction_reply_record").toString().contains(sent[1].uuid));
        String row = server.store().rowsOf(server.store().user(phone), "interaction_reply_record").toString();
        // Takes the URL from the start of the storage domain to the end of the first ".jpg" after
        // it; the +4 keeps ".jpg" itself.
        String url = row.substring(row.indexOf(server.storage().domain()), row.indexOf(".jpg", row.indexOf(server.storage().domain())) + 4);
        // Removing the domain leaves the storage key, and the wait ends once a file is stored
        // under it.
        HomeTestSupport.waitUntil(() -> server.storage().file(url.substring(server.storage().domain().length())) != null);

        // Both replies show as bubbles beside the user's avatar, the picture under the second.
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        RecordFeedTest.settle(1500);
        StarMessageTest.screen(home, "replies");
        View text = StarMessageTest.row(feed, sent[0]);
        View bubble = text.findViewById(R.id.interactionView);
        Rect shown = new Rect();
        Rect avatar = new Rect();
        assertTrue(bubble.getGlobalVisibleRect(shown) && text.findViewById(R.id.img_user_avatar_record).getGlobalVisibleRect(avatar));
        // The bubble must sit wholly left of the avatar and overlap it vertically. The rectangles
        // are in the failure message.
        assertTrue(shown + " " + avatar, shown.right <= avatar.left && shown.top < avatar.bottom && avatar.top < shown.bottom);
        // The text reply carries no picture, so its picture view is hidden.
        assertFalse(text.findViewById(R.id.img_remarks).isShown());
        bubble.performLongClick();
        RecordFeedTest.settle(300);
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.dismiss();
        View picture = StarMessageTest.row(feed, sent[1]).findViewById(R.id.img_remarks);
        assertTrue(picture.isShown());
        picture.performClick();
        RecordFeedTest.settle(1000);
        // The viewer is looked up as a fragment under the tag "PhotoViewDialog" and must be
        // showing before it is dismissed.
        PhotoViewDialog viewer = (PhotoViewDialog) home.getSupportFragmentManager().findFragmentByTag("PhotoViewDialog");
        assertNotNull(viewer);
        assertTrue(viewer.getDialog().isShowing());
        viewer.dismiss();
        // Home was started by onboard's controller, so the test tears it down through that
        // controller.
        started.pause().stop().destroy();
    }
}
