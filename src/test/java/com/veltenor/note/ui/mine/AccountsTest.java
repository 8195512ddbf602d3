/*
 * Replays the wallet's account screens by hand under Robolectric. Each test builds one activity,
 * taps a view, takes the Intent it started from shadowOf(...).getNextStartedActivity(), and builds
 * the next activity from that Intent, so a chain of screens is stepped through without the
 * framework launching anything. Results are read back through ManagerHolder's account and record
 * repositories. Saves run asynchronously, so the tests poll with MineScreens.await until the data
 * or a screen's finishing state appears. setUp runs before each test to initialise AppUtils with
 * the application and set the user's currency to CNY. Some tests also sign in first or seed
 * accounts and records straight into the repositories.
 */
package com.veltenor.note.ui.mine;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Record;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.mine.activity.AccountDetailActivity;
import com.veltenor.note.ui.mine.activity.AddCreditAccountActivity;
import com.veltenor.note.ui.mine.activity.AddDepositAccountActivity;
import com.veltenor.note.ui.mine.activity.AddMaYiHuaBeiAccountActivity;
import com.veltenor.note.ui.mine.activity.AddOtherAccountActivity;
import com.veltenor.note.ui.mine.activity.EditAccountMoneyActivity;
import com.veltenor.note.ui.mine.activity.SearchBankActivity;
import com.veltenor.note.ui.mine.activity.SelectAccountTypeActivity;
import com.veltenor.note.ui.mine.activity.SelectIssuingBankActivity;
import com.veltenor.note.ui.mine.activity.WalletActivity;
import com.veltenor.note.ui.record.fragment.ReportFragment;
import com.veltenor.note.ui.record.fragment.WalletFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static com.veltenor.note.ui.mine.MineScreens.await;
import static com.veltenor.note.ui.mine.MineScreens.confirm;
import static com.veltenor.note.ui.mine.MineScreens.layOut;
import static com.veltenor.note.ui.mine.MineScreens.rowOf;
import static com.veltenor.note.ui.mine.MineScreens.tapRow;
import static com.veltenor.note.ui.mine.MineScreens.tapText;
import static com.veltenor.note.ui.mine.MineScreens.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: adding an account of a chosen type (from the home wallet tab with its opening balance; a credit card through the bank and day pickers, a savings card through the bank search, a Baitiao account); a credit card's detail by billing cycle; an account's detail page, its balance set with the keyboard, then its deletion from its settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * One Robolectric application serves every Intent, shadow lookup and popup query in the class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppUtils.init(app);
        // The seeded accounts and records are in CNY, and the expected balances such as 1250.50
        // and 900 are CNY amounts.
        UserSession.getCurrentUser().setCurrent_currency("CNY");
    }

    /** The stored accounts named 零钱 of type 4 (支付宝). */
    private static List<Account> accounts() {
        List<Account> out = new java.util.ArrayList<>();
        // blockingFirst reads only the listing stream's first emission, so each call is a
        // snapshot. Tests call this inside await so that a later save is seen on a later poll.
        for (Account a : ManagerHolder.getAccountRepository().listAccounts(UserSession.getUserId()).blockingFirst()) {
            if ("零钱".equals(a.name) && a.account_type == 4) out.add(a);
        }
        return out;
    }

    @Test
    public void walletAddsAnAccountOfTheTappedTypeOnceAndWantsAName() throws Exception {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, new Intent(app, WalletActivity.class)).setup().visible().get();
        RecyclerView walletList = wallet.findViewById(R.id.rv_wallet);
        ((BaseQuickAdapter<?, ?>) walletList.getAdapter()).getFooterLayout().getChildAt(0).performClick();
        // Nothing launches the type picker; its Intent is pulled from the wallet's shadow and the
        // activity is built from it directly.
        Intent pick = shadowOf(wallet).getNextStartedActivity();
        SelectAccountTypeActivity types = Robolectric.buildActivity(SelectAccountTypeActivity.class, pick).setup().visible().get();
        // Row 3 of the type list leads to AddOtherAccountActivity for 支付宝. The title check and the
        // saved account_type 4 below both depend on this row index.
        tapRow(types.findViewById(R.id.rv_account), 3);

        Intent add = shadowOf(types).getNextStartedActivity();
        android.view.ViewGroup back = types.findViewById(R.id.ll_back);
        // The back control must hold an icon and sit as the first child of its parent bar.
        assertTrue(((android.widget.ImageView) back.getChildAt(0)).getDrawable() != null && ((android.view.ViewGroup) back.getParent()).getChildAt(0) == back);
        AddOtherAccountActivity form = Robolectric.buildActivity(AddOtherAccountActivity.class, add).setup().visible().get();
        assertEquals("新建支付宝账户", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) form.findViewById(R.id.et_account_name)).setText("");
        form.findViewById(R.id.tv_save).performClick();
        // The empty-name toast is read before any looper idle, so the check runs synchronously
        // inside the click.
        assertEquals("账户名不能为空", toast());
        // Pending main-thread work from the rejected save is run off before the name is filled in.
        ShadowLooper.idleMainLooper();

        ((EditText) form.findViewById(R.id.et_account_name)).setText("零钱");
        form.findViewById(R.id.tv_save).performClick();
        // The save finishes asynchronously; await polls until the repository holds a 零钱 支付宝
        // account and the form is finishing.
        await(() -> !accounts().isEmpty() && form.isFinishing());
        // The form closes without starting another activity, so the user returns to the previous
        // screen instead of landing on a new one.
        assertEquals(null, shadowOf(form).getNextStartedActivity()); // back past the type picker, not onto a new one
        Account saved = accounts().get(0);
        assertEquals("零钱", saved.name);
        assertEquals(4, saved.account_type);
        // A 支付宝 account is stored with this start colour; the detail test below expects the same
        // value at full alpha, 0xFF3FA9F5.
        assertEquals("3FA9F5", saved.getFrom_color());
        assertEquals("新建账户成功", toast());

        // A second form is built from the same Intent to repeat the save with an identical name.
        AddOtherAccountActivity again = Robolectric.buildActivity(AddOtherAccountActivity.class, add).setup().visible().get();
        ((EditText) again.findViewById(R.id.et_account_name)).setText("零钱");
        again.findViewById(R.id.tv_save).performClick();
        // The duplicate-name check also answers asynchronously, so the test waits for its toast
        // before asserting.
        await(() -> "该账户名已经存在".equals(toast()));
        assertEquals("该账户名已经存在", toast());
        // The rejected duplicate leaves exactly one matching account in storage.
        assertEquals(1, accounts().size());
    }

    /** The title bar of a home tab, from its "群聊" and "关闭" corner. */
    private static ViewGroup bar(HomeActivity home, Class<? extends Fragment> tab) {
        // Takes the first attached fragment that is an instance of the tab class and returns its
        // navigation bar. If no such tab is attached, the test fails with an AssertionError that
        // names the class.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.navigation);
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** Native graphics lays the wallet list out as a device does, where a header or footer row rebound in place crashes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeWalletTabAddsAnAccountWithItsOpeningBalance() throws Exception {
        // The home screen needs a signed-in user before it loads wallet data.
        MineScreens.signIn();
        // The controller is kept so that home can be paused while the picker and form are in
        // front, then resumed and finally destroyed, as a device would do.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class));
        HomeActivity home = screen.setup().visible().get();
        home.findViewById(R.id.tab_wallet).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("关闭", ((TextView) bar(home, WalletFragment.class).getChildAt(1)).getText().toString());
        // The 关闭 text exists in both the wallet and report tab bars but stays hidden in each.
        assertEquals(View.GONE, bar(home, WalletFragment.class).getChildAt(1).getVisibility());
        assertEquals(View.GONE, bar(home, ReportFragment.class).getChildAt(1).getVisibility());

        RecyclerView walletList = home.findViewById(R.id.rv_wallet);
        // Intents started earlier are cleared so that the one read below comes from the footer
        // tap.
        shadowOf(app).clearNextStartedActivities();
        ((BaseQuickAdapter<?, ?>) walletList.getAdapter()).getFooterLayout().getChildAt(0).performClick();
        screen.pause();
        SelectAccountTypeActivity types = Robolectric.buildActivity(SelectAccountTypeActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        tapRow(types.findViewById(R.id.rv_account), 3);
        AddOtherAccountActivity form = Robolectric.buildActivity(AddOtherAccountActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().visible().get();
        ((EditText) form.findViewById(R.id.et_account_name)).setText("零钱");
        form.findViewById(R.id.rl_account_money).performClick();
        // Tapping the amount row opens the number keyboard as a popup window, found through the
        // application shadow's latest popup.
        View keys = shadowOf(app).getLatestPopupWindow().getContentView();
        // The keys spell 1 2 5 0 . 5, and 完成 confirms. The saved 1250.5 later appears as 1250.50
        // on the home total and in the detail header.
        for (String key : new String[]{"1", "2", "5", "0", ".", "5", "完成"}) tapText(keys, key);
        form.findViewById(R.id.tv_save).performClick();
        await(form::isFinishing);
        // Resuming home lets it refresh its total after the new account was saved; await then
        // polls until the text contains the amount.
        screen.resume();
        TextView total = home.findViewById(R.id.tv_total_asset);
        await(() -> total.getText().toString().contains("1250.50"));
        assertTrue(total.getText().toString(), total.getText().toString().contains("1250.50"));

        Account saved = accounts().get(0);
        // The index rowOf returns is shifted by one before tapping, so that the tap lands on the
        // saved account's row in the wallet list.
        tapRow(walletList, rowOf(walletList, saved.uuid) + 1);
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible().get();
        TextView balance = ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.rv_record)).getAdapter())
                .getHeaderLayout().findViewById(R.id.tv_already_credit);
        await(() -> balance.getText().toString().contains("1250.50"));
        assertTrue(balance.getText().toString(), balance.getText().toString().contains("1250.50"));
        // The account's card colours fill the box that holds its balance.
        View card = ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.rv_record)).getAdapter())
                .getHeaderLayout().findViewById(R.id.account_top_bg);
        // The card's gradient runs from the stored start colour 3FA9F5, with full alpha added, to
        // 0xFF1677FF.
        assertArrayEquals(new int[]{0xFF3FA9F5, 0xFF1677FF}, ((GradientDrawable) card.getBackground()).getColors());
        // The balance text view is found inside the card view, so the card's colours lie behind
        // the balance.
        assertEquals(balance, card.findViewById(R.id.tv_already_credit));
        // The home activity's lifecycle is ended explicitly before the test finishes.
        screen.pause().stop().destroy();
    }

    @Test
    public void creditCardTakesTheTappedBankAndItsDaysFromTheDayPicker() throws Exception {
        SelectAccountTypeActivity types = Robolectric.buildActivity(SelectAccountTypeActivity.class,
                new Intent(app, SelectAccountTypeActivity.class)).setup().visible().get();
        // Row 2 of the type list leads to the issuing bank picker; the card is later found as
        // account_type 3.
        tapRow(types.findViewById(R.id.rv_account), 2);
        SelectIssuingBankActivity banks = Robolectric.buildActivity(SelectIssuingBankActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().visible().get();
        RecyclerView bankList = banks.findViewById(R.id.rv);
        // The row is tapped where the screen lays the list out (the index bar leaves it the room).
        await(() -> bankList.findViewHolderForAdapterPosition(2) != null);
        bankList.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The tapped bank's name is read back and reused below as both the expected account name
        // and the bank name.
        String tapped = ((TextView) bankList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_name)).getText().toString();

        AddCreditAccountActivity form = Robolectric.buildActivity(AddCreditAccountActivity.class,
                shadowOf(banks).getNextStartedActivity()).setup().visible().get();
        assertEquals(tapped, ((EditText) form.findViewById(R.id.et_account_name)).getText().toString());
        form.findViewById(R.id.rl_pay_day).performClick();
        ShadowLooper.idleMainLooper();
        // The day picker is a DialogFragment tagged SimpleDateDialog, shown once the looper has
        // idled after the tap.
        DialogFragment days = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("SimpleDateDialog");
        assertEquals("还款日", ((TextView) days.getView().findViewById(R.id.tv_title)).getText().toString());
        // Saving the picker without moving it keeps its default day, which the form shows as 月末
        // and stores as return_day 29.
        days.getView().findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("月末", ((TextView) form.findViewById(R.id.tv_pay_day)).getText().toString());

        form.findViewById(R.id.tv_save).performClick();
        await(form::isFinishing);
        Account card = null;
        for (Account a : ManagerHolder.getAccountRepository().listAccounts(UserSession.getUserId()).blockingFirst()) {
            // The loop goes on after a match, so the last credit account with the tapped name is
            // the one checked.
            if (a.account_type == 3 && tapped.equals(a.name)) card = a;
        }
        assertEquals(tapped, card.getBank_name());
        assertEquals(29, card.return_day);
    }

    @Test
    public void depositCardBankIsFoundBySearch() throws Exception {
        SelectAccountTypeActivity types = Robolectric.buildActivity(SelectAccountTypeActivity.class,
                new Intent(app, SelectAccountTypeActivity.class)).setup().visible().get();
        // Row 1 of the type list leads to the same bank picker but saves a deposit account,
        // account_type 2.
        tapRow(types.findViewById(R.id.rv_account), 1);
        SelectIssuingBankActivity banks = Robolectric.buildActivity(SelectIssuingBankActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().visible().get();
        // The bank list is laid out before the search entry is tapped.
        layOut(banks.findViewById(R.id.rv));
        banks.findViewById(R.id.tv_search).performClick();

        SearchBankActivity search = Robolectric.buildActivity(SearchBankActivity.class,
                shadowOf(banks).getNextStartedActivity()).setup().visible().get();
        Thread.sleep(400);
        ((EditText) search.findViewById(R.id.et_content)).setText("招商");
        RecyclerView found = search.findViewById(R.id.rv_bank);
        // The query 招商 is expected to narrow the results to a single bank, so row 0 is 招商银行.
        await(() -> ((BaseQuickAdapter<?, ?>) found.getAdapter()).getData().size() == 1);
        tapRow(found, 0);

        AddDepositAccountActivity form = Robolectric.buildActivity(AddDepositAccountActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().visible().get();
        // The chosen bank's full name prefills the account name and is also stored as bank_name.
        assertEquals("招商银行", ((EditText) form.findViewById(R.id.et_account_name)).getText().toString());
        form.findViewById(R.id.tv_save).performClick();
        await(form::isFinishing);
        Account card = null;
        for (Account a : ManagerHolder.getAccountRepository().listAccounts(UserSession.getUserId()).blockingFirst()) {
            if (a.account_type == 2 && "招商银行".equals(a.name)) card = a;
        }
        assertEquals("招商银行", card.getBank_name());
    }

    @Test
    public void creditCardDetailSumsTheBillingCycleAgainstItsLimit() throws Exception {
        // The card is seeded directly with bill day 29 and a limit of 1000, bypassing the add
        // screens.
        Account card = new Account();
        card.uuid = "card-1";
        card.name = "白金卡";
        card.account_type = 3;
        card.bill_day = 29;
        card.credit_limit = "1000";
        card.currency = "CNY";
        card.user_id = UserSession.getUserId();
        ManagerHolder.getAccountRepository().saveAccount(card);
        Record bill = new Record();
        bill.uuid = "card-bill-1";
        bill.user_id = card.user_id;
        bill.account_id = "card-1";
        bill.flow = 1;
        bill.income = 2;
        bill.record_money = "100";
        bill.account_money = bill.rate_money = 100.0;
        bill.record_currency = bill.account_currency = "CNY";
        // rtime is in seconds since the epoch and set to now, so the 100 record falls in the
        // card's current billing cycle.
        bill.rtime = System.currentTimeMillis() / 1000;
        ManagerHolder.getRecordRepository().saveRecords(bill);

        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent(app, AccountDetailActivity.class).putExtra("account", card)).setup().visible().get();
        View header = ((BaseQuickAdapter<?, ?>) ((RecyclerView) detail.findViewById(R.id.rv_record)).getAdapter()).getHeaderLayout();
        // The empty view hides once the record has loaded, so await waits for that before reading
        // the header.
        await(() -> detail.findViewById(R.id.ll_empty).getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("当前欠款", ((TextView) header.findViewById(R.id.tv_already_credit_key)).getText().toString());
        assertTrue(((TextView) header.findViewById(R.id.tv_already_credit)).getText().toString().contains("100"));
        // The remaining credit is the limit minus the cycle's spending: 1000 − 100 = 900.
        assertTrue(((TextView) header.findViewById(R.id.tv_residual_credit)).getText().toString().contains("900"));
    }

    @Test
    public void baitiaoAccountTakesItsTypeAndBillDay() throws Exception {
        SelectAccountTypeActivity types = Robolectric.buildActivity(SelectAccountTypeActivity.class,
                new Intent(app, SelectAccountTypeActivity.class)).setup().visible().get();
        // Row 6 of the type list opens the Baitiao form, which is saved as account_type 8.
        tapRow(types.findViewById(R.id.rv_account), 6);
        AddMaYiHuaBeiAccountActivity form = Robolectric.buildActivity(AddMaYiHuaBeiAccountActivity.class,
                shadowOf(types).getNextStartedActivity()).setup().visible().get();
        assertEquals("京东白条", ((EditText) form.findViewById(R.id.et_account_name)).getText().toString());
        form.findViewById(R.id.rl_bill_day).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment days = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("SimpleDateDialog");
        assertEquals("账单日", ((TextView) days.getView().findViewById(R.id.tv_title)).getText().toString());
        // As with the credit card, the day is left at its default, which is stored as bill_day 29.
        days.getView().findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();

        form.findViewById(R.id.tv_save).performClick();
        await(form::isFinishing);
        Account saved = null;
        for (Account a : ManagerHolder.getAccountRepository().listAccounts(UserSession.getUserId()).blockingFirst()) {
            // Only one account of type 8 is expected, and the loop keeps the last one it finds.
            if (a.account_type == 8) saved = a;
        }
        assertEquals("京东白条", saved.name);
        assertEquals(29, saved.bill_day);
    }

    @Test
    public void detailSetsANewBalanceWithItsRecordThenTheAccountIsDeleted() throws Exception {
        Account account = new Account();
        account.uuid = "acc-1";
        account.name = "工资卡";
        account.account_type = 1;
        // The account starts at 10.00 with no records, so the detail page shows its empty view.
        account.money = "10.00";
        account.currency = "CNY";
        account.user_id = UserSession.getUserId();
        ManagerHolder.getAccountRepository().saveAccount(account);

        Intent open = new Intent(app, AccountDetailActivity.class).putExtra("account", account);
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, open).setup().visible().get();
        await(() -> false);
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.ll_empty).getVisibility());
        RecyclerView records = detail.findViewById(R.id.rv_record);
        ((BaseQuickAdapter<?, ?>) records.getAdapter()).getHeaderLayout().findViewById(R.id.tv_edit_already_credit).performClick();

        Intent edit = shadowOf(detail).getNextStartedActivity();
        // A first, non-visible instance is built and closed from img_back; a second, visible
        // instance built from the same Intent then takes the keyboard input.
        ScreenTestSupport.tapShownToClose(Robolectric.buildActivity(EditAccountMoneyActivity.class, edit).setup().get(), R.id.img_back);
        EditAccountMoneyActivity keyboard = Robolectric.buildActivity(EditAccountMoneyActivity.class, edit).setup().visible().get();
        tapText(keyboard.findViewById(R.id.keyboardView), "5");
        tapText(keyboard.findViewById(R.id.keyboardView), "0");
        // The keys 5 and 0 enter 50, and 完成 confirms the amount before save.
        tapText(keyboard.findViewById(R.id.keyboardView), "完成");
        keyboard.findViewById(R.id.tv_save).performClick();
        await(keyboard::isFinishing);

        assertEquals("修改金额成功", toast());
        // The stored balance goes from 10.00 to 50. It is kept as a string, so it is parsed before
        // comparing.
        assertEquals(50.0, Double.parseDouble(ManagerHolder.getAccountRepository().queryAccount(account.user_id, "acc-1").money), 0.001);
        await(() -> detail.findViewById(R.id.ll_empty).getVisibility() != android.view.View.VISIBLE);
        // Setting the balance also adds a record, so the detail list is no longer empty.
        assertTrue(((BaseQuickAdapter<?, ?>) records.getAdapter()).getData().size() > 0);

        detail.findViewById(R.id.tv_setting).performClick();
        AddOtherAccountActivity settings = Robolectric.buildActivity(AddOtherAccountActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        // The settings screen is the add-account form opened with the existing account, shown by
        // its prefilled name.
        assertEquals("工资卡", ((EditText) settings.findViewById(R.id.et_account_name)).getText().toString());
        settings.findViewById(R.id.tv_delete).performClick();
        // Deleting asks first; confirm answers the dialog on the settings screen.
        confirm(settings);
        await(settings::isFinishing);
        assertEquals("账户删除成功", toast());
        // The deleted account is still returned by queryAccountOrNull, now with a positive dtime.
        assertTrue(ManagerHolder.getAccountRepository().queryAccountOrNull(account.user_id, "acc-1").dtime > 0);
    }
}
