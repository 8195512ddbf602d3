/*
 * Runs one end-to-end scenario against the in-process server. A freshly onboarded user sends
 * emoticon replies to a star's greeting, and the test checks the unlock popups each reply brings
 * and the intimacy stored for the star. The helpers are called in a fixed order: replyBox opens
 * the quick-reply dialog and waits for its stamina line to load, send clicks an emoticon and
 * returns the next dialog that shows, and readsInFull screenshots a popup and checks its texts.
 * Expected intimacy values are multiples of the step read from the server's catalogue, not fixed
 * numbers.
 */
package com.veltenor.note.ui.record;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.ui.home.HomeTestSupport;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.StarInfoActivity;
import com.veltenor.note.ui.record.dialog.QuickEmoticonReplyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A star's intimacy, raised by the user's emoticon replies, and the popups for what it unlocks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntimacyUnlockTest {

    @Test
    public void emoticonRepliesRaiseTheStarsIntimacyUntilTheCategoryUnlocksAndShowItsPopup() throws Exception {
        ToastUtils.setEnabled(true);
        AppStart.server();
        // Adds nanoTime modulo 100000000 to 13600000000, giving an 11-digit number that changes
        // between runs so each run registers a new user; for example, a remainder of 12345678
        // gives 13612345678.
        String phone = String.valueOf(13600000000L + System.nanoTime() % 100000000L);
        ActivityController<HomeActivity> started = StarMessageTest.onboard(phone, R.id.iv_miao);
        RecyclerView feed = started.get().findViewById(R.id.records_recycler);
        // Uses the first star listed for the session user; the greeting awaited next is the first
        // feed log whose user_star_autokid matches it.
        String star = ManagerHolder.getStarRepository().listStars(UserSession.getUserId()).get(0).getAutokid();
        ChatLog greeting = StarMessageTest.awaitLog(feed, log -> star.equals(log.user_star_autokid));
        // Read from the server catalogue, so the checks below hold whatever step the server is
        // configured with.
        int step = StarMessageTest.catalogue().get("intimacy_step").getAsInt();

        // The first reply reaches the step (10): the skill 晚安 unlocks; its popup's button opens the star's page.
        Dialog popup = send(replyBox(feed, greeting), 0, true);
        assertEquals("晚安", ((TextView) popup.findViewById(R.id.titleView)).getText().toString());
        // The name only labels the screenshot file that readsInFull saves.
        readsInFull(popup, "unlock-skill");
        assertEquals("去设置", ((TextView) popup.findViewById(R.id.actionView)).getText().toString());
        popup.findViewById(R.id.actionView).performClick();
        // Robolectric records the intent started by the action button. Building StarInfoActivity
        // from that same intent checks that the page opens on this star, by comparing its title
        // with the star's stored name.
        Intent next = shadowOf(started.get()).getNextStartedActivity();
        assertEquals(StarInfoActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<StarInfoActivity> page = Robolectric.buildActivity(StarInfoActivity.class, next).setup();
        assertEquals(ManagerHolder.getStarRepository().findStarByKeyAndUser(star, UserSession.getUserId()).getStar_name(),
                ((TextView) page.get().findViewById(R.id.tv_title)).getText().toString());
        // Tears the star page down and lets queued work settle, so the next reply starts from the
        // feed alone.
        page.pause().stop().destroy();
        RecordFeedTest.settle(300);

        // The second reaches 20: the emoticon 火 and then the category 亲密 unlock, each with its popup.
        popup = send(replyBox(feed, greeting), 0, true);
        assertEquals(2 * step, ManagerHolder.getStarRepository().findStarByKeyAndUser(star, UserSession.getUserId()).getIntimacy());
        assertEquals("火", ((TextView) popup.findViewById(R.id.titleView)).getText().toString());
        readsInFull(popup, "unlock-fire");
        // Copied into a local that is never reassigned, because the lambda below cannot capture
        // popup, which is reassigned.
        Dialog emoticon = popup;
        emoticon.dismiss();
        // The category popup only appears after the emoticon popup is dismissed, so the wait is
        // for a different dialog that is also showing.
        HomeTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != emoticon && ShadowDialog.getLatestDialog().isShowing());
        popup = ShadowDialog.getLatestDialog();
        assertEquals("恭喜解锁新表情", ((TextView) popup.findViewById(R.id.hintView)).getText().toString());
        assertEquals("亲密", ((TextView) popup.findViewById(R.id.titleView)).getText().toString());
        assertEquals("亲密度达到20，解锁了亲密", ((TextView) popup.findViewById(R.id.descView)).getText().toString());
        Dialog category = popup; // with the category's picture, the fire named in Emoji.json
        // The category picture loads asynchronously, so the wait lasts until the ImageView has a
        // drawable; category is a non-reassigned copy for the lambda.
        HomeTestSupport.waitUntil(() -> ((ImageView) category.findViewById(R.id.iconView)).getDrawable() != null);
        popup.findViewById(R.id.actionView).performClick();
        RecordFeedTest.settle(300);
        assertFalse(popup.isShowing());

        // 火 shows unlocked in the reply box and is sent: the server has it, and the star list carries the intimacy.
        RecyclerView box = replyBox(feed, greeting);
        // Scans the adapter from position 0 until it finds the item named 火; at keeps that index
        // for the lambda.
        int fire = 0;
        while (!"火".equals(((Emoticons) ((BaseQuickAdapter<?, ?>) box.getAdapter()).getItem(fire)).emojiName)) fire++;
        int at = fire;
        HomeTestSupport.waitUntil(() -> box.findViewHolderForAdapterPosition(at) != null);
        // Alpha must be exactly 1 (delta 0), which is how the box shows this emoticon as unlocked.
        assertEquals(1f, box.findViewHolderForAdapterPosition(fire).itemView.findViewById(R.id.iv_icon).getAlpha(), 0f);
        StarMessageTest.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "reply-box-fire");
        // No popup is awaited, since this reply unlocks nothing new.
        send(box, fire, false);
        Store store = AppStart.server().store();
        // Polls the server store's interaction_reply_record rows for this user until a serialized
        // row carries emoji_id 4, the id this test expects for the sent 火.
        HomeTestSupport.waitUntil(() -> store.rowsOf(store.user(phone), "interaction_reply_record").toString().contains("\"emoji_id\":4"));
        // Each poll calls the star list API synchronously through blockingFirst until the star
        // reports three steps of intimacy.
        HomeTestSupport.waitUntil(() -> RetrofitClient.getInstance().getApiService().getUserStars().blockingFirst().data.list.stream()
                .anyMatch(s -> star.equals(s.getAutokid()) && s.getIntimacy() == 3 * step));
        started.pause().stop().destroy();
    }

    /** Opens the quick reply under the message, once the day's stamina is loaded; gives its emoticons. */
    private static RecyclerView replyBox(RecyclerView feed, ChatLog message) throws Exception {
        StarMessageTest.row(feed, message).findViewById(R.id.tv_reply).performClick();
        HomeTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof QuickEmoticonReplyDialog);
        ViewGroup quick = ShadowDialog.getLatestDialog().findViewById(R.id.quickView);
        // The stamina text is the first child of quickView's first child and reads 体力 - until the
        // day's value arrives; quickView's second child is the emoticon list.
        TextView power = (TextView) ((ViewGroup) quick.getChildAt(0)).getChildAt(0);
        HomeTestSupport.waitUntil(() -> !"体力 -".contentEquals(power.getText())); // the day's stamina, once loaded
        return (RecyclerView) quick.getChildAt(1);
    }

    /** Sends the reply box's emoticon at the position; gives the unlock popup it brings up, if one is expected. */
    private static Dialog send(RecyclerView emoticons, int position, boolean popup) throws Exception {
        // Captured before the click so the later wait can tell a newly shown dialog apart from the
        // reply dialog.
        Dialog input = ShadowDialog.getLatestDialog();
        HomeTestSupport.waitUntil(() -> emoticons.findViewHolderForAdapterPosition(position) != null);
        emoticons.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The reply dialog closes once the send is handled, and any popup is looked for only after
        // that.
        HomeTestSupport.waitUntil(() -> !input.isShowing());
        if (!popup) return null;
        HomeTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != input && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Saves a PNG of the popup and checks that each of its texts is shown whole, on one line within its view. */
    private static void readsInFull(Dialog popup, String name) throws Exception {
        RecordFeedTest.settle(300);
        StarMessageTest.screen(popup.getWindow().getDecorView(), name);
        for (int id : new int[]{R.id.hintView, R.id.titleView, R.id.descView, R.id.actionView}) {
            TextView text = popup.findViewById(id);
            // measureText gives the single-line pixel width of the whole text. It must fit the
            // content width, which is the view width minus total padding: with width 300 and 20 on
            // each side, needed must be at most 260.
            float needed = text.getPaint().measureText(text.getText().toString());
            // The failure message reports the text, its needed width, the view width and the
            // window width.
            String shown = text.getText() + ": " + needed + " in " + text.getWidth() + ", window " + popup.getWindow().getDecorView().getWidth();
            assertEquals(shown, 1, text.getLineCount());
            assertTrue(shown, needed <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
        }
    }
}
