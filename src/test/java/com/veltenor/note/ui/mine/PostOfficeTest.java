/*
 * Robolectric tests of the post office: its letter list, the receive form, the letter tabs, future
 * letters, stamps, diamonds and the splash-service pages. setUp turns toasts on, signs in a fresh
 * phone and builds a bare FragmentActivity as the host. Most tests call a screen's start method
 * from that host, build the recorded intent with startedActivity, and poll with waitUntil until
 * loads finish. A post office screen stacks its pages as fragments in R.id.frameLayout, so top
 * finds the current page and dialog finds a shown DialogFragment. Assertions check both the views
 * and the records in the ApiServer store.
 */
package com.veltenor.note.ui.mine;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.common.AliH5PayActivity;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.widget.switcher.SwitchButton;
import com.veltenor.note.ui.mine.activity.AdOpenAssistantInitActivity;
import com.veltenor.note.ui.mine.activity.AdOpenAssistantSetActivity;
import com.veltenor.note.ui.mine.activity.BookEmailActivity;
import com.veltenor.note.ui.mine.activity.VIPServiceActivity;
import com.veltenor.note.ui.mine.dialog.PayWayDialog;
import com.veltenor.note.ui.mine.dialog.SelectReceiverAddressDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.DDPostOfficeActivity;
import com.veltenor.note.ui.mine.activity.MyLetterActivity;
import com.veltenor.note.ui.mine.fragment.BuyDiamondFragment;
import com.veltenor.note.ui.mine.fragment.BuyStampFragment;
import com.veltenor.note.ui.mine.fragment.DiamondDetailFragment;
import com.veltenor.note.ui.mine.fragment.MyLetterFragment;
import com.veltenor.note.ui.mine.fragment.MyStampFragment;
import com.veltenor.note.ui.mine.fragment.ReceivedInfoFragment;
import com.veltenor.note.utils.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportActivity;

