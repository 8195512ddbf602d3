/*
 * Robolectric tests of the wallet screen against the app's test server. The first test signs up a
 * fresh user and saves two accounts and three bills straight into the local repositories. It then
 * opens Home so the currency table fills, opens the wallet, checks the asset, debt and net totals,
 * and taps an account row. The second test onboards a new user, switches Home to the wallet tab
 * and reads the description under the 现金 row. account saves its row itself; bill only builds one,
 * so that saveRecords takes all three together.
 */
package com.veltenor.note.ui.record;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.mine.activity.AccountDetailActivity;
import com.veltenor.note.ui.mine.activity.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet as the feed opens it: accounts with the totals of their bills, and an account's detail. */
@RunWith(RobolectricTestRunner.class)
public class WalletRecordTest {

    @Test
    public void walletTotalsAssetsAndDebtsAndOpensAnAccount() throws Exception {
        // The phone number is 135 followed by eight digits from nanoTime, for example remainder
        // 12345678 gives "13512345678", so each run signs up a user of its own.
        RecordFeedTest.signUp(AppStart.server(), String.valueOf(13500000000L + System.nanoTime() % 100000000L));
        int uid = UserSession.getUserId();
        Account cash = account(uid, "现金", 1);
        Account card = account(uid, "信用卡", 3);
        ManagerHolder.getRecordRepository().saveRecords(bill(uid, cash, "100.00", 1), bill(uid, cash, "25.00", 2), bill(uid, card, "30.00", 2));
        // Home, which comes before the wallet, fills the local currency table (the symbols) from the server.
        org.robolectric.android.controller.ActivityController<com.veltenor.note.ui.home.activity.HomeActivity> home = Robolectric.buildActivity(
                com.veltenor.note.ui.home.activity.HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), com.veltenor.note.ui.home.activity.HomeActivity.class)).setup();
        // Polls until the currency table has rows, so the wallet opened below can put a symbol on
        // its figures.
        com.veltenor.note.ui.home.HomeTestSupport.waitUntil(() -> !ManagerHolder.getCurrencyRepository().getCurrencies().isEmpty());

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class)).setup().visible().get();
        // Gives the wallet time to load its accounts and totals before they are read.
        RecordFeedTest.settle(1500);
        // The expected figures take the cash account as 100.00 − 25.00 = 75.00, the card's 30.00
        // as debt, and the net as 75.00 − 30.00 = 45.00.
        assertEquals("¥75.00", text(wallet, R.id.tv_total_asset));
        assertEquals("¥30.00", text(wallet, R.id.tv_liabilities));
        assertEquals("¥45.00", text(wallet, R.id.tv_net_asset));

        RecyclerView list = wallet.findViewById(R.id.rv_wallet);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on visible() above; position 1 is the row tapped, not 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The shadow records the intent the click starts instead of launching the activity, and
        // this call takes it.
        Intent detail = shadowOf(wallet).getNextStartedActivity();
        assertEquals(AccountDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Home is torn down through its controller so its activity does not outlive the test.
        home.pause().stop().destroy();
    }

    /** A new user's wallet tab after the onboarding: the server's cash account reads 现金余额, as an account made in the app does. */
    @Test
    public void theDefaultCashAccountReadsItsBalance() throws Exception {
        // Same number scheme as the test above, with the 137 prefix.
        org.robolectric.android.controller.ActivityController<com.veltenor.note.ui.home.activity.HomeActivity> home =
                StarMessageTest.onboard(String.valueOf(13700000000L + System.nanoTime() % 100000000L), R.id.iv_miao);
        home.get().findViewById(R.id.tab_wallet).performClick();
        RecyclerView list = home.get().findViewById(R.id.rv_wallet);
        // Polls until a view with the text 现金 appears, since the wallet tab fills its list after
        // the tab switch.
        com.veltenor.note.ui.home.HomeTestSupport.waitUntil(() -> com.veltenor.note.ui.mine.ScreenTestSupport.findText(list, "现金") != null);
        // Takes the name view's parent as the row, so this assumes the name and tv_desc sit under
        // the same parent.
        View cash = (View) com.veltenor.note.ui.mine.ScreenTestSupport.findText(list, "现金").getParent();
        assertEquals("现金余额", ((TextView) cash.findViewById(R.id.tv_desc)).getText().toString());
        home.pause().stop().destroy();
    }

    private static String text(WalletActivity wallet, int id) {
        return ((TextView) wallet.findViewById(id)).getText().toString();
    }

    private static Account account(int uid, String name, int type) {
        Account account = new Account();
        // The uuid is built from the type and the user, so two accounts of one type for one user
        // would share it.
        account.uuid = "acc-" + type + "-" + uid;
        account.user_id = uid;
        account.name = name;
        account.account_type = type;
        account.currency = "CNY";
        // sort reuses the type, which orders cash (1) before the card (3).
        account.sort = type;
        ManagerHolder.getAccountRepository().saveAccount(account);
        return account;
    }

    private static Record bill(int uid, Account account, String money, int income) {
        Record record = new Record();
        // The uuid joins the account's uuid and the amount, so two bills of one amount on one
        // account would share it.
        record.uuid = account.uuid + "-" + money;
        record.user_id = uid;
        record.account_id = account.uuid;
        record.record_money = money;
        record.record_currency = "CNY";
        // rate_money is the amount parsed, "25.00" giving 25.0.
        record.rate_money = Double.valueOf(money);
        record.income = income;
        // The chained assignment gives the creation, change and record times the same instant.
        record.ctime = record.mtime = record.rtime = System.currentTimeMillis();
        return record;
    }
}
