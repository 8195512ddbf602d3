/*
 * Sets up three CNY accounts, then drives the transfer screen and the transfer detail screen,
 * checking the stored records and account balances after each step. A transfer writes two records
 * that share one transfer_rid, one for each account. records() finds them through the t- prefix of
 * this test's account uuids, and money() parses each account's stored balance string. The main
 * test must run in order: rejected input, a successful transfer of 3, opening the detail from the
 * outgoing account's page, changing the amount to 5, moving the incoming half to another account,
 * and deleting.
 */
package com.veltenor.note.ui.mine;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.helper.DatabaseManager;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.mine.activity.AccountDetailActivity;
import com.veltenor.note.ui.mine.activity.TransferAccountActivity;
import com.veltenor.note.ui.mine.activity.TransferBillDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.veltenor.note.ui.mine.MineScreens.await;
import static com.veltenor.note.ui.mine.MineScreens.confirm;
import static com.veltenor.note.ui.mine.MineScreens.layOut;
import static com.veltenor.note.ui.mine.MineScreens.rowOf;
import static com.veltenor.note.ui.mine.MineScreens.tapRow;
import static com.veltenor.note.ui.mine.MineScreens.tapText;
import static com.veltenor.note.ui.mine.MineScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfer between two accounts, then the transfer's detail page, opened from the account's day row, shows both sides, changes the amount of both halves and the incoming account and deletes them, the accounts' stored balances following. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
    /**
     * Robolectric's application serves as the AppUtils context and as the context of every intent
     * launched here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppUtils.init(app);
        // The user's currency is set to CNY to match the currency given to every account created
        // below.
        UserSession.getCurrentUser().setCurrent_currency("CNY");
        account("t-out", "饭卡", 0);
        account("t-in", "钱包", 1);
        account("t-card", "银行卡", 2);
    }

    private static void account(String uuid, String name, int sort) {
        Account account = new Account();
        account.uuid = uuid;
        account.name = name;
        account.account_type = 1;
        account.currency = "CNY";
        account.sort = sort;
        account.user_id = UserSession.getUserId();
        ManagerHolder.getAccountRepository().saveAccount(account);
    }

    private static List<Record> records() {
        List<Record> out = new ArrayList<>();
        for (Record r : DatabaseManager.getInstance().getDaoSession().getRecordDao().loadAll()) {
            // Only records on this test's accounts count; the null check also drops records that
            // have no account.
            if (r.account_id != null && r.account_id.startsWith("t-")) out.add(r);
        }
        return out;
    }

    /** The stored balance, the figure the wallet shows and the sync pushes. */
    private static double money(String uuid) {
        // The balance is stored as a string; parseDouble throws on null or on text that is not a
        // number, and that fails the test.
        return Double.parseDouble(ManagerHolder.getAccountRepository().queryAccount(UserSession.getUserId(), uuid).money);
    }

    /** Before an account is picked, both account icons show a placeholder picture. */
    @Test
    public void accountIconsShowAPictureBeforeAPick() {
        org.robolectric.android.controller.ActivityController<TransferAccountActivity> c = Robolectric.buildActivity(TransferAccountActivity.class,
                new Intent(app, TransferAccountActivity.class)).setup().visible();
        for (int id : new int[] {R.id.iv_icon_out, R.id.iv_icon_in}) {
            android.widget.ImageView icon = c.get().findViewById(id);
            // An intrinsic width above zero rules out an empty drawable standing in for a picture.
            assertTrue(icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() > 0);
        }
        c.pause().stop().destroy();
    }

    @Test
    public void transferWritesBothHalvesAndTheDetailEditsAndDeletesThem() throws Exception {
        TransferAccountActivity transfer = Robolectric.buildActivity(TransferAccountActivity.class,
                new Intent(app, TransferAccountActivity.class)).setup().visible().get();
        RecyclerView picker = transfer.findViewById(R.id.accountView);
        // At least two accounts must be loaded into the picker before either side can be picked.
        await(() -> picker.getAdapter().getItemCount() >= 2);
        transfer.findViewById(R.id.tv_money_out).performClick();
        assertTrue(transfer.findViewById(R.id.keyboardView).isShown());
        tapText(transfer.findViewById(R.id.keyboardView), "完成");
        // Tapping 完成 with nothing typed leaves an amount of zero, which is rejected with this
        // toast.
        assertEquals("输入金额不能小于等于0", toast());

        transfer.findViewById(R.id.tv_date).performClick();
        android.widget.CalendarView month = (android.widget.CalendarView) ((android.view.ViewGroup) transfer.findViewById(R.id.calendarView)).getChildAt(0);
        assertTrue(month.isShown());
        // The calendar must open on today; its millisecond date is converted to a local date in
        // the system zone for the comparison.
        assertEquals(java.time.LocalDate.now(), java.time.Instant.ofEpochMilli(month.getDate()).atZone(java.time.ZoneId.systemDefault()).toLocalDate());

        // The account list opens in the screen's own layout, with room for its rows.
        transfer.findViewById(R.id.cl_out).performClick();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // wait lasts until the t-out row is actually bound.
        await(() -> picker.isShown() && picker.findViewHolderForAdapterPosition(rowOf(picker, "t-out")) != null);
        assertFalse(month.isShown());
        picker.findViewHolderForAdapterPosition(rowOf(picker, "t-out")).itemView.performClick();
        assertEquals("饭卡", ((TextView) transfer.findViewById(R.id.tv_name_out)).getText().toString());
        transfer.findViewById(R.id.cl_in).performClick();
        // Picking t-out as the incoming account as well makes both sides the same, so the transfer
        // of 3 is refused.
        tapRow(picker, rowOf(picker, "t-out"));
        tapText(transfer.findViewById(R.id.keyboardView), "3");
        tapText(transfer.findViewById(R.id.keyboardView), "完成");
        assertEquals("转入账户不能和转出账户相同", toast());

        Thread.sleep(1100);
        transfer.findViewById(R.id.cl_in).performClick();
        tapRow(picker, rowOf(picker, "t-in"));
        // The 3 typed earlier is still entered, so this tap submits 3 from 饭卡 to 钱包.
        tapText(transfer.findViewById(R.id.keyboardView), "完成");
        await(transfer::isFinishing);
        assertEquals("转账成功", toast());
        List<Record> halves = records();
        assertEquals(2, halves.size());
        // Both halves must share one transfer_rid; this shared id is what ties them together.
        assertEquals(halves.get(0).getTransfer_rid(), halves.get(1).getTransfer_rid());
        // The incoming half's content names the source account, 饭卡, in its label.
        assertEquals("[饭卡转入] ", ("t-in".equals(halves.get(0).account_id) ? halves.get(0) : halves.get(1)).content);
        // The incoming account's stored balance must match the 3 that was transferred.
        assertEquals(3.0, money("t-in"), 0.001);

        // The account's page lists the transfer as a day row; tapping it opens the transfer's detail.
        AccountDetailActivity page = Robolectric.buildActivity(AccountDetailActivity.class, new Intent(app, AccountDetailActivity.class)
                .putExtra(AccountDetailActivity.ACCOUNT_KEY, ManagerHolder.getAccountRepository().queryAccount(UserSession.getUserId(), "t-out"))).setup().visible().get();
        RecyclerView rows = page.findViewById(R.id.rv_record);
        // The empty view going away shows that the page has loaded its records.
        await(() -> page.findViewById(R.id.ll_empty).getVisibility() != android.view.View.VISIBLE);
        layOut(rows);
        tapText(rows, "转账");
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(TransferBillDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The page was opened for t-out, so the day row tapped passes the outgoing half to the
        // detail.
        assertEquals("t-out", ((Record) opened.getSerializableExtra("record")).account_id);
        TransferBillDetailActivity detail = Robolectric.buildActivity(TransferBillDetailActivity.class, opened).setup().visible().get();
        // The incoming account name fills in after setup, so the test waits for it before reading
        // both names.
        await(() -> "钱包".equals(((TextView) detail.findViewById(R.id.tv_transfer_in_account)).getText().toString()));
        assertEquals("饭卡", ((TextView) detail.findViewById(R.id.tv_transfer_out_account)).getText().toString());
        assertEquals("钱包", ((TextView) detail.findViewById(R.id.tv_transfer_in_account)).getText().toString());

        detail.findViewById(R.id.tv_money).performClick();
        // The amount keyboard opens in a dialog, found as the latest dialog shown.
        android.view.View keys = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.keyboardView);
        tapText(keys, "5");
        tapText(keys, "完成");
        await(() -> "账单更新成功".equals(toast()));
        // Typing 5 replaces the 3 on both halves: t-in moves from 3 to 5 and t-out to -5.
        for (Record half : records()) assertEquals(5.0, Double.parseDouble(half.record_money), 0.001);
        assertEquals(5.0, money("t-in"), 0.001);
        assertEquals(-5.0, money("t-out"), 0.001);

        // Moving the incoming half to another account moves the amount from the old account to the new one.
        detail.findViewById(R.id.tv_transfer_in_account).performClick();
        RecyclerView others = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.account_view);
        await(() -> others.getAdapter().getItemCount() >= 3);
        tapRow(others, rowOf(others, "t-card"));
        // A rise in t-card's balance shows the move has been saved; the wait ends there.
        await(() -> money("t-card") > 0);
        assertEquals(5.0, money("t-card"), 0.001);
        // The 5 moves with the half: t-card goes to 5 and t-in falls from 5 back to 0.
        assertEquals(0.0, money("t-in"), 0.001);

        // The empty remark shows its hint; a tap on it opens the remark editor.
        TextView remark = detail.findViewById(R.id.tv_remark);
        assertEquals("备注", remark.getHint().toString());
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.view.View) remark.getParent()).performClick();
        // A new dialog, not the one left over from the account move, must now be showing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != before && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // Idling lets the dismiss take effect before the delete step opens its own dialog.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        detail.findViewById(R.id.tv_delete).performClick();
        confirm(detail);
        await(detail::isFinishing);
        assertEquals("账单删除成功", toast());
        // Every half still stored must carry a dtime above zero after the delete.
        for (Record half : records()) assertTrue(half.dtime > 0);
        assertEquals(0.0, money("t-card"), 0.001);
        // Deleting undoes both sides: t-card loses its 5 and t-out gets back its -5, so both end
        // at 0.
        assertEquals(0.0, money("t-out"), 0.001);
    }
}
