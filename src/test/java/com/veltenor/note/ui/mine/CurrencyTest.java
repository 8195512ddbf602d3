/*
 * Drives the currency screens under Robolectric against the in-process ApiServer that signIn
 * returns, and checks both local repositories and the server's store after each flow. setUp signs
 * in and runs the home refresh, then waits until the currency repository holds five entries, so
 * every test starts with the catalogue loaded. Screens that start one another for a result are
 * chained by hand. nextForResult takes the started intent, the test builds the next activity from
 * it, and receiveResult passes the child's result intent back to the parent. Tests that build
 * SettingCurrencyActivity call bindSyncService first, so that the screen's bind to SyncService
 * gets a binder.
 */
package com.veltenor.note.ui.mine;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.helper.AccountTypeLoader;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Currency;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.home.presenter.HomePresenter;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.mine.activity.AddOtherAccountActivity;
import com.veltenor.note.ui.mine.activity.CurrencyInitActivity;
import com.veltenor.note.ui.mine.activity.MySettingActivity;
import com.veltenor.note.ui.mine.activity.SearchCurrencyActivity;
import com.veltenor.note.ui.mine.activity.SelectCurrencyActivity;
import com.veltenor.note.ui.mine.activity.SettingCurrencyActivity;
import com.veltenor.note.ui.record.dialog.EditDialog;

