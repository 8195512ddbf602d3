package com.veltenor.note.ui.record;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.dialog.ThreeBtnTipDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.dialog.ChatLogTrainDialog;
import com.veltenor.note.ui.record.dialog.QuickEmoticonReplyDialog;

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

/** A star's message in the record feed: its offered answers, a typed reply, an emoticon, and its long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class StarMessageTest {

    private String phone;
    private int uid;
    private HomeActivity home;
    private RecyclerView feed;

    @Before
    public void setUp() throws Exception {
        ToastUtils.setEnabled(true);
        AppStart.server();
        phone = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
        RecordFeedTest.signUp(null, phone);
        uid = UserSession.getUserId();
        saveStar(uid, 1);
    }

    /** The user's star 5 in the group, whose messages the tests reply to. */
    static void saveStar(int uid, int isFriend) {
        UStar star = new UStar();
        star.setAutokid("star-5-" + uid);
        star.setUser_id(uid);
        star.setKey(UStar.KEY_STAR);
        star.setValue(5);
        star.setStar_name("小满");
        star.setOn_line(1);
        star.setIs_friend(isFriend);
        ManagerHolder.getStarRepository().saveStar(star);
    }

    @Test
    public void anOfferedAnswerIsSentAgainstTheStarMessage() {
        openFeed("[{\"next_choose_id\":31,\"text\":\"好呀\"},{\"next_choose_id\":32,\"text\":\"不要\"}]");
        Dialog answers = clickReply();
        RecordFeedTest.key(answers.getWindow().getDecorView(), "不要").performClick();
        RecordFeedTest.settle(1500);

        Interaction sent = shownReply("不要");
        assertEquals(Interaction.TYPE_REPLY_QN, sent.type);
        assertEquals(32, sent.next_choose_id);
        assertEquals(7L, sent.target_id);
    }

    @Test
    public void typedReplyShowsInTheFeedAndReachesTheServerAndAnEmoticonNeedsStamina() {
        openFeed("[{\"next_choose_id\":31,\"text\":\"好呀\"}]");
        RecordFeedTest.key(clickReply().getWindow().getDecorView(), "自己回复").performClick();
        RecordFeedTest.settle(800);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof QuickEmoticonReplyDialog);
        ViewGroup quick = input.findViewById(R.id.quickView);
        assertEquals("体力 0", RecordFeedTest.key(quick, "体力 0").getText().toString());

        // With no stamina left (the server stand-in's answer for a user who hasn't paid), an emoticon isn't sent:
        // the stamina offer comes up instead.
        RecyclerView emoticons = (RecyclerView) quick.getChildAt(1);
        emoticons.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecordFeedTest.settle(500);
        assertTrue(input.isShowing());
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ThreeBtnTipDialog));
        assertEquals(-1, rowOf(Interaction.class, null));

        ((EditText) ((ViewGroup) quick.getChildAt(0)).getChildAt(1)).setText(" 今天也要记账 ");
        RecordFeedTest.key(quick, "发送").performClick();
        RecordFeedTest.settle(2500);
        Interaction sent = shownReply("今天也要记账");
        assertEquals(Interaction.TYPE_REPLY_RECORD, sent.type);
        String pulled = JsonUtils.toJson(RetrofitClient.getInstance().getApiService()
                .pullData("[{\"sqltag\":\"interaction_reply_record\"}]").blockingFirst().data);
        assertTrue(pulled, pulled.contains(sent.uuid) && pulled.contains("今天也要记账"));
    }

    @Test
    public void aStarNoLongerInTheGroupGetsNoReply() {
        UStar star = ManagerHolder.getStarRepository().findStarByKeyAndUser("star-5-" + uid, uid);
        star.setOn_line(0);
        ManagerHolder.getStarRepository().clearStars();
        ManagerHolder.getStarRepository().saveStar(star);
        openFeed(null);
        Dialog input = clickReply();
        assertTrue(input instanceof QuickEmoticonReplyDialog);
        ViewGroup quick = input.findViewById(R.id.quickView);
        ((EditText) ((ViewGroup) quick.getChildAt(0)).getChildAt(1)).setText("在吗");
        RecordFeedTest.key(quick, "发送").performClick();
        RecordFeedTest.settle(500);
        assertEquals("该好友已不在群聊了哦", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rowOf(Interaction.class, null));
    }

    @Test
    public void longPressMenuBlacklistsOneMessageAndDeletesAnother() throws Exception {
        ChatLog blacklisted = store(uid, 8L, null);
        ChatLog deleted = store(uid, 9L, null);
        open();

        menuAction("8", R.id.ti_black_list);
        String reports = JsonUtils.toJson(AppStart.server().store().user(phone).extra.get("reports"));
        assertTrue(reports, reports.contains("api/mark/hate/v2") && reports.contains("batch-8"));
        assertEquals(1, (int) ManagerHolder.getChatLogRepository().findFirstChatLogInBatch(blacklisted).getBlacklist());

        menuAction("9", R.id.ti_delete);
        long dtime = ManagerHolder.getChatLogRepository().findFirstChatLogInBatch(deleted).dtime;
        assertTrue(dtime > 0);
        String pulled = JsonUtils.toJson(RetrofitClient.getInstance().getApiService()
                .pullData("[{\"sqltag\":\"robot_chat_log\"}]").blockingFirst().data);
        assertTrue(pulled, pulled.contains("\"uuid\":\"9\"") && pulled.contains("\"dtime\":" + dtime));
        assertEquals(-1, rowOf(ChatLog.class, "8"));
        assertEquals(-1, rowOf(ChatLog.class, "9"));
    }

    /** Long-presses the message, picks the menu entry and confirms. */
    private void menuAction(String uuid, int entry) {
        View row = feed.findViewHolderForAdapterPosition(rowOf(ChatLog.class, uuid)).itemView;
        row.findViewById(R.id.reply_text_view).performLongClick();
        RecordFeedTest.settle(800);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ChatLogTrainDialog && menu.isShowing());
        menu.findViewById(entry).performClick();
        RecordFeedTest.settle(300);
        TipDialog confirm = (TipDialog) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TipDialog && f.isAdded()).reduce((a, b) -> b).get();
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        RecordFeedTest.settle(1500);
    }

    /** The star's message with its offered answers, stored as a pull stores it, and the feed tab showing it. */
    private void openFeed(String nextChoose) {
        store(uid, 7L, nextChoose);
        open();
    }

    /** A text message of star 5 in the user's feed. */
    static ChatLog store(int uid, long id, String nextChoose) {
        long now = System.currentTimeMillis();
        ChatLog message = new ChatLog();
        message.chat_uuid = id;
        message.uuid = String.valueOf(id);
        message.user_id = uid;
        message.batch_id = "batch-" + id;
        message.user_star_autokid = "star-5-" + uid;
        message.reply_plus_id = 0;
        message.reply_content_id = (int) id;
        message.allow_black = true;
        message.target_type = 1;
        message.type = "text";
        message.value = "{\"text\":\"今天吃了什么？\"}";
        message.next_choose = nextChoose;
        message.theater_id = "0";
        message.show_page = 1;
        message.ctime = message.mtime = message.create_time = now - 1000 + id;
        ManagerHolder.getChatLogRepository().insertChatLog(message);
        return message;
    }

    private void open() {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.PAGE_ID, 2)).setup().visible().get();
        RecordFeedTest.settle(1500);
        feed = home.findViewById(R.id.records_recycler);
    }

    /** Taps the reply button under the star's message and gives the dialog it opens. */
    private Dialog clickReply() {
        View row = feed.findViewHolderForAdapterPosition(rowOf(ChatLog.class, "7")).itemView;
        row.findViewById(R.id.tv_reply).performClick();
        RecordFeedTest.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The reply the feed shows last, with its text on screen. */
    private Interaction shownReply(String text) {
        int row = rowOf(Interaction.class, null);
        assertTrue(row >= 0);
        View view = feed.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(text, ((TextView) view.findViewById(R.id.tv_record_text)).getText().toString());
        return (Interaction) adapter().getItem(row - adapter().getHeaderLayoutCount());
    }

    private BaseQuickAdapter<?, ?> adapter() {
        return (BaseQuickAdapter<?, ?>) feed.getAdapter();
    }

    /** The feed row of the last item of that type (and that uuid, if given), scrolled into view; -1 if none. */
    private int rowOf(Class<?> type, String uuid) {
        BaseQuickAdapter<?, ?> adapter = adapter();
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            Object item = adapter.getData().get(i);
            if (type.isInstance(item) && (uuid == null || uuid.equals(((ChatLog) item).uuid))) {
                feed.scrollToPosition(i + adapter.getHeaderLayoutCount());
                RecordFeedTest.settle(100);
                return i + adapter.getHeaderLayoutCount();
            }
        }
        return -1;
    }
}
