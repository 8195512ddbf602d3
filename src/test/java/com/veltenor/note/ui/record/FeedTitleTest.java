/*
 * Before each test, setUp signs up a new user and keeps the server, the phone and the user id for
 * the checks. The first test renames through the dialog the title opens: with no star it renames
 * the chat group, locally and in the server's stored profile. Once a star is saved, the same
 * dialog renames that star's nick, and a blank name is refused with a toast while the dialog stays
 * open. The second test stores a bill, asks the server to clear the user's data and runs one sync.
 * It then expects the notice, a loading dialog and finally an empty local book. find and await
 * locate dialogs by type.
 */
package com.veltenor.note.ui.record;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.home.HomeTestSupport;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.role.dialog.ChatDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The record feed's title: renaming the group or its only star, and the notice of a data clean on another device. */
@RunWith(RobolectricTestRunner.class)
public class FeedTitleTest {

    /**
     * Kept so the tests can read this user's entry in the server's store by phone.
     */
    private ApiServer server;
    private String phone;
    private int uid;

    @Before
    public void setUp() throws Exception {
        ToastUtils.setEnabled(true);
        server = AppStart.server();
        phone = String.valueOf(13600000000L + System.nanoTime() % 100000000L);
        RecordFeedTest.signUp(server, phone);
        uid = UserSession.getUserId();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theTitleRenamesTheGroupOrTheOnlyStar() {
        HomeActivity home = openFeed();
        android.widget.ImageView online = home.findViewById(R.id.img_role_online);
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(online);
        assertTrue("the online dot shows nothing", online.getDrawable() != null);
        rename(home, "家庭账本");
        assertEquals("家庭账本", ((TextView) home.findViewById(R.id.tv_role_name)).getText().toString());
        assertEquals("家庭账本", UserSession.getCurrentUser().getChat_group_name());
        assertEquals("家庭账本", server.store().user(phone).profile.get("chat_group_name").getAsString());

        // With one star in the group the same dialog renames that star.
        Map<String, String> fields = new HashMap<>();
        fields.put("role_id", "1");
        fields.put("star_name", "小满");
        fields.put("on_line", "1");
        fields.put("is_friend", "1");
        // saveStar returns the star as the server stored it. setUser_id ties it to this user
        // before the local save, since listStars is queried by uid.
        UStar star = RetrofitClient.getInstance().getApiService().saveStar(fields).blockingFirst().data.uStar;
        star.setUser_id(uid);
        ManagerHolder.getStarRepository().saveStar(star);
        rename(home, "阿满");
        assertEquals("阿满", ((TextView) home.findViewById(R.id.tv_role_name)).getText().toString());
        // The rename is read back from star_nick, while star_name was saved with a different
        // value.
        assertTrue(ManagerHolder.getStarRepository().listStars(uid).stream().anyMatch(s -> "阿满".equals(s.getStar_nick())));
        // The server keeps stars keyed by autokid, so the nick that was sent can be checked there
        // directly.
        JsonObject sent = server.store().user(phone).stars.get(star.getAutokid());
        assertEquals("阿满", sent.get("star_nick").getAsString());

        // A blank name is refused and the dialog stays.
        ChatDialog dialog = openRename(home);
        ((EditText) dialog.getDialog().findViewById(R.id.tv_message)).setText("  ");
        // The text is two spaces only, and the refusal toast is still expected, so whitespace-only
        // text counts as empty.
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        assertEquals("内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void aCleanOnAnotherDeviceShowsTheNoticeAndConfirmingClearsTheLocalBook() {
        Record bill = new Record();
        bill.uuid = "bill-" + uid;
        bill.user_id = uid;
        bill.record_money = "12.00";
        // Times are in seconds. The bill is there so the final wait has something to see cleared.
        bill.rtime = bill.ctime = bill.mtime = System.currentTimeMillis() / 1000;
        ManagerHolder.getRecordRepository().saveRecord(bill).blockingFirst();
        // Another device of the same user asks the server to clean the data.
        RetrofitClient.getInstance().getApiService().clearUserData().blockingFirst();

        // The feed asks the server after a sync, which Home starts and the system then runs.
        HomeActivity home = openFeed();
        // The sync runs by building the service with the intent from
        // HomeTestSupport.startedService and delivering one start command, because Robolectric
        // only records startService calls and never runs the service itself.
        Robolectric.buildService(SyncService.class, HomeTestSupport.startedService(SyncService.class)).create().startCommand(0, 1);
        TipDialog notice = (TipDialog) await(home, TipDialog.class);
        assertEquals("你的账号在另一台设备中清除了数据，本设备将同步清除",
                ((TextView) notice.getDialog().findViewById(R.id.tv_message)).getText().toString());
        notice.getDialog().findViewById(R.id.btn_positive).performClick();
        // Confirming pushes what is left, then clears the local book behind a loading dialog.
        await(home, com.veltenor.note.ui.common.dialog.LoadingDialog.class);
        // Polls up to 200 times at 50 ms, about 10 s in all, until the page query for records up
        // to ten seconds from now returns empty. The assert after the loop fails if it never does.
        for (int i = 0; i < 200 && !ManagerHolder.getRecordRepository().getRecordsBefore(uid, System.currentTimeMillis() + 10000, 30, 1).isEmpty(); i++) {
            RecordFeedTest.settle(50);
        }
        assertTrue(ManagerHolder.getRecordRepository().getRecordsBefore(uid, System.currentTimeMillis() + 10000, 30, 1).isEmpty());
    }

    /** The sync and the requests after it run on io threads: waits up to 15 s for the dialog. */
    private static Fragment await(HomeActivity home, Class<?> type) {
        // find throws AssertionError while the dialog is not shown yet, so each miss is caught and
        // retried after 50 ms, 300 times in all. The last call sits outside the try, so a dialog
        // that never appears fails with find's message.
        for (int i = 0; i < 300; i++) {
            try {
                return find(home, type);
            } catch (AssertionError notYet) {
                RecordFeedTest.settle(50);
            }
        }
        return find(home, type);
    }

    private HomeActivity openFeed() {
        // PAGE_RECORD opens the record feed page, and visible() attaches the window so views are
        // laid out and clickable.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                        .putExtra(HomeActivity.PAGE_ID, HomeActivity.PAGE_RECORD)).setup().visible().get();
        RecordFeedTest.settle(1500);
        return home;
    }

    private ChatDialog openRename(HomeActivity home) {
        // Tapping the title area opens the rename ChatDialog, which is then looked up by type.
        home.findViewById(R.id.titleParent).performClick();
        RecordFeedTest.settle(300);
        return (ChatDialog) find(home, ChatDialog.class);
    }

    private void rename(HomeActivity home, String name) {
        ChatDialog dialog = openRename(home);
        ((EditText) dialog.getDialog().findViewById(R.id.tv_message)).setText(name);
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        RecordFeedTest.settle(1500);
    }

    private static Fragment find(HomeActivity home, Class<?> type) {
        // Searches the activity's fragments and one level of their children, so a dialog shown
        // from a page fragment is found too; deeper nesting is not searched. Throwing
        // AssertionError when nothing matches is what await retries on.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
            for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return c;
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
