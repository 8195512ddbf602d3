/*
 * Robolectric tests for adding replies to trained rules and for the like notice that follows. The
 * first test submits a morning rule for friend 502, then opens AddCorpusActivity on that rule's id
 * and saves a typed reply, which becomes the second entry in the stored rule's content array. The
 * second test only checks the title shown for targetType 20. The third runs end to end. A writer
 * account holds a reply, and a new phone user signs up, picks the second star, bills the keyword,
 * sees the writer's reply in the feed and likes it. The writer is then signed in, finds the like
 * in the notice list with an unread mark, and opens the preview. After the preview the notice is
 * marked read and the mark disappears.
 */
package com.veltenor.note.ui.train;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.RegisterSelectStarActivity;
import com.veltenor.note.ui.login.activity.SelectSexActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.NoticeActivity;
import com.veltenor.note.ui.mine.activity.TrainPreviewActivity;
import com.veltenor.note.ui.record.StarMessageTest;
import com.veltenor.note.ui.train.activity.AddCorpusActivity;
import com.veltenor.note.ui.train.bean.AddCorpus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a reply to one of my rules, as my rules' list opens the add-reply screen; another user's like of a reply of mine, in my 通知. */
@RunWith(RobolectricTestRunner.class)
public class TrainReplyTest {

    @Test
    public void typedReplyIsAddedToTheRule() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Store.User user = TrainTestUser.signIn();
        TrainTestUser.addFriend(user.id, 502, "小鱼");
        TrainTestUser.submitMorningRule();
        // The JSON object held by the test user is read again after the save, so changes made by
        // the save show up through this reference.
        JsonObject stored = user.rules.get(0);

