/*
 * Drives the record tab of HomeActivity and the bill form under Robolectric, checking what lands
 * in the record repository, on the server and in the feed. Before each test, setUp signs up a
 * fresh user through AppStart. Each test then either writes a small book locally with seedBook or
 * lets Home and SyncService pull one. It opens RecordNoteActivity directly with openNote or
 * through the calendar screen with billForm, and presses keypad keys found by their labels with
 * type and key. settle alternates main-looper idling with real sleeps, so background work and what
 * it posts back finish before each assertion. After every test, closeScreens calls
 * HomeTestSupport.freshInstall.
 */
package com.veltenor.note.ui.record;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.MultiItem;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.network.ApiService;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.Record;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.home.HomeTestSupport;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.bean.RemoteLogin;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.BillDetailActivity;
import com.veltenor.note.ui.record.activity.RecordNoteActivity;
import com.veltenor.note.ui.record.widget.keyboard.QnKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bookkeeping feed in HomeActivity's record tab, and a bill added to it on the amount keyboard. */
@RunWith(RobolectricTestRunner.class)
public class RecordFeedTest {

    /**
     * Assigned in setUp before every test from AppStart.server().
     */
    private ApiServer server;

    /** Signs a new user up and in through the server stand-in, as the sign-up screens do, and keeps the user. */
    public static User signUp(ApiServer server, String phone) {
        // Wraps the checked IOException from AppStart.signUp in an unchecked exception, so static
        // callers need not declare it.
        try {
            return AppStart.signUp(phone, "secret1");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts with ToastUtils enabled; the toast texts are
        // later read back through ShadowToast.
        ToastUtils.setEnabled(true);
        server = AppStart.server();
        // Adds nanoTime modulo 100000000 to a fixed 11-digit base, so each run signs up under a
        // different number. For example, a nanoTime ending in 123456789 adds 23456789.
        signUp(server, String.valueOf(13800000000L + System.nanoTime() % 100000000L));
    }

    @org.junit.After
    public void closeScreens() throws Exception {
        // As an @After method this runs after every test, including failed ones, so the next test
        // begins from freshInstall rather than from this test's screens.
        HomeTestSupport.freshInstall();
    }

    @Test
    public void billTypedOnTheKeyboardIsStoredShownInTheFeedAndPushed() {
        // This is the id of the user that setUp signed up; seedBook builds its account and type
        // uuids from it.
        int uid = UserSession.getUserId();
        seedBook(uid);
        // PAGE_ID 2 opens Home on its record page. setup().visible() takes the activity to resumed
        // and attaches its window, so the feed can lay out rows and hand out view holders later.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.PAGE_ID, 2)).setup().visible().get();
        settle(1500);

        // Opens the form with today's time, as the calendar would, without going through the
        // calendar screen.
        RecordNoteActivity note = openNote();
        // With exactly one type and one account seeded, the form is expected to preselect them,
        // showing their content and name.
        assertEquals("早餐", ((TextView) note.findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals("现金", ((TextView) note.findViewById(R.id.tv_account)).getText().toString());
        // The keys 2 and 5 enter 25, and "完成" submits it; the amount is stored with two decimals,
        // as "25.00".
        type(note, "2", "5", "完成");
        settle(1500);

        // The upper bound is ten seconds ahead, so a bill stamped at or just after this moment
        // still counts. The other two arguments are the same in every such query in this class.
        List<Record> saved = ManagerHolder.getRecordRepository().getRecordsBefore(uid, System.currentTimeMillis() + 10000, 30, 1);
        // Exactly one bill is expected, because the user is new from setUp and only one bill was
        // typed.
        assertEquals(1, saved.size());
        Record bill = saved.get(0);
        assertEquals("25.00", bill.record_money);
        // The bill links to the seeded type and account through their uuids, not through their
        // names.
        assertEquals("type-breakfast-" + uid, bill.record_type);
        assertEquals("acc-cash-" + uid, bill.account_id);
        assertTrue(note.isFinishing());

        // Pulls the "record" table through the app's own ApiService. blockingFirst waits for the
        // response, and the data is turned into JSON text so the bill's uuid can be searched for,
        // which shows the save was pushed.
        String pulled = JsonUtils.toJson(RetrofitClient.getInstance().getApiService()
                .pullData("[{\"sqltag\":\"record\"}]").blockingFirst().data);
        assertTrue(pulled, pulled.contains(bill.uuid));

        // Tapping the bill in the feed opens its detail; a long press deletes it after the confirmation.
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        // Adapter data indexes leave out header views, but RecyclerView positions include them, so
        // the header count is added. A missing uuid gives -1 plus the headers, which the next
        // assertion rejects.
        int row = indexOf(adapter, bill.uuid) + adapter.getHeaderLayoutCount();
        assertTrue(row >= adapter.getHeaderLayoutCount());
        // The time row over the bill tells when it was kept.
        int timeRow = indexOf(adapter, String.valueOf(bill.getTime())) + adapter.getHeaderLayoutCount();
        // Only rows that are laid out have view holders, so each position is scrolled to and
        // settled before findViewHolderForAdapterPosition; otherwise it returns null.
        feed.scrollToPosition(timeRow);
        settle(300);
        TextView time = feed.findViewHolderForAdapterPosition(timeRow).itemView.findViewById(R.id.tv_record_time);
        // The expected label is formatted in the default locale and time zone, to the minute.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bill.getTime())), time.getText().toString());
        feed.scrollToPosition(row);
        settle(300);
        View text = feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_record_text);
        text.performClick();
        // Other activities may have been started before the detail screen. The loop drains the
        // started-intent queue until it reaches BillDetailActivity; if none is found, detail ends
        // up null and the next line throws.
        Intent detail = shadowOf(home).getNextStartedActivity();
        while (detail != null && !BillDetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
            detail = shadowOf(home).getNextStartedActivity();
        }
        // The detail screen gets the whole record as a Serializable extra under "record", and it
        // is matched by uuid.
        assertEquals(bill.uuid, ((Record) detail.getSerializableExtra("record")).uuid);

        // A long press shows a popup menu. Clicking its content view raises the TipDialog, whose
        // positive button confirms the delete.
        text.performLongClick();
        settle(300);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        settle(300);
        // The TipDialog is looked up among Home's fragments; get() throws if no confirmation was
        // shown.
        TipDialog confirm = (TipDialog) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TipDialog).findFirst().get();
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        settle(1500);
        // Deleting is soft: the record can still be read, now with a positive dtime.
        assertTrue(ManagerHolder.getRecordRepository().getRecord(uid, bill.uuid).dtime > 0);
        assertEquals(-1, indexOf(adapter, bill.uuid));
        // After the delete, the cash account's money string parses to 0 within 0.001. The account
        // was seeded without money, so the deleted bill leaves nothing on its balance.
        assertEquals(0.0, Double.parseDouble(ManagerHolder.getAccountRepository().queryAccount(uid, "acc-cash-" + uid).money), 0.001);
    }

    /** A fresh sign-up's book is the server's: Home's sync pulls its cash account, categories and types, and a bill is kept. */
    @Test
    public void freshSignUpsBillFormOffersTheServersCategoriesAndKeepsABill() throws Exception {
        int uid = UserSession.getUserId();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.PAGE_ID, 2)).setup().visible();
        // Starts SyncService through a controller. startCommand(0, 1) delivers one start with no
        // flags and start id 1.
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class,
                HomeTestSupport.startedService(SyncService.class)).create().startCommand(0, 1);
        // Polls until sync has stored at least one record type for this user. Without this wait,
        // the form would open with nothing to preselect.
        HomeTestSupport.waitUntil(() -> !ManagerHolder.getRecordTypeRepository().getSortedRecordTypes(uid).isEmpty());
        // Home also fills the local currency table from the server's catalogue (5 currencies; the bundled file has 6).
        HomeTestSupport.waitUntil(() -> ManagerHolder.getCurrencyRepository().getCurrencies().size() == 5);

        RecordNoteActivity note = openNote();
        // Here the preselected type and account come from the pulled book, not from seedBook.
        assertEquals("早餐", ((TextView) note.findViewById(R.id.tv_type_name)).getText().toString());
        assertEquals("现金", ((TextView) note.findViewById(R.id.tv_account)).getText().toString());
        // A single key 9 followed by "完成" stores "9.00".
        type(note, "9", "完成");
        settle(1500);
        Record bill = ManagerHolder.getRecordRepository().getRecordsBefore(uid, System.currentTimeMillis() + 10000, 30, 1).get(0);
        assertEquals("9.00", bill.record_money);
        // The pulled ids have the form uid plus "-breakfast" and uid plus "-cash", unlike
        // seedBook's "type-breakfast-" and "acc-cash-" prefixes. This shows the bill used the
        // server's book.
        assertEquals(uid + "-breakfast", bill.record_type);
        assertEquals(uid + "-cash", bill.account_id);
        // The service and Home were built through controllers in this test, so they are torn down
        // here explicitly.
        sync.destroy();
        home.pause().stop().destroy();
    }

    /**
     * Scans the adapter data, which holds no headers, and compares only MultiItem entries by
     * getUUID. It returns the first matching index, or -1 if there is none.
     */
    private static int indexOf(BaseQuickAdapter<?, ?> adapter, String uuid) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object item = adapter.getData().get(i);
            if (item instanceof MultiItem && uuid.equals(((MultiItem) item).getUUID())) return i;
        }
        return -1;
    }

    /**
     * Native graphics mode lets StarMessageTest.screen render the form to a PNG.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the form's PNG
    public void billNeedsAnAccountAndAnAmount() throws Exception {
        int uid = UserSession.getUserId();
        // No book is seeded first, so the user has no account when the form opens.
        HomeActivity home = home();
        RecordNoteActivity note = billForm(home);
        // Before any star is chosen the @ shows a placeholder head, and a tap on it opens the star picker.
        StarMessageTest.screen(note, "bill_form");
        // The placeholder head is expected as the first child of uStarHeadView, and it must
        // already have a drawable.
        View head = ((ViewGroup) note.findViewById(R.id.uStarHeadView)).getChildAt(0);
        assertTrue(head.isShown() && ((android.widget.ImageView) head).getDrawable() != null);
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(head);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof com.veltenor.note.ui.role.dialog.MultiUStarDialog && picker.isShowing());
        picker.dismiss();
        // With no account chosen, 8 followed by "完成" is refused with the "请选择一个账户" toast.
        type(note, "8", "完成");
        assertEquals("请选择一个账户", ShadowToast.getTextOfLatestToast());

        // The account is seeded now, and a new form is opened so it can pick the account up; the
        // form from before is not closed here.
        seedBook(uid);
        note = billForm(home);
        // A zero amount is refused with a toast; the form stays open and no record is stored.
        type(note, "0", "完成");
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(note.isFinishing());
        assertTrue(ManagerHolder.getRecordRepository().getRecordsBefore(uid, System.currentTimeMillis() + 10000, 30, 1).isEmpty());
    }

    /** On a phone's window the bill form opens on its amount and category, all inside the window; a tap on the amount brings the keypad. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void billFormFitsAPhoneAndKeepsTwoBills() throws Exception {
        int uid = UserSession.getUserId();
        seedBook(uid);
        HomeActivity home = home();
        RecordNoteActivity note = null;
        // Runs three passes: 25 and 3 are saved, and 0 is refused. After the loop, note refers to
        // the third form, which is still open.
        for (String amount : new String[]{"25", "3", "0"}) {
            note = billForm(home);
            assertTrue(shownInWindow(note).containsAll(Arrays.asList("tv_money", "tv_type_name", "record_type_view")));
            // The keypad is hidden until the amount is tapped, so it only appears in shownInWindow
            // after this click.
            note.findViewById(R.id.tv_money).performClick();
            settle(1000);
            assertTrue(shownInWindow(note).contains("keyboardView"));
            // split("") breaks the amount into single characters, for example "25" into "2" and
            // "5", and each one is pressed as a key label.
            type(note, amount.split(""));
            type(note, "完成");
        }
        assertEquals("金额不能为0", ShadowToast.getTextOfLatestToast());
        assertFalse(note.isFinishing());
        List<Record> kept = ManagerHolder.getRecordRepository().getRecordsBefore(uid, System.currentTimeMillis() + 10000, 30, 1);
        // The query returns the newest bill first, so the later bill of 3.00 comes before 25.00.
        assertEquals(Arrays.asList("3.00", "25.00"), Arrays.asList(kept.get(0).record_money, kept.get(1).record_money));
    }

    /** The ids of the form's shown rows and panels, each checked to lie wholly inside the window. */
    private static List<String> shownInWindow(RecordNoteActivity note) {
        // The rows checked are the direct children of view_space's parent.
        ViewGroup form = (ViewGroup) note.findViewById(R.id.view_space).getParent();
        List<String> shown = new java.util.ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            View v = form.getChildAt(i);
            // Hidden children are skipped, so they neither appear in the list nor get checked for
            // position.
            if (!v.isShown()) continue;
            com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(v);
            // A shown child with no id would make getResourceEntryName throw, so every shown row
            // must have an id.
            shown.add(v.getResources().getResourceEntryName(v.getId()));
        }
        return shown;
    }

    /** The book a signed-in user has pulled: a cash account, an income and an expense category, one expense type. */
    private static void seedBook(int uid) {
        Account cash = new Account();
        // Uuids built from uid keep each test user's account and type distinct.
        cash.uuid = "acc-cash-" + uid;
        cash.user_id = uid;
        cash.name = "现金";
        cash.currency = "CNY";
        ManagerHolder.getAccountRepository().saveAccount(cash);
        // Categories belong to no user: an earlier test's stay in the table.
        ManagerHolder.getCategoryRepository().clearCategories();
        // The third argument is the income flag: 1 for "收入" and 2 for "餐饮". category sets sort
        // equal to id.
        ManagerHolder.getCategoryRepository().saveCategories(Arrays.asList(category(1, "收入", 1), category(2, "餐饮", 2)));
        RecordType breakfast = new RecordType();
        breakfast.uuid = "type-breakfast-" + uid;
        breakfast.user_id = uid;
        // category_id 2 places breakfast under "餐饮", the category saved just above.
        breakfast.category_id = 2;
        breakfast.content = "早餐";
        breakfast.img_id = "1";
        ManagerHolder.getRecordTypeRepository().saveRecordTypes(Arrays.asList(breakfast));
    }

    /** Home as sign-in opens it, on the 记账 tab a user taps. */
    public static HomeActivity home() {
        // Home opens without a PAGE_ID, so the tab_record click is what brings up the record page,
        // as a user would.
        HomeActivity home = HomeTestSupport.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.tab_record).performClick();
        settle(1500);
        return home;
    }

    /** The bill form as a user opens it from the feed: the calendar button, then 记录 on today. */
    static RecordNoteActivity billForm(HomeActivity home) throws Exception {
        home.findViewById(R.id.img_calender).performClick();
        // The calendar screen started by the click is taken from HomeTestSupport.next, and its
        // tv_record starts the form for today.
        HomeTestSupport.next(com.veltenor.note.ui.record.activity.CalendarBillActivity.class, 2000).findViewById(R.id.tv_record).performClick();
        RecordNoteActivity note = HomeTestSupport.next(RecordNoteActivity.class, 2000);
        settle(1500);
        return note;
    }

    /** Opens the bill form as the bill calendar does, for today. */
    private static RecordNoteActivity openNote() {
        return openNote(System.currentTimeMillis());
    }

    /** Opens the bill form as the bill calendar does, for the day of the time given. */
    static RecordNoteActivity openNote(long day) {
        // "time_millions" carries the form's day as epoch milliseconds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordNoteActivity.class)
                .putExtra("time_millions", day);
        // The form is built by its own controller, so no Home sits behind it.
        RecordNoteActivity note = Robolectric.buildActivity(RecordNoteActivity.class, intent).setup().get();
        settle(1500);
        return note;
    }

    /**
     * Each label is looked up with key and clicked, with settle(200) between presses so one press
     * is handled before the next. A label with no matching key makes key return null, and the
     * click then throws.
     */
    static void type(RecordNoteActivity note, String... labels) {
        QnKeyboardView keyboard = note.findViewById(R.id.keyboardView);
        for (String label : labels) {
            key(keyboard, label).performClick();
            settle(200);
        }
    }

    /** Lets the app's background work finish and the main looper run what it posted. */
    public static void settle(long millis) {
        // Runs millis/50 rounds, each idling the main looper and then sleeping 50 ms. For example,
        // settle(300) runs six rounds, for about 300 ms of real time. The sleeps let background
        // threads run, and each idle runs what they posted.
        for (long waited = 0; waited < millis; waited += 50) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so callers need not declare it.
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever was posted during the final sleep; settle(0) does only this.
        ShadowLooper.idleMainLooper();
    }

    private static Category category(int id, String name, int income) {
        Category c = new Category();
        c.cate_id = id;
        c.cate_name = name;
        c.income = income;
        // Setting sort equal to id makes categories order by their id.
        c.sort = id;
        return c;
    }

    static TextView key(View view, String label) {
        // Checks the view itself before its children, and contentEquals accepts any CharSequence
        // text, including styled text.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return (TextView) view;
        // The search is depth-first in child order: the first match wins, and null means no
        // TextView carries the label.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
