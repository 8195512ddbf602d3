/*
 * Checks the star's messages in the record feed against the server that AppStart.server() runs in
 * the process, whose Store rows the tests read back. Most tests sign up in setUp, store star 5,
 * insert a ChatLog directly and open Home on its feed. The onboarding tests instead go through the
 * sign-up screens, role and star naming, and a sync pull before Home opens. In both cases a
 * message is found in the feed adapter's data by uuid, scrolled into view and tapped, and the
 * outcome is checked on screen, in the local repositories and in the server's stored rows. The
 * static helpers are also used by other test classes.
 */
package com.veltenor.note.ui.record;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.home.HomeTestSupport;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.RegisterFirstStepActivity;
import com.veltenor.note.ui.login.activity.SelectRoleActivity;
import com.veltenor.note.ui.login.activity.SetRoleInfoActivity;
import com.veltenor.note.ui.login.dialog.ThreeBtnTipDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.record.dialog.ChatLogTrainDialog;
import com.veltenor.note.ui.record.activity.RecordNoteActivity;
import com.veltenor.note.ui.record.dialog.QuickEmoticonReplyDialog;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A star's message in the record feed: a new user's star greets, answers bills with a trained reply or a line of its
 * role; its offered answers, a typed reply, an emoticon, and its long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StarMessageTest {

    /**
     * The signed-up number, used to find this user in the server's Store.
     */
    private String phone;
    private int uid;
    /**
     * Set by open(); tests that reach the feed through onboard use their own local Home instead.
     */
    private HomeActivity home;
    private RecyclerView feed;

    @Before
    public void setUp() throws Exception {
        ToastUtils.setEnabled(true);
        AppStart.server();
        // 13700000000 plus the nanosecond clock modulo 10^8, a fresh eleven-digit number for each
        // run.
        phone = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
        RecordFeedTest.signUp(null, phone);
        uid = UserSession.getUserId();
        // The star that store()'s messages name through user_star_autokid.
        saveStar(uid, 1);
    }

    /** The user's star 5 in the group, whose messages the tests reply to. */
    static void saveStar(int uid, int isFriend) {
        UStar star = new UStar();
        // This key must match store()'s user_star_autokid and the lookup in
        // aStarNoLongerInTheGroupGetsNoReply.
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
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aNewUsersStarGreetsAndAnswersTodaysBillsWithItsTrainedReplyOrARoleLine() throws Exception {
        // The first onboarding number is 1371 followed by 0000001, and the shared counter keeps
        // later ones distinct.
        String phone = "1371" + String.format("%07d", ++phones);
        ActivityController<HomeActivity> started = onboard(phone, R.id.iv_miao);
        HomeActivity home = started.get();
        Store store = AppStart.server().store();
        Store.User user = store.user(phone);
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        String star = ManagerHolder.getStarRepository().listStars(UserSession.getUserId()).get(0).getAutokid();
        // The test expects the role picked through iv_miao to speak the catalogue's lines for role
        // 7.
        JsonObject lines = roleLines(7);
        // The greeting is the star's first text message once onboarding ends.
        ChatLog greeting = awaitLog(feed, log -> star.equals(log.user_star_autokid) && log.isText());
        // The feed's first screen on a phone, as laid out before any scrolling: the greeting with its avatar beside it.
        RecordFeedTest.settle(1500);
        screen(home, "feed");
        View first = row(feed, greeting); // already on screen: no scrolling
        View bubble = first.findViewById(R.id.reply_text_view);
        View avatar = first.findViewById(R.id.img_role_head);
        assertEquals(lines.get("greeting").getAsString(), ((TextView) bubble).getText().toString());
        android.graphics.Rect shown = new android.graphics.Rect(), head = new android.graphics.Rect();
        // The bubble is fully on screen, so its visible height equals its height.
        assertTrue(bubble.getGlobalVisibleRect(shown) && shown.height() == bubble.getHeight());
        // The avatar sits left of the bubble, with its right edge at or before the bubble's left
        // edge, and overlaps it vertically.
        assertTrue(avatar.getGlobalVisibleRect(head) && head.right <= shown.left && head.bottom > shown.top);
        assertEquals(lines.get("greeting").getAsString(), text(feed, greeting));

        // A rule trained for the star on the train tab's screen: keyword 早餐, a text reply.
        ActivityController<TrainDaoDaoNewActivity> trainScreen = Robolectric.buildActivity(TrainDaoDaoNewActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), TrainDaoDaoNewActivity.class).putExtra("isJustTrain", true).putExtra("target_type", 2)).setup().visible();
        TrainDaoDaoNewActivity train = trainScreen.get();
        RecordFeedTest.settle(1500);
        EditText keywords = train.findViewById(R.id.et_user_input);
        // The keyword is appended to whatever the field already holds.
        keywords.setText(keywords.getText() + "早餐");
        ((EditText) train.findViewById(R.id.et_star_input)).setText("早餐要吃好哦");
        // Saving brings up a TipDialog fragment; its positive button confirms, and the rule counts
        // once the server's user has at least one rule.
        train.findViewById(R.id.tv_save_1).performClick();
        RecordFeedTest.settle(500);
        ((com.veltenor.note.ui.login.dialog.TipDialog) train.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.veltenor.note.ui.login.dialog.TipDialog).findFirst().get()).getDialog().findViewById(R.id.btn_positive).performClick();
        HomeTestSupport.waitUntil(() -> !user.rules.isEmpty());
        // The training screen is closed before the bills are made.
        trainScreen.pause().stop().destroy();

        Record breakfast = bill("早餐", 0);
        // The remark 早餐 matches the trained keyword, so the reply is the trained text.
        assertEquals("早餐要吃好哦", text(feed, awaitLog(feed, log -> breakfast.uuid.equals(log.record_id))));
        Record taxi = bill("打车", 0);
        String line = text(feed, awaitLog(feed, log -> taxi.uuid.equals(log.record_id)));
        // A remark with no trained keyword is answered from the role's lines array, checked by
        // looking for the reply quoted inside the array's JSON.
        assertTrue(line, lines.get("lines").toString().contains("\"" + line + "\""));
        // A bill for an earlier day, as the calendar gives it (need_reply 0), gets no reply.
        Record yesterday = bill("午饭", 1);
        // Waits until the server holds the record, then settles so a reply would have had time to
        // arrive, before checking that none did.
        HomeTestSupport.waitUntil(() -> store.rowsOf(user, "record").toString().contains(yesterday.uuid));
        RecordFeedTest.settle(1500);
        assertTrue(ManagerHolder.getChatLogRepository().getChatLogsByRecord(UserSession.getUserId(), yesterday.uuid).isEmpty());
        started.pause().stop().destroy();
    }

    /**
     * Counter behind the onboarding tests' numbers.
     */
    private static int phones;

    /** Saves a PNG of the screen under target/screens/. */
    public static void screen(android.app.Activity activity, String name) throws java.io.IOException {
        screen(activity.getWindow().getDecorView(), name);
    }

    /** The same of a window's root view (a dialog's). */
    public static void screen(View root, String name) throws java.io.IOException {
        // The root must already be laid out: Bitmap.createBitmap throws for a zero width or
        // height.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File out = new java.io.File("target/screens/" + name + ".png");
        // Creates target/screens if it is missing.
        out.getParentFile().mkdirs();
        try (java.io.FileOutputStream os = new java.io.FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /**
     * After a fresh install, signs a new user up (the first sign-up screen's number, agreement and code request, which
     * fetch the server's switches, then the sign-up's calls) and goes through the onboarding as its screens lead: picks the role, names the star and
     * saves; then Home as the onboarding opens it (on the feed), with the server's book pulled (SyncService).
     */
    public static ActivityController<HomeActivity> onboard(String phone, int role) throws Exception {
        return onboard(phone, () -> {
            // The default first screen is the role picker, with the given role view clicked.
            ActivityController<SelectRoleActivity> roles = Robolectric.buildActivity(SelectRoleActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SelectRoleActivity.class)).setup();
            roles.get().findViewById(role).performClick();
            return roles;
        });
    }

    /** The same from the sign-up screen {@code first} opens and taps on, that leads on to the star's names. */
    public static ActivityController<HomeActivity> onboard(String phone, Callable<ActivityController<?>> first) throws Exception {
        HomeTestSupport.freshInstall();
        AppStart.server(); // the first screen's code request reaches it
        ActivityController<RegisterFirstStepActivity> register = Robolectric.buildActivity(RegisterFirstStepActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterFirstStepActivity.class)).setup();
        ((EditText) register.get().findViewById(R.id.et_mobile)).setText(phone);
        register.get().findViewById(R.id.iv_agreement).performClick();
        register.get().findViewById(R.id.btn_get_code).performClick();
        // The code request counts as done once the online_result preference is non-empty; the
        // register screen is then torn down.
        HomeTestSupport.waitUntil(() -> !SpUtils.getInstance("online_result").getString("online_result", "").isEmpty());
        register.pause().stop().destroy();
        // The account itself is made by signUp, not through the code screens.
        RecordFeedTest.signUp(null, phone);
        ActivityController<?> roles = first.call();
        // The naming screen is built from the intent the first screen started, so first must end
        // by starting SetRoleInfoActivity.
        ActivityController<SetRoleInfoActivity> info = Robolectric.buildActivity(SetRoleInfoActivity.class,
                shadowOf(roles.get()).getNextStartedActivity()).setup();
        ((EditText) info.get().findViewById(R.id.et_call)).setText("阿满");
        ((EditText) info.get().findViewById(R.id.et_called)).setText("小主");
        info.get().findViewById(R.id.btn_save).performClick();
        HomeTestSupport.waitUntil(info.get()::isFinishing);
        // Home is built from the intent the naming screen started once its save finished it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(info.get()).getNextStartedActivity()).setup().visible();
        roles.pause().stop().destroy();
        info.pause().stop().destroy();
        // The sync service is run by hand from the intent HomeTestSupport recorded, and counts as
        // done once the user has record types; it is destroyed before Home is returned.
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class, HomeTestSupport.startedService(SyncService.class)).create().startCommand(0, 1);
        int uid = UserSession.getUserId();
        HomeTestSupport.waitUntil(() -> !ManagerHolder.getRecordTypeRepository().getSortedRecordTypes(uid).isEmpty());
        sync.destroy();
        // The caller owns the returned controller and pauses, stops and destroys it.
        return home;
    }

    /** A bill of the first type typed on the bill form with a remark, opened as the calendar opens it for today less some days. */
    public static Record bill(String remark, int daysAgo) throws Exception {
        // The day is now less daysAgo times 86400000 ms, so 1 opens the form 24 hours back.
        RecordNoteActivity note = RecordFeedTest.openNote(System.currentTimeMillis() - daysAgo * 86400000L);
        note.findViewById(R.id.tv_remarks).performClick();
        RecordFeedTest.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The remark goes into the remark dialog's first EditText and is confirmed with its 完成
        // key.
        firstEdit(dialog.getWindow().getDecorView()).setText(remark);
        RecordFeedTest.key(dialog.getWindow().getDecorView(), "完成").performClick();
        // Types the amount 12 and confirms, which saves the bill and finishes the form.
        RecordFeedTest.type(note, "1", "2", "完成");
        HomeTestSupport.waitUntil(note::isFinishing);
        // The saved bill is found by its remark among the user's records up to ten seconds ahead
        // of now; if remarks repeat, the first match in that list is returned.
        return ManagerHolder.getRecordRepository().getRecordsBefore(UserSession.getUserId(), System.currentTimeMillis() + 10000, 30, 1)
                .stream().filter(r -> remark.equals(r.content)).findFirst().get();
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The server stand-in's catalogue, as it ships. */
    public static JsonObject catalogue() {
        // The resource is read and parsed again on every call.
        return JsonParser.parseReader(new InputStreamReader(AppStart.class.getResourceAsStream("/com/veltenor/note/server/catalogue.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The catalogue's greeting and lines of a role. */
    public static JsonObject roleLines(int role) {
        // Roles are keyed by their number as a string.
        return catalogue().getAsJsonObject("role_lines").getAsJsonObject(String.valueOf(role));
    }

    /** The first star message in the feed that matches, once it shows. */
    public static ChatLog awaitLog(RecyclerView feed, Predicate<ChatLog> which) throws Exception {
        // The one-element array lets the lambda hand its match out.
        ChatLog[] found = new ChatLog[1];
        HomeTestSupport.waitUntil(() -> {
            for (Object item : ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData()) {
                // The loop does not stop at a match, so of several matches the one latest in the
                // adapter's data is kept.
                if (item instanceof ChatLog && which.test((ChatLog) item)) found[0] = (ChatLog) item;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The text the feed shows for the message, scrolled into view, once drawn. */
    public static String text(RecyclerView feed, ChatLog log) throws Exception {
        // Waits for a non-empty bubble text, since the row can be bound before its text is filled.
        String[] shown = {""};
        HomeTestSupport.waitUntil(() -> {
            View row = shownRow(feed, log, log.uuid);
            // The assignment inside the condition keeps the text that is returned.
            return row != null && !(shown[0] = ((TextView) row.findViewById(R.id.reply_text_view)).getText().toString()).isEmpty();
        });
        return shown[0];
    }

    /** The feed's row of the message, scrolled into view, once laid out. */
    public static View row(RecyclerView feed, ChatLog log) throws Exception {
        return row(feed, log, log.uuid);
    }

    /** The same of a reply of the user's. */
    public static View row(RecyclerView feed, com.veltenor.note.table.Interaction reply) throws Exception {
        return row(feed, reply, reply.uuid);
    }

    private static View row(RecyclerView feed, Object message, String uuid) throws Exception {
        // Waits until the row is bound, then looks it up again, which scrolls to it once more.
        HomeTestSupport.waitUntil(() -> shownRow(feed, message, uuid) != null);
        return shownRow(feed, message, uuid);
    }

    private static View shownRow(RecyclerView feed, Object message, String uuid) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        int row = -1; // by uuid: the feed reloads its messages as new objects when a later push arrives
        for (int i = 0; i < adapter.getData().size() && row < 0; i++) {
            Object item = adapter.getData().get(i);
            // Only ChatLog and Interaction items carry a uuid here; any other item gets null and
            // can match only by identity.
            String itemUuid = item instanceof ChatLog ? ((ChatLog) item).uuid
                    : item instanceof com.veltenor.note.table.Interaction ? ((com.veltenor.note.table.Interaction) item).uuid : null;
            // Matches by identity, or by the same class and uuid; header rows shift positions, so
            // with one header, data index 3 is row 4.
            if (item == message || uuid != null && item.getClass() == message.getClass() && uuid.equals(itemUuid)) row = i + adapter.getHeaderLayoutCount();
        }
        if (row < 0) return null;
        // A holder exists only after the scroll is laid out, so null here makes the waiting caller
        // retry.
        feed.scrollToPosition(row);
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(row);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void anOfferedAnswerIsSentAgainstTheStarMessage() {
        // Stores message 7 with two answers, whose next_choose_id values are 31 and 32.
        openFeed("[{\"next_choose_id\":31,\"text\":\"好呀\"},{\"next_choose_id\":32,\"text\":\"不要\"}]");
        Dialog answers = clickReply();
        RecordFeedTest.key(answers.getWindow().getDecorView(), "不要").performClick();
        RecordFeedTest.settle(1500);

        Interaction sent = shownReply("不要");
        // The sent reply records the picked answer's id, 32, and targets message 7.
        assertEquals(Interaction.TYPE_REPLY_QN, sent.type);
        assertEquals(32, sent.next_choose_id);
        assertEquals(7L, sent.target_id);
    }

    @Test
    public void typedReplyShowsInTheFeedAndReachesTheServerAndEmoticonsSpendTheDaysStamina() throws Exception {
        openFeed("[{\"next_choose_id\":31,\"text\":\"好呀\"}]");
        Store store = AppStart.server().store();
        Store.User user = store.user(phone);
        // Each emoticon sent to the star spends one of its day's stamina (the catalogue's), as the server counts it.
        int daily = catalogue().get("daily_power").getAsInt();
        // Each pass reopens the input, checks that the label shows the stamina left, sends the
        // first emoticon and waits for the server row count; with 3, the labels read 3, 2, 1 and
        // the counts 1, 2, 3.
        for (int left = daily; left > 0; left--) {
            ViewGroup quick = quickInput();
            assertEquals("体力 " + left, RecordFeedTest.key(quick, "体力 " + left).getText().toString());
            ((RecyclerView) quick.getChildAt(1)).findViewHolderForAdapterPosition(0).itemView.performClick();
            // A final copy for the lambda.
            int sent = daily - left + 1;
            HomeTestSupport.waitUntil(() -> store.rowsOf(user, "interaction_reply_record").size() == sent);
        }
        ViewGroup quick = quickInput();
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("体力 0", RecordFeedTest.key(quick, "体力 0").getText().toString());

        // With no stamina left an emoticon isn't sent: the stamina offer comes up instead.
        long shown = adapter().getData().stream().filter(i -> i instanceof Interaction).count();
        RecyclerView emoticons = (RecyclerView) quick.getChildAt(1);
        emoticons.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecordFeedTest.settle(500);
        // The input stays open and the stamina offer is a ThreeBtnTipDialog fragment on Home.
        assertTrue(input.isShowing());
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ThreeBtnTipDialog));
        assertEquals(shown, adapter().getData().stream().filter(i -> i instanceof Interaction).count());

        ((EditText) ((ViewGroup) quick.getChildAt(0)).getChildAt(1)).setText(" 今天也要记账 ");
        RecordFeedTest.key(quick, "发送").performClick();
        RecordFeedTest.settle(2500);
        Interaction sent = shownReply("今天也要记账");
        assertEquals(Interaction.TYPE_REPLY_RECORD, sent.type);
        // Pulls the server's interaction_reply_record rows through the app's API to confirm that
        // the reply's uuid and text arrived.
        String pulled = JsonUtils.toJson(RetrofitClient.getInstance().getApiService()
                .pullData("[{\"sqltag\":\"interaction_reply_record\"}]").blockingFirst().data);
        assertTrue(pulled, pulled.contains(sent.uuid) && pulled.contains("今天也要记账"));
    }

    /** A new user taps 体力 in the reply to its star's greeting: the stamina dialog names the catalogue's stamina of a reward video and of a VIP. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theStaminaDialogNamesTheCataloguesFigures() throws Exception {
        // The 1372 prefix keeps these numbers apart from the other onboarding test's.
        ActivityController<HomeActivity> started = onboard("1372" + String.format("%07d", ++phones), R.id.iv_miao);
        RecyclerView feed = started.get().findViewById(R.id.records_recycler);
        String star = ManagerHolder.getStarRepository().listStars(UserSession.getUserId()).get(0).getAutokid();
        // Taps the reply button under the star's greeting.
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(row(feed, awaitLog(feed, log -> star.equals(log.user_star_autokid) && log.isText())).findViewById(R.id.tv_reply));
        RecordFeedTest.settle(800);
        View quick = ShadowDialog.getLatestDialog().findViewById(R.id.quickView);
        int daily = catalogue().get("daily_power").getAsInt();
        // Waits until the stamina label shows the full daily figure.
        HomeTestSupport.waitUntil(() -> RecordFeedTest.key(quick, "体力 " + daily) != null);
        TextView power = RecordFeedTest.key(quick, "体力 " + daily);
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(power);
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(power);
        RecordFeedTest.settle(500);
        Dialog offer = started.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ThreeBtnTipDialog)
                .map(f -> ((ThreeBtnTipDialog) f).getDialog()).findFirst().get();
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(offer.findViewById(R.id.btn_middle));
        assertEquals("升级成VIP每天变成" + catalogue().get("vip_daily_power").getAsInt() + "体力！", ((TextView) offer.findViewById(R.id.btn_middle)).getText().toString());
        // The reward video's button, which the dialog keeps hidden.
        assertEquals("去看小视频获得" + catalogue().get("power_per_reward").getAsInt() + "体力", ((TextView) offer.findViewById(R.id.btn_positive)).getText().toString());
        started.pause().stop().destroy();
    }

    @Test
    public void aStarNoLongerInTheGroupGetsNoReply() {
        // Takes the star offline and makes it the only stored star, by clearing all stars and
        // saving it back.
        UStar star = ManagerHolder.getStarRepository().findStarByKeyAndUser("star-5-" + uid, uid);
        star.setOn_line(0);
        ManagerHolder.getStarRepository().clearStars();
        ManagerHolder.getStarRepository().saveStar(star);
        openFeed(null);
        Dialog input = clickReply();
        // A message with no answers (null next_choose) opens the typed input directly.
        assertTrue(input instanceof QuickEmoticonReplyDialog);
        ViewGroup quick = input.findViewById(R.id.quickView);
        ((EditText) ((ViewGroup) quick.getChildAt(0)).getChildAt(1)).setText("在吗");
        RecordFeedTest.key(quick, "发送").performClick();
        RecordFeedTest.settle(500);
        assertEquals("该好友已不在群聊了哦", ShadowToast.getTextOfLatestToast());
        // No reply of the user's appears in the feed.
        assertEquals(-1, rowOf(Interaction.class, null));
    }

    @Test
    public void longPressMenuBlacklistsOneMessageAndDeletesAnother() throws Exception {
        // Two messages, 8 and 9, one for each menu action.
        ChatLog blacklisted = store(uid, 8L, null);
        ChatLog deleted = store(uid, 9L, null);
        open();

        menuAction("8", R.id.ti_black_list);
        // The server's stored reports must name the hate endpoint and message 8's batch.
        String reports = JsonUtils.toJson(AppStart.server().store().user(phone).extra.get("reports"));
        assertTrue(reports, reports.contains("api/mark/hate/v2") && reports.contains("batch-8"));
        // The first log in message 8's batch is flagged as blacklisted.
        assertEquals(1, (int) ManagerHolder.getChatLogRepository().findFirstChatLogInBatch(blacklisted).getBlacklist());

        menuAction("9", R.id.ti_delete);
        // Deletion sets dtime and keeps the row, and the server's pulled row must carry the same
        // dtime.
        long dtime = ManagerHolder.getChatLogRepository().findFirstChatLogInBatch(deleted).dtime;
        assertTrue(dtime > 0);
        String pulled = JsonUtils.toJson(RetrofitClient.getInstance().getApiService()
                .pullData("[{\"sqltag\":\"robot_chat_log\"}]").blockingFirst().data);
        assertTrue(pulled, pulled.contains("\"uuid\":\"9\"") && pulled.contains("\"dtime\":" + dtime));
        // Both messages leave the feed.
        assertEquals(-1, rowOf(ChatLog.class, "8"));
        assertEquals(-1, rowOf(ChatLog.class, "9"));
    }

    /** Long-presses the message, picks the menu entry and confirms. */
    private void menuAction(String uuid, int entry) {
        // rowOf scrolls the row into view, so its holder exists here.
        View row = feed.findViewHolderForAdapterPosition(rowOf(ChatLog.class, uuid)).itemView;
        row.findViewById(R.id.reply_text_view).performLongClick();
        RecordFeedTest.settle(800);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof ChatLogTrainDialog && menu.isShowing());
        menu.findViewById(entry).performClick();
        RecordFeedTest.settle(300);
        // Earlier TipDialogs can stay in the fragment list, so the last added one is taken as this
        // action's confirm.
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
        // The uuid is the id as a string; clickReply and rowOf look messages up by it.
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
        // Times are now minus 1000 plus the id, so a larger id is later; at now 1,000,000, message
        // 8 gets 999,008 and message 9 gets 999,009.
        message.ctime = message.mtime = message.create_time = now - 1000 + id;
        ManagerHolder.getChatLogRepository().insertChatLog(message);
        return message;
    }

    private void open() {
        // Page 2 opens Home on the feed tab.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.PAGE_ID, 2)).setup().visible().get();
        RecordFeedTest.settle(1500);
        feed = home.findViewById(R.id.records_recycler);
    }

    /** The typed-reply input of the star's message, through its answers dialog. */
    private ViewGroup quickInput() {
        // 自己回复 in the answers dialog opens the typed-reply input.
        RecordFeedTest.key(clickReply().getWindow().getDecorView(), "自己回复").performClick();
        RecordFeedTest.settle(800);
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof QuickEmoticonReplyDialog);
        return input.findViewById(R.id.quickView);
    }

    /** Taps the reply button under the star's message and gives the dialog it opens. */
    private Dialog clickReply() {
        // Always message 7, the one openFeed stores.
        View row = feed.findViewHolderForAdapterPosition(rowOf(ChatLog.class, "7")).itemView;
        row.findViewById(R.id.tv_reply).performClick();
        RecordFeedTest.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The reply the feed shows last, with its text on screen. */
    private Interaction shownReply(String text) {
        // The last Interaction in the feed, that is, the reply sent last.
        int row = rowOf(Interaction.class, null);
        assertTrue(row >= 0);
        View view = feed.findViewHolderForAdapterPosition(row).itemView;
        assertEquals(text, ((TextView) view.findViewById(R.id.tv_record_text)).getText().toString());
        // The adapter item index is the row less the header count.
        return (Interaction) adapter().getItem(row - adapter().getHeaderLayoutCount());
    }

    private BaseQuickAdapter<?, ?> adapter() {
        return (BaseQuickAdapter<?, ?>) feed.getAdapter();
    }

    /** The feed row of the last item of that type (and that uuid, if given), scrolled into view; -1 if none. */
    private int rowOf(Class<?> type, String uuid) {
        BaseQuickAdapter<?, ?> adapter = adapter();
        // Searches from the end, so the last match wins.
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            Object item = adapter.getData().get(i);
            // The cast to ChatLog runs only when a uuid is given, so uuid lookups only work for
            // ChatLog.
            if (type.isInstance(item) && (uuid == null || uuid.equals(((ChatLog) item).uuid))) {
                // Scrolls and settles so the caller can get the holder; the returned row includes
                // the header count.
                feed.scrollToPosition(i + adapter.getHeaderLayoutCount());
                RecordFeedTest.settle(100);
                return i + adapter.getHeaderLayoutCount();
            }
        }
        return -1;
    }
}
