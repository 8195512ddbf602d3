/*
 * Follows an expense from the home feed into its detail page and changes it there. The test seeds
 * two CNY accounts and a 12.00 expense on the first, then opens the expense through home's
 * calendar button and today's bill list. It moves the expense to the second account through the
 * picker dialog, checks the remark row and how the amount keyboard behaves after an unconfirmed
 * close, and finally deletes the expense. The After hook resets the app through
 * HomeTestSupport.freshInstall so that screens and data do not carry over to later tests.
 */
package com.veltenor.note.ui.mine;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.mine.activity.BillDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.veltenor.note.ui.mine.MineScreens.await;
import static com.veltenor.note.ui.mine.MineScreens.confirm;
import static com.veltenor.note.ui.mine.MineScreens.rowOf;
import static com.veltenor.note.ui.mine.MineScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An expense's detail page: shows its account, moves it to another account through the picker, deletes it. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailTest {

    @Before
    public void setUp() throws Exception {
        MineSignIn.signIn();
        UserSession.getCurrentUser().setCurrent_currency("CNY");
    }

    @org.junit.After
    public void closeScreens() throws Exception {
        com.veltenor.note.ui.home.HomeTestSupport.freshInstall();
    }

    /**
     * Saves a type-1 CNY account for the signed-in user; sort sets its order relative to the other
     * seeded account.
     */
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

    private static Record stored() {
        // Reloads bill-1 from the repository on each call, so await sees changes saved in the
        // background.
        return ManagerHolder.getRecordRepository().getRecord(UserSession.getUserId(), "bill-1");
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the page's PNG
    public void billMovesToThePickedAccountAndDeletes() throws Exception {
        account("b-out", "信用卡甲", 0);
        account("b-in", "储蓄卡乙", 1);
        Record record = new Record();
        record.uuid = "bill-1";
        record.user_id = UserSession.getUserId();
        record.income = 2;
        record.flow = 1;
        record.record_money = "12.00";
        record.record_currency = "CNY";
        record.account_currency = "CNY";
        record.account_id = "b-out";
        record.account_money = record.rate_money = 12.0;
        // The account's currency matches the record's and both rates are 1.0, which is why the
        // detail page later shows no currency rows.
        record.account_exchange_rate = record.rate = 1.0;
        record.rate_currency = "CNY";
        record.record_type = "1";
        record.rtime = System.currentTimeMillis() / 1000;
        ManagerHolder.getRecordRepository().saveRecords(record);

        // As a user opens it: Home's feed, the calendar button, the bill's row in today's list.
        com.veltenor.note.ui.record.RecordFeedTest.home().findViewById(R.id.img_calender).performClick();
        RecyclerView today = com.veltenor.note.ui.home.HomeTestSupport.next(com.veltenor.note.ui.record.activity.CalendarBillActivity.class, 2000).findViewById(R.id.rv);
        // The day's list holds two items, a header and the bill, so the bill is tapped at row 1.
        await(() -> today.getAdapter().getItemCount() == 2); // the day's header and the bill
        tapRow(today, 1);
        BillDetailActivity bill = com.veltenor.note.ui.home.HomeTestSupport.next(BillDetailActivity.class, 2000);
        TextView account = bill.findViewById(R.id.tv_account);
        await(() -> "信用卡甲".equals(account.getText().toString()));
        assertEquals("信用卡甲", account.getText().toString());
        // In the account's own currency (as in 现金): no currency rows.
        for (int id : new int[]{R.id.tv_standard_currency_money, R.id.tv_standard_rate, R.id.tv_account_currency_money, R.id.tv_account_rate}) {
            assertTrue(!bill.findViewById(id).isShown());
        }

        account.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView accounts = picker.findViewById(R.id.account_view);
        await(() -> accounts.getAdapter().getItemCount() >= 2);
        tapRow(accounts, rowOf(accounts, "b-in"));
        // The move is saved asynchronously; the test waits until the stored record points at b-in.
        await(() -> "b-in".equals(stored().account_id));
        assertEquals("储蓄卡乙", account.getText().toString());
        assertEquals("b-in", stored().account_id);
        // b-in was seeded with no money set, so moving the 12.00 expense onto it stores its
        // balance as -12.0.
        await(() -> "-12.0".equals(ManagerHolder.getAccountRepository().queryAccount(UserSession.getUserId(), "b-in").money));
        assertEquals("-12.0", ManagerHolder.getAccountRepository().queryAccount(UserSession.getUserId(), "b-in").money);

        // The type picker starts hidden; the remark row shows its picture, and a tap on it opens the remark editor.
        assertEquals(android.view.View.GONE, bill.findViewById(R.id.record_type_view).getVisibility());
        assertEquals(android.view.View.GONE, bill.findViewById(R.id.rl_record_type_view).getVisibility());
        com.veltenor.note.ui.record.StarMessageTest.screen(bill, "bill_detail");
        android.widget.ImageView remark = bill.findViewById(R.id.iv_image);
        assertTrue(remark.getDrawable() != null && remark.isShown());
        ScreenTestSupport.tap(remark);
        Dialog editor = ShadowDialog.getLatestDialog();
        assertTrue(editor instanceof com.veltenor.note.ui.record.widget.remark.RemarkDialog && editor.isShowing());
        editor.dismiss();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // the page takes the next tap after this frame

        // A digit typed, the keyboard closed unconfirmed; on the next open the first digit replaces the amount.
        bill.findViewById(R.id.tv_money).performClick();
        // The keyboard dialog is kept in this variable and tapped again after the second open, so
        // both opens use this same Dialog instance.
        Dialog keyboard = ShadowDialog.getLatestDialog();
        MineScreens.tapText(keyboard.findViewById(R.id.keyboardView), "5");
        keyboard.dismiss();
        bill.findViewById(R.id.tv_money).performClick();
        // The unconfirmed 5 is dropped, and the first digit typed after reopening replaces the
        // amount, giving 7 rather than 57 or 12.
        MineScreens.tapText(keyboard.findViewById(R.id.keyboardView), "7");
        MineScreens.tapText(keyboard.findViewById(R.id.keyboardView), "完成");
        await(() -> Double.parseDouble(stored().record_money) == 7.0);
        assertEquals(7.0, Double.parseDouble(stored().record_money), 0.001);

        bill.findViewById(R.id.tv_delete).performClick();
        confirm(bill);
        await(bill::isFinishing);
        // Deleting sets a positive dtime on the stored record, so it can still be loaded here.
        assertTrue(stored().dtime > 0);
    }
}
