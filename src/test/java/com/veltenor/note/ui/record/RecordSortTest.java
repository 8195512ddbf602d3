/*
 * Robolectric tests that reorder lists with a simulated finger drag and then read the order back
 * from storage. setUp signs up a fresh user and keeps its id. Each test seeds record types or
 * accounts through ManagerHolder's repositories, opens the screen, moves one row with drag, then
 * clears greenDAO's identity scopes so the repository query reloads from the database, and
 * compares names in order. The 1200dp-tall screen lets every row be laid out at once, which drag
 * needs because it looks up view holders for both rows.
 */
package com.veltenor.note.ui.record;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.helper.DatabaseManager;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Category;
import com.veltenor.note.table.RecordType;
import com.veltenor.note.ui.mine.activity.WalletActivity;
import com.veltenor.note.ui.record.activity.CollectRecordTypeActivity;
import com.veltenor.note.ui.record.activity.CollectRecordTypeSortActivity;
import com.veltenor.note.ui.record.activity.RecordNoteActivity;
import com.veltenor.note.ui.record.activity.RecordTypeEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Reordering by dragging a row: the common record types, a category's types in edit mode, and the wallet's accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RecordSortTest {

    private int uid;

    @Before
    public void setUp() throws Exception {
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13300000000L + System.nanoTime() % 100000000L));
        // uid feeds types(), the account seeds and every repository query below.
        uid = UserSession.getUserId();
    }

    @Test
    public void commonTypeDraggedDownKeepsItsNewPlace() {
        ManagerHolder.getRecordTypeRepository().saveRecordTypes(types("早餐", "午餐", "晚餐"));
        CollectRecordTypeActivity collect = Robolectric.buildActivity(CollectRecordTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectRecordTypeActivity.class)
                        .putExtra(AppConstants.categoryPosition, 2)).setup().visible().get();
        collect.findViewById(R.id.tv_edit).performClick();
        // tv_edit only starts CollectRecordTypeSortActivity; Robolectric records the intent, and
        // the sort screen is built from it.
        Intent sortIntent = shadowOf(collect).getNextStartedActivity();
        assertEquals(CollectRecordTypeSortActivity.class.getName(), sortIntent.getComponent().getClassName());
        CollectRecordTypeSortActivity sort = Robolectric.buildActivity(CollectRecordTypeSortActivity.class, sortIntent).setup().visible().get();
        RecordFeedTest.settle(300);
        noBlankSquares(sort.findViewById(R.id.recycler_view));

        // Drags the first type onto the third by its iv_drag handle, so 早餐 should end up last.
        drag(sort.findViewById(R.id.recycler_view), 0, 2, R.id.iv_drag);
        // Clears greenDAO's cached entities so the query returns the stored sort order rather than
        // objects already held in memory.
        DatabaseManager.getInstance().getDaoSession().clearIdentityScopes();
        List<String> order = new ArrayList<>();
        for (RecordType type : ManagerHolder.getRecordTypeRepository().getActiveRecordTypes(uid)) order.add(type.getContent());
        assertEquals(Arrays.asList("午餐", "晚餐", "早餐"), order);
    }

    @Test
    public void typeDraggedDownInEditModeIsStoredOnSave() {
        ManagerHolder.getRecordTypeRepository().saveRecordTypes(types("早餐", "午餐", "晚餐"));
        Category food = new Category();
        food.cate_id = 2;
        food.cate_name = "餐饮";
        RecordTypeEditActivity edit = Robolectric.buildActivity(RecordTypeEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecordTypeEditActivity.class)
                        .putExtra(RecordNoteActivity.CATEGORY_EXTRA, food)).setup().visible().get();
        RecordFeedTest.settle(500);
        noBlankSquares(edit.findViewById(R.id.recyclerview));
        edit.findViewById(R.id.tv_edit).performClick();
        RecordFeedTest.settle(300);
        drag(edit.findViewById(R.id.recyclerview), 0, 2, R.id.iv_drag);
        // The second tv_edit tap leaves edit mode, and the new order is expected to be stored
        // then.
        edit.findViewById(R.id.tv_edit).performClick();
        RecordFeedTest.settle(800);
        DatabaseManager.getInstance().getDaoSession().clearIdentityScopes();
        List<String> order = new ArrayList<>();
        for (RecordType type : ManagerHolder.getRecordTypeRepository().getRecordTypesByCategory(uid, 2)) order.add(type.getContent());
        assertEquals(Arrays.asList("午餐", "晚餐", "早餐"), order);
    }

    @Test
    public void walletAccountDraggedUpKeepsItsNewPlace() throws Exception {
        String[] names = {"现金", "银行卡", "支付宝"};
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            Account account = new Account();
            account.uuid = "acc-" + name + "-" + uid;
            account.user_id = uid;
            account.name = name;
            account.account_type = 1;
            account.currency = "CNY";
            // sort values 10, 20 and 30 give the starting order 现金, 银行卡, 支付宝.
            account.sort = (i + 1) * 10;
            ManagerHolder.getAccountRepository().saveAccount(account);
        }
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().visible().get();
        RecordFeedTest.settle(1000);

        // Adapter position 0 is the totals header: the accounts are rows 1 to 3.
        drag(wallet.findViewById(R.id.rv_wallet), 3, 1, 0);
        DatabaseManager.getInstance().getDaoSession().clearIdentityScopes();
        List<String> order = new ArrayList<>();
        for (Account account : ManagerHolder.getAccountRepository().listAccounts(uid).blockingFirst()) order.add(account.name);
        assertEquals(Arrays.asList("支付宝", "现金", "银行卡"), order);
    }

    /** Types of category 2, common, in the given order (sort and common_sort 1, 2, 3...). */
    private List<RecordType> types(String... names) {
        List<RecordType> types = new ArrayList<>();
        for (String name : names) {
            RecordType type = new RecordType();
            type.uuid = "type-" + name + "-" + uid;
            type.user_id = uid;
            type.category_id = 2;
            type.content = name;
            type.img_id = "1";
            type.is_common = 1;
            // Both sort fields take the list size plus one before each add, giving 1, 2, 3.
            type.sort = type.common_sort = types.size() + 1;
            types.add(type);
        }
        return types;
    }

    /** The screen itself, outside its list's rows, shows no image without a picture. */
    private static void noBlankSquares(View list) {
        // Only the direct children of the list's parent are checked, so images inside rows or
        // deeper containers are not.
        ViewGroup screen = (ViewGroup) list.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            View v = screen.getChildAt(i);
            // A shown ImageView with no drawable counts as a blank square.
            assertFalse("blank square on the screen", v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() == null);
        }
    }

    /**
     * Drags the row at adapter position {@code from} onto the row at {@code to} as a finger does: down on the row,
     * a long press (on the handle {@code handleId}, or on the row when 0), moves in small steps, up.
     */
    static void drag(RecyclerView list, int from, int to, int handleId) {
        // Both rows must be laid out; otherwise findViewHolderForAdapterPosition returns null and
        // this line throws.
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // endY carries the finger from the row's centre past the target's centre by a quarter row
        // in the drag direction. For example, 100 px rows with tops at 0 and 200 give y = 50 and
        // endY = 50 + 200 + 25 = 275.
        float endY = y + target.getTop() - row.getTop() + Integer.signum(to - from) * row.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // With a handle, performLongClick on it starts the drag. Without one, the looper idles 100
        // ms past the long-press timeout while the finger is down, so the row's own long press
        // fires.
        if (handleId != 0) {
            row.findViewById(handleId).performLongClick();
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        }
        // Thirty moves of (endY - y) / 30 each, 20 ms apart, make the drag gradual, so the list
        // can follow the finger past each row.
        for (int step = 1; step <= 30; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (endY - y) * step / 30, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, endY, 0));
        // Idles a second after the finger lifts, so work posted after the drop can run before the
        // order is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecordFeedTest.settle(800);
    }
}