        AddCorpus corpus = new AddCorpus();
        // The new reply goes to the rule just submitted, found by the rule_id stored with it.
        corpus.ruleId = stored.get("rule_id").getAsInt();
        corpus.starId = 502;
        corpus.star_name = "小鱼";
        corpus.targetType = 2;
        corpus.who = "小鱼";
        corpus.interactionKeywords = "早安";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCorpusActivity.class)
                .putExtra("AddCorpus", corpus).putExtra("chatlog_position", 0);
        AddCorpusActivity page = Robolectric.buildActivity(AddCorpusActivity.class, intent).setup().visible().get();
        ((EditText) page.findViewById(R.id.et_star_input)).setText("早上好，今天也加油");
        page.findViewById(R.id.tv_save_1).performClick();

        // The stored rule starts with its own reply, so a size of two means the typed reply has
        // been added, at index 1.
        TrainTestUser.await(() -> stored.getAsJsonArray("content").size() == 2);
        assertEquals("早上好，今天也加油", stored.getAsJsonArray("content").get(1).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void goodNightReplyKeepsItsOwnTitle() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        TrainTestUser.signIn();
        AddCorpus corpus = new AddCorpus();
        // Only targetType is set; the title must come from that value alone.
        corpus.targetType = 20;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddCorpusActivity.class).putExtra("AddCorpus", corpus);
        // No visible() here, since only the text of the title view is read.
        AddCorpusActivity page = Robolectric.buildActivity(AddCorpusActivity.class, intent).setup().get();
        assertEquals("TA跟你说的话", ((TextView) page.findViewById(R.id.tv_title2)).getText().toString());
    }

    /**
     * From the start: a user who picks 陈一舟 (star 502, the sign-up list's second) at sign-up bills 早安, is answered with
     * my rule's reply and likes it in the feed; my 通知 (Mine tab) lists the like, and a tap opens the reply's preview.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anotherUsersLikeOfMyTrainedReplyIsANoticeThatOpensItsPreview() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // The writer's reply is a JSON array with one text entry; its text is what the feed, the
        // notice and the preview must show later.
        Store.User writer = TrainTestUser.writer("[{\"text\":\"早上好呀\",\"type\":\"text\"}]");
        // Builds an 11-digit number: 1382 plus the nanoTime remainder padded to seven digits. For
        // example, a remainder of 42 gives 13820000042, so runs seldom reuse a number.
        ActivityController<HomeActivity> started = StarMessageTest.onboard("1382" + String.format("%07d", System.nanoTime() % 10000000), () -> {
            SelectSexActivity sex = Robolectric.buildActivity(SelectSexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    SelectSexActivity.class).putExtra("intent_is_mobile_register", true)).setup().get();
            sex.findViewById(R.id.iv_male).performClick();
            // The star list is built from the intent that the sex page started after the male
            // choice.
            ActivityController<RegisterSelectStarActivity> stars = Robolectric.buildActivity(RegisterSelectStarActivity.class,
                    shadowOf(sex).getNextStartedActivity()).setup().visible();
            RecyclerView list = stars.get().findViewById(R.id.rv_star);
            // Waits until the row at adapter position 1, the second star, is bound before tapping
            // its choose button.
            TrainTestUser.await(() -> list.findViewHolderForAdapterPosition(1) != null);
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_choose).performClick();
            TrainTestUser.shown(stars.get().getSupportFragmentManager(), TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
            // The star list controller is handed back to onboard, which returns the HomeActivity
            // controller used below.
            return stars;
        });
        RecyclerView feed = started.get().findViewById(R.id.records_recycler);
        Record bill = StarMessageTest.bill("早安", 0);
        // Waits for the chat log whose record_id matches this bill's uuid, which is the reply to
        // this bill.
        ChatLog reply = StarMessageTest.awaitLog(feed, log -> bill.uuid.equals(log.record_id));
        assertEquals("早上好呀", StarMessageTest.text(feed, reply));
        StarMessageTest.row(feed, reply).findViewById(R.id.img_heart_plus).performClick();
        // The like counts as done only once the chat log repository reports it, not when the heart
        // is tapped.
        TrainTestUser.await(() -> ManagerHolder.getChatLogRepository().hasLikedChatLog(reply));
        // The new user's home screen is taken down before the account switch, so it does not keep
        // running as the writer.
        started.pause().stop().destroy();

        TrainTestUser.signInAs(writer);
        ActivityController<HomeActivity> mine = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("page_id", HomeActivity.PAGE_MINE)).setup().visible();
        TrainTestUser.await(() -> mine.get().findViewById(R.id.notice_view).isShown());
        mine.get().findViewById(R.id.notice_view).performClick();
        ActivityController<NoticeActivity> notices = Robolectric.buildActivity(NoticeActivity.class, shadowOf(mine.get()).getNextStartedActivity()).setup().visible();
        RecyclerView list = notices.get().findViewById(R.id.recycler_notice);
        // The like notice is expected at adapter position 1, so the test waits for that row to be
        // bound.
        TrainTestUser.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("对你的调教回复心动了", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("早上好呀", ((TextView) row.findViewById(R.id.tv_reply_text)).getText().toString());
        View mark = row.findViewById(R.id.markView);
        assertTrue(mark.isShown());
        // The unread mark must be a square with nonzero size, narrower than a tenth of the row;
        // the failure message gives its width x height.
        assertTrue(mark.getWidth() + "x" + mark.getHeight(), mark.getWidth() == mark.getHeight() && mark.getWidth() > 0 && mark.getWidth() < row.getWidth() / 10);
        assertNotNull(mark.getBackground());
        StarMessageTest.screen(notices.get(), "notices_like");
        row.performClick();
        Intent preview = shadowOf(notices.get()).getNextStartedActivity();
        assertEquals(TrainPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ActivityController<TrainPreviewActivity> page = Robolectric.buildActivity(TrainPreviewActivity.class, preview).setup().visible();
        TrainTestUser.await(() -> page.get().findViewById(R.id.reply_text_view) != null);
        assertEquals("早上好呀", ((TextView) page.get().findViewById(R.id.reply_text_view)).getText().toString());
        assertEquals("话题：开心，早安", ((TextView) page.get().findViewById(R.id.tv_record_text)).getText().toString());
        StarMessageTest.screen(page.get(), "notice_preview");
        // Opening the preview must set read_at on the writer's first like notice.
        TrainTestUser.await(() -> writer.likeNotices.get(0).get("read_at").getAsLong() > 0);
        page.pause().stop().destroy();
        // Once the preview is closed, the same list row no longer shows its unread mark.
        TrainTestUser.await(() -> !list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.markView).isShown());
        StarMessageTest.screen(notices.get(), "notices_like_read");
        // Controllers are taken down in reverse order of opening: notices first, then the Mine
        // page.
        notices.pause().stop().destroy();
        mine.pause().stop().destroy();
    }
}