import com.contrarywind.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.veltenor.note.ui.mine.MineScreens.await;
import static com.veltenor.note.ui.mine.MineScreens.confirm;
import static com.veltenor.note.ui.mine.MineScreens.layOut;
import static com.veltenor.note.ui.mine.MineScreens.signIn;
import static com.veltenor.note.ui.mine.MineScreens.tapRow;
import static com.veltenor.note.ui.mine.MineScreens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Currencies: the first local currency, an account's currency picked by searching the list (the new account then reaches the server through the push), and in the settings the rates with their update time and a common currency added to the others. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest {
    /**
     * Application context used for every intent built here and for the shadowed service binds.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Server handle from signIn; assertions read its store to see what the app pushed.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(app);
        server = signIn();
        // As the home screen does after sign-up: the local currencies from the server's catalogue.
        new HomePresenter().refreshHome();
        // The refresh completes asynchronously, so waiting for exactly five currencies keeps a
        // test from starting on a partly filled repository.
        await(() -> ManagerHolder.getCurrencyRepository().getCurrencies().size() == 5);
    }

    /**
     * Peeking first leaves the queue untouched while the start is still pending. The get that
     * follows removes the intent, so a later call sees the next started activity instead.
     */
    private static ShadowActivity.IntentForResult nextForResult(Activity from) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** The settings screen binds the sync service, which answers here as on a device. */
    private void bindSyncService() {
        // Maps binds to SyncService's component onto the binder that a freshly built SyncService
        // returns from onBind, so the activity's bindService receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncService.class),
                Robolectric.buildService(SyncService.class).get().onBind(new Intent(app, SyncService.class)));
    }

    private SettingCurrencyActivity openSettings() {
        bindSyncService();
        return Robolectric.buildActivity(SettingCurrencyActivity.class,
                new Intent(app, SettingCurrencyActivity.class)).setup().visible().get();
    }

    @Test
    public void accountCurrencyIsFoundBySearchAndSaved() throws Exception {
        Bundle extras = new Bundle();
        // The type and the page mode go in under the same extra keys the form reads; the numbers
        // are passed as they stand.
        extras.putParcelable("account_type_entity", AccountTypeLoader.findAccountType(app, 6));
        extras.putInt("page_type", 1);
        AddOtherAccountActivity form = Robolectric.buildActivity(AddOtherAccountActivity.class,
                new Intent(app, AddOtherAccountActivity.class).putExtras(extras)).setup().visible().get();
        // A new account starts in the user's currency from sign-up.
        assertEquals("¥0.00", ((TextView) form.findViewById(R.id.tv_money)).getText().toString());
        // Tapping the currency row starts the picker for a result. Robolectric records that start
        // without running the picker, so the test takes the intent and builds the picker itself.
        form.findViewById(R.id.rl_currency).performClick();
        ShadowActivity.IntentForResult pick = nextForResult(form);

        SelectCurrencyActivity select = Robolectric.buildActivity(SelectCurrencyActivity.class, pick.intent).setup().visible().get();
        // This title shows that the picker opened in its account-currency mode and not in its
        // common-currency mode.
        assertEquals("选择账户币种", ((TextView) select.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = select.findViewById(R.id.rv);
        // The rows fill after the screen is set up. layOut then gives them views before the search
        // is opened.
        await(() -> list.getAdapter().getItemCount() > 2);
        layOut(list);
        select.findViewById(R.id.tv_search).performClick();
        // The search screen is also started for a result, this time from the picker, so its result
        // must later go back through the picker to reach the form.
        ShadowActivity.IntentForResult searchPick = nextForResult(select);

        SearchCurrencyActivity search = Robolectric.buildActivity(SearchCurrencyActivity.class, searchPick.intent).setup().visible().get();
        RecyclerView results = search.findViewById(R.id.rv_bank);
        await(() -> false);
        ((EditText) search.findViewById(R.id.et_content)).setText("美元");
        // The results follow the text change asynchronously, so the test waits until the adapter's
        // data is not empty before it taps the first row.
        await(() -> ((BaseQuickAdapter<?, ?>) results.getAdapter()).getData().size() > 0);
        tapRow(results, 0);
        // The search returns the chosen Currency as a serializable extra under intent_currency;
        // its key identifies the entry picked.
        Currency found = (Currency) shadowOf(search).getResultIntent().getSerializableExtra("intent_currency");
        assertEquals("USD", found.key);

        // Passing the search result into the picker makes the picker finish, and it sets its own
        // result intent, which is then handed to the form.
        shadowOf(select).receiveResult(searchPick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(select.isFinishing());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("美元", ((TextView) form.findViewById(R.id.tv_currency)).getText().toString());

        ((EditText) form.findViewById(R.id.et_account_name)).setText("美元现金");
        // Saving finishes the form once the account is stored. The loop that follows scans the
        // user's accounts for the new name, and the last match wins.
        form.findViewById(R.id.tv_save).performClick();
        await(form::isFinishing);
        Account saved = null;
        for (Account a : ManagerHolder.getAccountRepository().listAccounts(UserSession.getUserId()).blockingFirst()) {
            if ("美元现金".equals(a.name)) saved = a;
        }
        assertEquals("USD", saved.currency);
        // The new account reaches the server only through the push, so the test waits until the
        // user's account rows on the server contain its name.
        await(() -> server.store().rowsOf(server.store().user(MineScreens.phone), "account").toString().contains("美元现金"));
        assertTrue(server.store().rowsOf(server.store().user(MineScreens.phone), "account").toString().contains("美元现金"));
    }

    @Test
    public void settingsAddACommonCurrencyOnTheServer() throws Exception {
        // The header row shows the user's own currency key.
        SettingCurrencyActivity settings = openSettings();
        assertTrue(((ImageView) settings.findViewById(R.id.img_back_general)).getDrawable() != null);
        assertEquals("CNY", ((TextView) ((BaseQuickAdapter<?, ?>) ((RecyclerView) settings.findViewById(R.id.recyclerView))
                .getAdapter()).getHeaderLayout().findViewById(R.id.tv_currency_key)).getText().toString());
        // The rates come with the time they were updated; updating them stores the pairs the rows show.
        TextView updated = settings.findViewById(R.id.tv_update_time);
        // The update time arrives with the rates: the prefix, then a date as yyyy-MM-dd and a time
        // as HH:mm:ss.
        await(() -> updated.getText().toString().matches("汇率更新于 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(updated.getText().toString(), updated.getText().toString().matches("汇率更新于 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Updating redraws the rate rows. layOut runs inside the wait because new rows must be
        // laid out before findText can see them.
        settings.findViewById(R.id.rl_update).performClick();
        RecyclerView rows = settings.findViewById(R.id.recyclerView);
        await(() -> {
            layOut(rows);
            return ScreenTestSupport.findText(rows, "1USD=7.1994CNY") != null;
        });
        assertTrue(ScreenTestSupport.texts(rows).toString(), ScreenTestSupport.findText(rows, "1USD=7.1994CNY") != null);
        ((BaseQuickAdapter<?, ?>) ((RecyclerView) settings.findViewById(R.id.recyclerView)).getAdapter()).getFooterLayout().getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = nextForResult(settings);

        SelectCurrencyActivity select = Robolectric.buildActivity(SelectCurrencyActivity.class, pick.intent).setup().visible().get();
        // This title shows that the picker is in its common-currency mode.
        assertEquals("选择常用货币", ((TextView) select.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = select.findViewById(R.id.rv);
        // The row is tapped where the screen lays the list out (the index bar leaves it the room), below the common ones.
        await(() -> {
            // RecyclerView binds only the rows in view, so each poll scrolls a further 200 pixels
            // until the row for 欧元 has been bound.
            if (ScreenTestSupport.findText(list, "欧元") == null) list.scrollBy(0, 200);
            return ScreenTestSupport.findText(list, "欧元") != null;
        });
        tapText(list, "欧元");
        // tv_right confirms the choice and finishes the picker with the selection as its result.
        select.findViewById(R.id.tv_right).performClick();
        assertTrue(select.isFinishing());

        // Receiving the result makes the settings screen send the new common list to the server,
        // which is checked below.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // 欧元 joins the user's common currencies; the others stay.
        await(() -> String.valueOf(server.store().user(MineScreens.phone).extra.get("currency_common")).contains("EUR"));
        // The earlier common currencies keep their order, and EUR is appended after them.
        assertEquals("CNY,USD,HKD,EUR", server.store().user(MineScreens.phone).extra.get("currency_common").getAsString());
    }

    @Test
    public void aRateOfOnlyAPointAsksForTheRate() throws Exception {
        SettingCurrencyActivity settings = openSettings();
        tapRow(settings.findViewById(R.id.recyclerView), 2); // 美元, below the header and the user's own 人民币
        await(() -> !settings.getSupportFragmentManager().getFragments().isEmpty());
        // The tapped rate row opens an EditDialog, which is the only fragment present at this
        // point.
        EditDialog dialog = (EditDialog) settings.getSupportFragmentManager().getFragments().get(0);
        ((EditText) dialog.getDialog().findViewById(R.id.tv_scan_dialog_msg)).setText(".");
        dialog.getDialog().findViewById(R.id.btn_scan_dialog_enable).performClick();
        assertEquals("请输入汇率", MineScreens.toast());
    }

    @Test
    public void closingTheSettingsUnbindsTheSyncService() throws Exception {
        bindSyncService();
        // Takes the count after the test's own bind setup; the count after destroy must be equal,
        // so any bind the screen makes on creation is released by the time it is destroyed.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        Robolectric.buildActivity(SettingCurrencyActivity.class, new Intent(app, SettingCurrencyActivity.class))
                .setup().pause().stop().destroy();
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void anAddedCommonCurrencyIsNotedWhereItsRowIs() throws Exception {
        SettingCurrencyActivity settings = openSettings();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) settings.findViewById(R.id.recyclerView)).getAdapter();
        // A one-element array, because the anonymous observer can only capture effectively final
        // locals but still needs to record the position.
        int[] inserted = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] = start;
            }
        });
        // Adds one currency straight through the screen's method; the observer records where the
        // adapter reports the inserted range to start.
        settings.showCurrencies(java.util.Collections.singletonList(ManagerHolder.getCurrencyRepository().getCurrencyByKey("EUR")));
        // The new row sits after the header and the rows before it, above the footer.
        assertEquals(adapter.getHeaderLayoutCount() + adapter.getData().size() - 1, inserted[0]);
    }

    @Test
    public void aNewUsersCurrencyRowOpensTheFirstCurrencyPickerWithTheServersNamesAndSymbols() throws Exception {
        // An empty current currency makes the settings row treat the user as new and route to the
        // first-currency picker.
        UserSession.getCurrentUser().setCurrent_currency("");
        ActivityController<MySettingActivity> settings = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(app, MySettingActivity.class)).setup().visible();
        settings.get().findViewById(R.id.cl_currency).performClick();
        // The row asks before it opens the picker, and confirm answers that prompt before the
        // started intent is read.
        confirm(settings.get());
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(CurrencyInitActivity.class.getName(), next.getComponent().getClassName());
        settings.pause().stop().destroy();

        CurrencyInitActivity init = Robolectric.buildActivity(CurrencyInitActivity.class, next).setup().visible().get();
        assertEquals("其他货币", ((TextView) init.findViewById(R.id.tv_audit_pass_count)).getText().toString());
        assertEquals("取消", ((TextView) init.findViewById(R.id.cancel)).getText().toString());
        WheelView wheel = init.findViewById(R.id.wheelCurrency);
        // The wheel gets its adapter only once the catalogue has loaded.
        await(() -> wheel.getAdapter() != null);
        assertEquals(3, wheel.getAdapter().getItemsCount()); // the catalogue's common currencies for a new user
        // Each wheel item reads as the symbol, a dash, then the name, with 人民币 first.
        assertEquals("¥-人民币", wheel.getAdapter().getItem(0));
    }

    @Test
    public void firstLocalCurrencyIsSetOnTheServerThenTheSettingsOpen() throws Exception {
        UserSession.getCurrentUser().setCurrent_currency("");
        // Sets the user's common list on the server to HKD with a trailing comma before the picker
        // loads; the wheel then offers two entries.
        RetrofitClient.getInstance().getApiService().updateCommonCurrencies("HKD,").blockingFirst();
        CurrencyInitActivity init = Robolectric.buildActivity(CurrencyInitActivity.class,
                new Intent(app, CurrencyInitActivity.class)).setup().visible().get();
        WheelView wheel = init.findViewById(R.id.wheelCurrency);
        await(() -> wheel.getAdapter() != null && wheel.getAdapter().getItemsCount() == 2);

        // Confirms without turning the wheel, and the prompt that follows is accepted before the
        // test waits for the screen to finish.
        init.findViewById(R.id.tv_right).performClick();
        confirm(init);
        await(init::isFinishing);
        assertEquals("CNY", UserSession.getCurrentUser().getCurrent_currency());
        // The choice is stored both in the local session and in the server-side profile, under
        // current_currency.
        assertEquals("CNY", server.store().user(MineScreens.phone).profile.get("current_currency").getAsString());
        // After the first currency is set, the flow continues into the currency settings screen.
        assertEquals(SettingCurrencyActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
    }
}