import static com.veltenor.note.server.ApiServer.obj;
import static com.veltenor.note.ui.mine.ScreenTestSupport.findText;
import static com.veltenor.note.ui.mine.ScreenTestSupport.tapText;
import static com.veltenor.note.ui.mine.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post office: letters, receiving one, future letters, stamps and diamonds, as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class PostOfficeTest {
    /**
     * startedActivity reads the started intents from this application's shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The in-process server whose store the tests seed with letters and later inspect for changes.
     */
    private ApiServer server;
    /**
     * The phone of the user signed in by setUp. Every store lookup here is keyed on it.
     */
    private String phone;
    /** The screen the caller starts the page from (WebRouter and the profile pass their activity). */
    private androidx.fragment.app.FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Toasts must be enabled for ShadowToast to record the validation messages the tests
        // check.
        ToastUtils.setEnabled(true);
        server = AppStart.server();
        phone = ScreenTestSupport.signIn();
        // A plain host activity, built and set up, that the screens' start methods are called
        // with.
        host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
    }

    private void postOfficeOpen(boolean open) {
        // Writes the JSON {"postoffice_open":1} or {"postoffice_open":0} under key online_result
        // in the preferences of the same name, then calls AppConfig.release. It must run before
        // the start call it should affect.
        SpUtils.getInstance("online_result").put("online_result", "{\"postoffice_open\":" + (open ? 1 : 0) + "}");
        AppConfig.release();
    }

    private JsonObject letter(String id, String title, int status) {
        // Every seeded letter starts without a stamp requirement and with accept_type 0. The tests
        // keep the returned object to change fields or read changes, such as is_read and status,
        // later.
        JsonObject letter = obj("letter_id", id, "title", title, "status", status, "without_stamp", 1, "accept_type", 0);
        server.store().deliverLetter(phone, letter);
        return letter;
    }

    private SupportActivity startedActivity() {
        // Fails the test at once if nothing was started, instead of failing later on a null
        // intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        try {
            // Loads the started class by name and requires it to extend SupportActivity; any other
            // class throws ClassCastException. It is built visible so text taps and layout work.
            Class<? extends SupportActivity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(SupportActivity.class);
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    /** The page on top: the last fragment shown in the screen's container (not a dialog or Glide's). */
    private static Fragment top(SupportActivity a) {
        Fragment top = null;
        // Keeps overwriting top, so the last shown fragment in getFragments order with the
        // container's id wins. Dialogs and other fragments carry other ids and are skipped.
        // Returns null when no page is in the container.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (!f.isHidden() && f.getId() == R.id.frameLayout) top = f;
        return top;
    }

    /** The dialog of that class the fragment manager shows. */
    private static <T extends DialogFragment> T dialog(androidx.fragment.app.FragmentManager fm, Class<T> cls) {
        // Returns the first fragment of that class, or null; waitUntil polls on the null.
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    private static View root(SupportActivity a) {
        // The decor view covers the whole window, so text searches also reach the title bar.
        return a.getWindow().getDecorView();
    }

    @Test
    public void postOfficeOpensOnlyWhenTheServerOpensItAndListsTheLetters() throws Exception {
        postOfficeOpen(false);
        // With the flag off, start launches nothing, which the null next intent proves.
        DDPostOfficeActivity.start(host);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The server's own online parameters open it; a new user has the welcome letter, the empty text is the server's.
        AppStart.uploadReady();
        // The local flag is still 0 here, so it is the server's parameters, made available by
        // uploadReady, that let start open the page.
        DDPostOfficeActivity.start(host);
        SupportActivity office = startedActivity();
        // The footer counts the one welcome letter a new user has.
        waitUntil(() -> findText(root(office), "查看全部1条信息") != null);
        assertNotNull(findText(root(office), "来自叨叨邮局的欢迎信"));
        assertNotNull(findText(root(office), "你有一些信件待查收")); // the server opens future letters: their header shows
        // Reads the empty view set on the top page's adapter, whether or not it is currently
        // displayed.
        View empty = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) ((androidx.recyclerview.widget.RecyclerView)
                top(office).requireView().findViewById(R.id.recyclerView)).getAdapter()).getEmptyView();
        assertEquals("邮局空空的", ((TextView) empty.findViewById(R.id.tv_empty_title)).getText().toString());

        // Tapping the footer pushes MyLetterFragment into the container.
        tapText(root(office), "查看全部1条信息");
        waitUntil(() -> top(office) instanceof MyLetterFragment);
    }

    @Test
    public void enteringFromTheMineTabMarksHomesLettersReadAndKeepsThem() throws Exception {
        postOfficeOpen(true);
        // Two unread letters plus the welcome letter make the 3 that the unread count waits for.
        JsonObject first = letter("L8", "第一封信", 1);
        JsonObject second = letter("L9", "第二封信", 1);
        // Home fetches the unread letters and keeps them; the Mine tab's mail row opens the post office.
        org.robolectric.android.controller.ActivityController<HomeActivity> home = MineSignIn.openMineTab();
        waitUntil(() -> ManagerHolder.getMailHelper().getUnreadMailCount() == 3); // and the welcome letter
        home.get().findViewById(R.id.rl_mail).performClick();
        SupportActivity office = startedActivity();
        // Entering the post office marks the letters read, so the count drops to 0 and the store's
        // letters gain is_read.
        waitUntil(() -> ManagerHolder.getMailHelper().getUnreadMailCount() == 0);
        assertEquals(3, server.store().user(phone).letters.size());
        assertTrue(first.has("is_read") && second.has("is_read"));
        waitUntil(() -> findText(root(office), "第二封信") != null);
        // Opened again, all read: the footer counts the letters listed.
        DDPostOfficeActivity.start(host);
        SupportActivity again = startedActivity();
        waitUntil(() -> findText(root(again), "查看全部3条信息") != null);
        home.pause().stop().destroy();
    }

    @Test
    public void receivingTheWelcomeLetterChecksTheFormAndSendsTheAddress() throws Exception {
        MineSignIn.readyToasts();
        postOfficeOpen(true);
        // A new user's first stored letter is the welcome letter that gets received here.
        JsonObject letter = server.store().user(phone).letters.get(0);
        DDPostOfficeActivity.start(host);
        SupportActivity office = startedActivity();
        waitUntil(() -> findText(root(office), "收取") != null);
        // The button lies inside its row (the post office's rows are 70dp high), so it can be seen and tapped.
        assertTrue(findText(root(office), "收取").getGlobalVisibleRect(new android.graphics.Rect()));
        tapText(root(office), "收取");
        waitUntil(() -> top(office) instanceof ReceivedInfoFragment);
        Fragment receive = top(office);
        View form = receive.requireView();
        assertEquals("实体信件", ((TextView) form.findViewById(R.id.tv_mail_mode)).getText().toString());

        // Saving with an empty form must stop at the name, the first field checked.
        form.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("李雷");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1380");
        form.findViewById(R.id.tv_save).performClick();
        // A four-digit phone is rejected as a contact number; the 11-digit one set next passes.
        assertEquals("请填写正确的联系方式", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800138000");
        form.findViewById(R.id.mail_city).performClick();
        waitUntil(() -> dialog(receive.getChildFragmentManager(), SelectReceiverAddressDialog.class) != null);
        View regions = dialog(receive.getChildFragmentManager(), SelectReceiverAddressDialog.class).getDialog().getWindow().getDecorView();
        // The first pass only waits until 上海市 is offered, confirming the first level loaded; the
        // next three passes tap one level each. On each poll the list scrolls to the matching
        // index, so the row gets bound and findText can see it after the data reloads from a tap.
        for (String place : new String[]{"上海市", "四川省", "成都市", "武侯区"}) { // 上海市 offered, then the pick
            androidx.recyclerview.widget.RecyclerView list = regions.findViewById(R.id.recyclerView);
            waitUntil(() -> {
                java.util.List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
                for (int i = 0; i < data.size(); i++) if (place.equals(((com.veltenor.note.ui.mine.bean.AreaImp) data.get(i)).getName())) list.scrollToPosition(i);
                return findText(regions, place) != null;
            });
            if (!place.equals("上海市")) tapText(regions, place);
        }
        // The picked levels are joined with single spaces in tv_city.
        assertEquals("四川省 成都市 武侯区", ((TextView) form.findViewById(R.id.tv_city)).getText().toString());
        ((EditText) form.findViewById(R.id.et_address)).setText("长安街1号");
        form.findViewById(R.id.tv_save).performClick();
        // Saving a complete form asks for confirmation in a TipDialog, and its positive button
        // sends the address.
        waitUntil(() -> dialog(receive.getChildFragmentManager(), TipDialog.class) != null);
        DialogFragment tip = dialog(receive.getChildFragmentManager(), TipDialog.class);
        tip.getDialog().findViewById(R.id.btn_positive).performClick();

        // The store marks the same letter accepted with accept_type 1 and signed with status 2.
        waitUntil(() -> letter.get("accept_type").getAsInt() == 1 && letter.get("status").getAsInt() == 2);
        Store.User user = server.store().user(phone);
        // The address entered is kept as the user's last_address for later forms.
        assertEquals("长安街1号", user.extra.getAsJsonObject("last_address").get("address").getAsString());
        assertEquals("四川省 成都市 武侯区", user.extra.getAsJsonObject("last_address").get("location").getAsString());
        // The receive page is popped after success, and then the toast is checked.
        waitUntil(() -> !(top(office) instanceof ReceivedInfoFragment));
        assertEquals("签收成功！", MineSignIn.toastText());
    }

    @Test
    public void aLetterThatNeedsAStampLeadsFromTheEmptyStampListToBuyingOne() throws Exception {
        postOfficeOpen(true);
        JsonObject letter = letter("L5", "要贴邮票的信", 1);
        // The letter now requires a stamp; the flag is set after delivery, on the object kept in
        // the store.
        letter.addProperty("without_stamp", 0);
        // The saved address names a city the region list lacks.
        server.store().user(phone).extra.add("last_address", obj("name", "李雷", "phone", "13800138000",
                "location", "四川省 天府新区 华阳街道", "address", "长安街1号"));
        DDPostOfficeActivity.start(host);
        SupportActivity office = startedActivity();
        waitUntil(() -> findText(root(office), "要贴邮票的信") != null);
        View row = findText(root(office), "要贴邮票的信");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        tapText(row, "收取");
        waitUntil(() -> top(office) instanceof ReceivedInfoFragment);
        View form = top(office).requireView();
        form.findViewById(R.id.tv_save).performClick();
        // With the saved address filled in, the first check that fails on save is the missing
        // stamp.
        assertEquals("请选择一张邮票", ShadowToast.getTextOfLatestToast());

        // Its region picker opens on the provinces at its own, with one tab.
        waitUntil(() -> "四川省 天府新区 华阳街道".equals(((TextView) form.findViewById(R.id.tv_city)).getText().toString()));
        form.findViewById(R.id.mail_city).performClick();
        Fragment receive = top(office);
        waitUntil(() -> dialog(receive.getChildFragmentManager(), SelectReceiverAddressDialog.class) != null);
        SelectReceiverAddressDialog picker = dialog(receive.getChildFragmentManager(), SelectReceiverAddressDialog.class);
        waitUntil(() -> findText(picker.getDialog().getWindow().getDecorView(), "四川省") != null);
        // Since the saved city cannot be matched, the picker shows only one tab, the provinces.
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) picker.getDialog().findViewById(R.id.tabLayout)).getTabCount());
        // The picker is dismissed first, so that getLatestDialog below returns the stamp sheet.
        picker.dismiss();

        form.findViewById(R.id.mail_stamp).performClick();
        android.app.Dialog stamps = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        View sheet = stamps.getWindow().getDecorView();
        waitUntil(() -> findText(sheet, "昂，你一张邮票都没有诶") != null);
        // The sheet's more button opens BuyStampFragment and closes the sheet.
        sheet.findViewById(R.id.tv_more).performClick();
        waitUntil(() -> top(office) instanceof BuyStampFragment);
        assertFalse(stamps.isShowing());
    }

    @Test
    public void myLettersCountEachStatusInTheTabs() throws Exception {
        // Together with the welcome letter (status 1), this gives 3 in all, 2 receivable and 1
        // waiting. A tab with no letters shows no number.
        letter("L3", "可收取的信", 1);
        JsonObject waiting = letter("L4", "待收取的信", 3);
        MyLetterActivity.Companion.start(host);
        SupportActivity letters = startedActivity();
        waitUntil(() -> ScreenTestSupport.texts(root(letters)).containsAll(java.util.Arrays.asList(
                "全部3", "可收取2", "待收取1", "已收取", "来自叨叨邮局的欢迎信", "可收取的信", "待收取的信", "你没有已收取的信件呢~")));
        // The waiting letter is signed: the tabs reload, and the one it left shows empty.
        waiting.addProperty("status", 2);
        // Posting PostMailEvent makes the open tabs reload from the store after the status change.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.veltenor.note.event.PostMailEvent(null));
        waitUntil(() -> ScreenTestSupport.texts(root(letters)).containsAll(java.util.Arrays.asList("已收取1", "你没有待收取的信件呢~")));
    }

    @Test
    public void futureLettersShowAnEmptyBoardAndBackCloses() throws Exception {
        // Future letters open without setting the post office flag.
        BookEmailActivity.start(host);
        SupportActivity page = startedActivity();
        waitUntil(() -> findText(root(page), "未来信件") != null);
        page.findViewById(R.id.tv_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** Native graphics for the PNG of the stamps page. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void stampsLeadToDiamondsWhosePaymentStaysUnpaid() throws Exception {
        postOfficeOpen(true);
        DDPostOfficeActivity.start(host);
        SupportActivity office = startedActivity();
        // The stamp list is opened from the post office page, then stamps are bought from it.
        office.findViewById(R.id.tv_my_stamp).performClick();
        waitUntil(() -> top(office) instanceof MyStampFragment);
        View stamps = top(office).requireView();
        waitUntil(() -> stamps.findViewById(R.id.tv_more) != null);
        stamps.findViewById(R.id.tv_more).performClick();
        waitUntil(() -> top(office) instanceof BuyStampFragment);
        View goods = top(office).requireView();
        waitUntil(() -> findText(goods, "实体信件邮票") != null && findText(goods, "电子信件邮票") != null);
        // The stamp costs 60 diamonds and a new user has none, so buying shows a TipDialog.
        tapText(goods, "立即购买"); // 60 diamonds, of which a new user has none
        waitUntil(() -> dialog(top(office).getChildFragmentManager(), TipDialog.class) != null);

        // Renders the page with the tip dialog up, which is why this test uses native graphics.
        com.veltenor.note.ui.record.StarMessageTest.screen(office, "buy_stamp");
        tapText(goods, "开通VIP");
        assertEquals(VIPServiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tapText(goods, "获取钻石");
        waitUntil(() -> top(office) instanceof BuyDiamondFragment);
        Fragment diamonds = top(office);
        waitUntil(() -> findText(diamonds.requireView(), "60钻石") != null);
        // The diamond balance shown is 0 for the new user.
        assertEquals("0", ((TextView) diamonds.requireView().findViewById(R.id.tv_diamond)).getText().toString());
        TextView title = diamonds.requireView().findViewById(R.id.tv_title); // white on the bar, so the bar is dark
        assertEquals("获取钻石", title.getText().toString());
        // The bar's background must be a ColorDrawable, or the cast throws, and its colour must
        // differ from the title's text colour.
        assertNotEquals(((ColorDrawable) ((View) title.getParent()).getBackground()).getColor(), title.getCurrentTextColor());

        // The price option opens PayWayDialog, and the chosen payment starts AliH5PayActivity with
        // the new order number under intent_order.
        tapText(diamonds.requireView(), "¥6");
        waitUntil(() -> dialog(diamonds.getChildFragmentManager(), PayWayDialog.class) != null);
        DialogFragment payWay = dialog(diamonds.getChildFragmentManager(), PayWayDialog.class);
        tapText(payWay.getDialog().getWindow().getDecorView(), "支付宝支付");
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(AliH5PayActivity.class.getName(), pay.getComponent().getClassName());
        // The store's first order is the one just created. It stays at status 0 because no payment
        // completes.
        JsonObject order = server.store().user(phone).orders.get(0);
        assertEquals(pay.getStringExtra("intent_order"), order.get("order_no").getAsString());
        assertEquals("1", order.get("price_conf_id").getAsString());
        assertEquals(0, order.get("status").getAsInt());
        ((androidx.recyclerview.widget.RecyclerView) diamonds.requireView().findViewById(R.id.recycler_view)).scrollToPosition(2);
        waitUntil(() -> findText(diamonds.requireView(), "去开通") != null);
        tapText(diamonds.requireView(), "去开通");
        assertEquals(VIPServiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // tv_save on the diamonds page leads to DiamondDetailFragment.
        diamonds.requireView().findViewById(R.id.tv_save).performClick();
        waitUntil(() -> top(office) instanceof DiamondDetailFragment);
    }

    @Test
    public void splashServiceStaysUnpaidAndAsksForAlipay() throws Exception {
        // H5AliPayActivity opens the settings page once the service is paid; here it was not.
        SupportActivity set = Robolectric.buildActivity(AdOpenAssistantSetActivity.class,
                new Intent(app, AdOpenAssistantSetActivity.class)).setup().visible().get();
        SwitchButton onOff = set.findViewById(R.id.switch_button);
        // The switch appears only after the page has loaded.
        waitUntil(() -> onOff.getVisibility() == View.VISIBLE);
        set.findViewById(R.id.ll_switch).performClick();
        // Tapping registers a device in the store, yet the switch stays off because the service is
        // unpaid.
        waitUntil(() -> server.store().user(phone).devices.size() > 0);
        assertFalse(onOff.isChecked());
        set.findViewById(R.id.rl_pay).performClick();
        waitUntil(() -> dialog(set.getSupportFragmentManager(), TipDialog.class) != null);

        // And H5AliPayActivity opens the entry page while a payment is under way.
        SupportActivity init = Robolectric.buildActivity(AdOpenAssistantInitActivity.class,
                new Intent(app, AdOpenAssistantInitActivity.class).putExtra("intent_pay_callback_status", 3)).setup().visible().get();
        init.findViewById(R.id.ll_pay).performClick();
        waitUntil(() -> dialog(init.getSupportFragmentManager(), TipDialog.class) != null);
        // Closes the entry page through its iv_left view.
        ScreenTestSupport.tapShownToClose(init, R.id.iv_left);

        VIPServiceActivity.Companion.start(host, 9, "0", null);
        assertNotNull(findText(root(startedActivity()), "会员服务"));
    }

    /** The opening-page screen, as H5AliPayActivity opens it while the payment is under way: its banner shows a picture, under which the white title reads. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void splashEntryTitleReadsOnItsBanner() throws Exception {
        SupportActivity init = Robolectric.buildActivity(AdOpenAssistantInitActivity.class, new Intent(app, AdOpenAssistantInitActivity.class)
                .putExtra(com.veltenor.note.ui.common.H5AliPayActivity.EXTRA_PAY_CALLBACK_STATUS, 3)).setup().visible().get();
        android.widget.ImageView banner = init.findViewById(R.id.iv_bg);
        TextView title = init.findViewById(R.id.tv_title);
        assertTrue(banner.isShown() && banner.getDrawable() != null);
        ScreenTestSupport.onScreen(title);
        View root = init.getWindow().getDecorView();
        // Draws the whole window into an ARGB_8888 bitmap to sample the colour behind the title.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // Samples the pixel 2 px inside the title's top-left corner, in window coordinates, which
        // is the background behind the text.
        int under = shot.getPixel(at[0] + 2, at[1] + 2);
        // A contrast ratio of at least 3 is required. calculateContrast throws if the sampled
        // background is not opaque, and the message shows the pixel in hex.
        assertTrue(Integer.toHexString(under), androidx.core.graphics.ColorUtils.calculateContrast(title.getCurrentTextColor(), under) >= 3);
        init.finish();
    }
}
