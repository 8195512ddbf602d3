/*
 * Tests the data-management page and the screens it leads to against the in-process server from
 * signIn. open keeps the page's controller in a field, so that closePage can destroy the page
 * after each test, whichever test opened it. The export test checks the e-mail address rules and
 * the stored address. The clear test seeds a local account and a local reply and confirms both
 * warnings. It then runs the SyncService start that the clear requested, so the server's defaults
 * are pulled back and can be checked locally and against the server store.
 */
package com.veltenor.note.ui.mine;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;


import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.Account;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.ui.common.SyncService;
import com.veltenor.note.ui.mine.activity.AccountDetailActivity;
import com.veltenor.note.ui.mine.activity.DataManagerActivity;
import com.veltenor.note.ui.mine.activity.ExportDataActivity;
import com.veltenor.note.ui.record.dialog.ReportSelectTimeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.veltenor.note.ui.mine.MineScreens.await;
import static com.veltenor.note.ui.mine.MineScreens.confirm;
import static com.veltenor.note.ui.mine.MineScreens.signIn;
import static com.veltenor.note.ui.mine.MineScreens.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Data management: export to e-mail (with its address check), and clearing all data after two warnings, which leaves the catalogue's defaults. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    /**
     * Stays null until open runs, which is why closePage checks it before destroying.
     */
    private org.robolectric.android.controller.ActivityController<DataManagerActivity> page;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(app);
        server = signIn();
    }

    /** The page stays subscribed to sync results until it is destroyed: later tests' syncs would clear their marks. */
    @After
    public void closePage() {
        if (page != null) page.pause().stop().destroy();
    }

    private DataManagerActivity open() {
        page = Robolectric.buildActivity(DataManagerActivity.class, new Intent(app, DataManagerActivity.class)).setup().visible();
        return page.get();
    }

    @Test
    public void exportChecksTheAddressAndSendsIt() throws Exception {
        DataManagerActivity page = open();
        page.findViewById(R.id.tv_export_data).performClick();
        // The export tap starts ExportDataActivity; the same intent is reused at the end of the
        // test to build a second instance.
        Intent opened = shadowOf(page).getNextStartedActivity();
        ExportDataActivity export = Robolectric.buildActivity(ExportDataActivity.class, opened).setup().visible().get();
        EditText email = export.findViewById(R.id.et_email);
        // The range sent is all time: the time row says so and its dialog opens on 所有时间.
        export.findViewById(R.id.tv_time).performClick();
        await(() -> !export.getSupportFragmentManager().getFragments().isEmpty());
        ReportSelectTimeDialog time = (ReportSelectTimeDialog) export.getSupportFragmentManager().getFragments().get(0);
        // The all-time marker is visible when the dialog opens, which confirms the default range.
        assertEquals(android.view.View.VISIBLE, time.requireDialog().findViewById(R.id.iv_all).getVisibility());
        time.dismiss();

        // Sending with no address gives the first prompt; me@mail, whose domain has no dot, is
        // then refused with the error toast.
        export.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入你的邮箱账号", toast());
        email.setText("me@mail");
        export.findViewById(R.id.tv_send).performClick();
        assertEquals("邮箱账号错误", toast());

        email.setText("me.you@mail.example.com");
        export.findViewById(R.id.tv_send).performClick();
        // Sending successfully finishes the screen, shows the success toast and saves the address
        // in the export_email preferences, keyed by the user id as a string.
        await(export::isFinishing);
        assertEquals("发送成功", toast());
        assertEquals("me.you@mail.example.com", SpUtils.getInstance("export_email").getString(UserSession.getUserId() + ""));
        // A fresh instance built from the same intent checks that its back control closes the
        // screen.
        ScreenTestSupport.tapShownToClose(Robolectric.buildActivity(ExportDataActivity.class, opened).setup().get(), R.id.tv_back6);
    }

    @Test
    public void clearingPushesThenWipesTheLocalAccountsAndReplies() throws Exception {
        // Known uuids on a local account and a local reply let the test see that the clear removed
        // them.
        Account account = new Account();
        account.uuid = "dm-1";
        account.name = "旧账户";
        account.account_type = 1;
        account.user_id = UserSession.getUserId();
        ManagerHolder.getAccountRepository().saveAccount(account);
        Interaction reply = new Interaction();
        reply.uuid = "dm-r";
        reply.user_id = UserSession.getUserId();
        reply.show_page = 1;
        ManagerHolder.getInteractionStore().save(reply);

        DataManagerActivity page = open();
        page.findViewById(R.id.tv_clear_data).performClick();
        // Clearing asks twice, so each warning needs its own confirm.
        confirm(page);
        confirm(page);
        await(() -> ManagerHolder.getAccountRepository().queryAccountOrNull(UserSession.getUserId(), "dm-1") == null
                && ManagerHolder.getInteractionStore().findInteraction(UserSession.getUserId(), "dm-r") == null);
        assertNull(ManagerHolder.getAccountRepository().queryAccountOrNull(UserSession.getUserId(), "dm-1"));
        assertNull(ManagerHolder.getInteractionStore().findInteraction(UserSession.getUserId(), "dm-r"));
        assertTrue(server.store().user(MineScreens.phone).extra.has("clean_mark"));
        // The server keeps only the catalogue's defaults, and the pull brings them back: the cash account and the record types.
        Store.User user = server.store().user(MineScreens.phone);
        assertFalse(server.store().rowsOf(user, "account").toString().contains("旧账户"));
        // The default cash account's uuid is the user id plus a suffix: a user id of 7 gives
        // 7-cash.
        String cash = user.id + "-cash";
        Intent[] sync = new Intent[1];
        // getNextStartedService removes each intent it returns, so the loop keeps only the start
        // that carries EXTRA_CLEAN_DATA set to true. The one-element array lets the lambda keep
        // it.
        await(() -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getBooleanExtra(SyncService.EXTRA_CLEAN_DATA, false)) sync[0] = started;
            return sync[0] != null;
        });
        // Robolectric does not run started services by itself, so the test creates one from the
        // captured intent and delivers the command with start id 1.
        Robolectric.buildService(SyncService.class, sync[0]).create().startCommand(0, 1);
        await(() -> ManagerHolder.getAccountRepository().queryAccountOrNull(UserSession.getUserId(), cash) != null
                && !ManagerHolder.getRecordTypeRepository().getSortedRecordTypes(UserSession.getUserId()).isEmpty());
        Account pulled = ManagerHolder.getAccountRepository().queryAccountOrNull(UserSession.getUserId(), cash);
        assertEquals("现金", pulled.name);
        // Its detail's header takes the catalogue's colours.
        org.robolectric.android.controller.ActivityController<AccountDetailActivity> detail = Robolectric.buildActivity(
                AccountDetailActivity.class, new Intent(app, AccountDetailActivity.class).putExtra("account", pulled)).setup().visible();
        android.graphics.drawable.Drawable top = detail.get().findViewById(R.id.account_top_bg).getBackground();
        // The header background is a GradientDrawable whose two colours must match the ones given
        // here.
        assertArrayEquals(new int[]{0xFFFFB547, 0xFFFF8A2B}, ((android.graphics.drawable.GradientDrawable) top).getColors());
        detail.pause().stop().destroy();
        // Every record type row the server holds for the user has been pulled into the local
        // repository.
        assertEquals(server.store().rowsOf(user, "record_type").size(), ManagerHolder.getRecordTypeRepository().getSortedRecordTypes(UserSession.getUserId()).size());
    }
}
