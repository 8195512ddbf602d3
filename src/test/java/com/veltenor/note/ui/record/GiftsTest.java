/*
 * Before each test, setUp signs up a fresh user and saves a friend star with autokid
 * gift-star-<user id>, the same autokid starLog stamps on every message. Most tests write the
 * star's packet or gift messages straight into the chat log repository and create the matching
 * server entries through RecordGiftRoutes. They then open the feed on page 2 and drive the dialogs
 * and pages a tap opens. One test onboards a new user and follows the welcome packet and gift of
 * the first star. The helpers find a feed row by type, sign a gift card, check button art and read
 * the gift list's count.
 */
package com.veltenor.note.ui.record;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.utils.ToastUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.RecordGiftRoutes;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.ChatLog;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.activity.GiftDetailActivity;
import com.veltenor.note.ui.record.activity.RedPacketActivity;
import com.veltenor.note.ui.record.bean.GiftBean;
import com.veltenor.note.ui.record.bean.RedPacket;
import com.veltenor.note.ui.record.bean.ReplyGift;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.dialog.ThreeBtnTipDialog;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.activity.VIPServiceActivity;
import com.veltenor.note.ui.record.activity.GiftListActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gifts received (the gift list) and a star's red packet in the record feed. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

    /** A gift's picture as the server names it; the stand-in serves no files, so the app's own drawable. */
    private static final String ICON = "android.resource://com.veltenor.note/drawable/gift_recevied";
    /**
     * sendRedPacket, sendGift and setVip write to this server's store directly, for this user.
     */
    private ApiServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        ToastUtils.setEnabled(true);
        server = AppStart.server();
        // Prefix 137 plus nanoTime % 100000000 gives a number from 13700000000 to 13799999999, new
        // on each run.
        String phone = String.valueOf(13700000000L + System.nanoTime() % 100000000L);
        RecordFeedTest.signUp(server, phone);
        user = server.store().user(phone);
        UStar star = new UStar();
        star.setAutokid("gift-star-" + user.id);
        star.setUser_id(user.id);
        star.setGroup_chat_key("const::friend");
        star.setStar_nick("小红");
        star.setIs_friend(1);
        ManagerHolder.getStarRepository().saveStar(star);
    }

    @Test
    public void redPacketTheServerSendsOpensFromTheFeedAndShowsItsAmount() {
        // The star's greeting is on the feed already; a packet the app fetches later shows after it.
        starLog(10L, "text", "{\"text\":\"早上好\"}", System.currentTimeMillis() - 60000);
        // The returned rid is the key under which the fetched packet's chat log is read back at
        // the end.
        int rid = RecordGiftRoutes.sendRedPacket(server.store(), user, "gift-star-" + user.id, "恭喜发财", "6.66");
        HomeActivity home = openFeed();
        View item = row(home, "red_packet");
        item.findViewById(R.id.red_packet_view).performClick();
        RecordFeedTest.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("小红的红包", ((TextView) dialog.findViewById(R.id.tv_role_name)).getText().toString());
        assertEquals("恭喜发财", ((TextView) dialog.findViewById(R.id.tv_red_desc)).getText().toString());
        dialog.findViewById(R.id.img_open).performClick();
        RecordFeedTest.settle(1000);
        // Opening closes the dialog and starts RedPacketActivity. The started intent is taken from
        // the shadow and built by hand, since Robolectric does not launch it.
        assertFalse(dialog.isShowing());

        Intent shown = shadowOf(home).getNextStartedActivity();
        assertEquals(RedPacketActivity.class.getName(), shown.getComponent().getClassName());
        RedPacketActivity page = Robolectric.buildActivity(RedPacketActivity.class, shown).setup().get();
        RecordFeedTest.settle(1000);
        assertEquals("6.66", ((TextView) page.findViewById(R.id.tv_red_money)).getText().toString());
        ChatLog stored = ManagerHolder.getChatLogRepository().getChatLog(user.id, rid);
        RedPacket.Packet packet = JsonUtils.fromJson(stored.value, RedPacket.Packet.class);
        // isReceive and money_v21 in the stored log show the open was written back locally, not
        // only shown.
        assertTrue(packet.isReceive);
        assertEquals("6.66", packet.redPacketOpen.money_v21);
    }

    @Test
    public void giftAStarSendsIsSignedForInTheFeedAndListedWithItsDetail() {
        JsonObject gift = RecordGiftRoutes.sendGift(server.store(), user, "小红", "宝贝", "玫瑰",
 ICON, true);
        // The server's gift object becomes the value of log 11, stamped a second before now.
        starLog(11L, "gift", gift.toString(), System.currentTimeMillis() - 1000);
        HomeActivity home = openFeed();
        signGift(home, "玫瑰", "小红", "宝贝");
        // Signing is checked in the stored log: its value, parsed as a ReplyGift, has isReceive
        // set.
        assertTrue(JsonUtils.fromJson(ManagerHolder.getChatLogRepository().getChatLog(user.id, 11L).value, ReplyGift.class).isReceive);

        GiftListActivity gifts = giftList("累计收到 1个礼物");
        RecyclerView list = gifts.findViewById(R.id.recycler_view);
        // Tapping row 0 must start GiftDetailActivity with the GiftBean under "gift_bean"; the
        // intent is only inspected, not launched.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(gifts).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("玫瑰", ((GiftBean) detail.getSerializableExtra("gift_bean")).giftName);
    }

    @Test
    public void giftWhosePictureFailsToLoadStillOpensItsCardToSign() {
        // Appending "_missing" names a drawable that does not exist, so the picture fails to load;
        // the card must still open and sign.
        JsonObject gift = RecordGiftRoutes.sendGift(server.store(), user, "小红", "宝贝", "玫瑰", ICON + "_missing", true);
        starLog(11L, "gift", gift.toString(), System.currentTimeMillis() - 1000);
        signGift(openFeed(), "玫瑰", "小红", "宝贝");
        assertTrue(JsonUtils.fromJson(ManagerHolder.getChatLogRepository().getChatLog(user.id, 11L).value, ReplyGift.class).isReceive);
    }

    /** A new user's star of the onboarding sends the welcome red packet, opened from its picture, and a gift named in the feed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the PNGs of the dialogs and the packet page
    public void firstStarSendsTheWelcomeRedPacketAndAGiftThatIsListedOnceSigned() throws Exception {
        org.robolectric.android.controller.ActivityController<HomeActivity> started = StarMessageTest.onboard(
                String.valueOf(13500000000L + System.nanoTime() % 100000000L), R.id.iv_miao);
        HomeActivity home = started.get();
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        // Rows are looked up only after the gift log has appeared in the feed, so the packet row
        // that comes before it is there too.
        StarMessageTest.awaitLog(feed, log -> "gift".equals(log.type));
        View packet = row(home, "red_packet");
        // The reply button goes with the heart: hidden on a message that isn't the newest.
        assertFalse(packet.findViewById(R.id.tv_reply).isShown());
        // The tap on the packet's picture goes to the row's packet target, as a user's does.
        View tapped = packet.findViewById(R.id.img_red_packet);
        while (!tapped.hasOnClickListeners()) tapped = (View) tapped.getParent();
        // The climb from the packet picture must reach red_packet_view, the view the other packet
        // tests click directly.
        assertEquals(R.id.red_packet_view, tapped.getId());
        tapped.performClick();
        RecordFeedTest.settle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // shows asserts each button is laid out with a drawable, which depends on the NATIVE
        // graphics mode set on this test.
        shows(dialog.findViewById(R.id.img_open));
        shows(dialog.findViewById(R.id.img_close));
        StarMessageTest.screen(dialog.getWindow().getDecorView(), "red_packet_dialog");
        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
        RecordFeedTest.settle(1000); // the feed takes one tap a second
        tapped.performClick();
        RecordFeedTest.settle(300);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("欢迎红包", ((TextView) dialog.findViewById(R.id.tv_red_desc)).getText().toString());
        dialog.findViewById(R.id.img_open).performClick();
        RecordFeedTest.settle(1000);
        // Opening can start other activities first, so intents are taken from the shadow until
        // RedPacketActivity's comes up.
        Intent shown = shadowOf(home).getNextStartedActivity();
        while (!RedPacketActivity.class.getName().equals(shown.getComponent().getClassName())) shown = shadowOf(home).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<RedPacketActivity> page = Robolectric.buildActivity(RedPacketActivity.class, shown).setup();
        RecordFeedTest.settle(1000);
        // The amount shown must equal welcome_red_packet's money in the catalogue, so the check
        // follows whatever value the catalogue sets.
        assertEquals(StarMessageTest.catalogue().getAsJsonObject("welcome_red_packet").get("money").getAsString(),
                ((TextView) page.get().findViewById(R.id.tv_red_money)).getText().toString());
        shows(page.get().findViewById(R.id.img_back));
        StarMessageTest.screen(page.get(), "red_packet_page");
        page.get().findViewById(R.id.img_back).performClick();
        // The back button finishes the page; the controller is then torn down by hand.
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        RecordFeedTest.settle(1000); // the feed takes one tap a second

        // The gift row names the welcome gift before its card is opened.
        assertEquals("欢迎花束", ((TextView) row(home, "gift").findViewById(R.id.tv_gift_name)).getText().toString());
        row(home, "gift").findViewById(R.id.img_gift).performClick();
        RecordFeedTest.settle(3000);
        Dialog card = ShadowDialog.getLatestDialog();
        shows(card.findViewById(R.id.img_sign));
        shows(card.findViewById(R.id.img_hand));
        shows(card.findViewById(R.id.img_close));
        StarMessageTest.screen(card.getWindow().getDecorView(), "gift_dialog");
        card.findViewById(R.id.img_close).performClick();
        assertFalse(card.isShowing());
        RecordFeedTest.settle(1000);
        // The star names the user as the onboarding's TA叫我 has it.
        signGift(home, "欢迎花束", "阿满", "小主");
        // The gift is counted only after signing.
        giftList("累计收到 1个礼物");
        started.pause().stop().destroy();
    }

    @Test
    public void giftListOfANewUserIsEmpty() {
        // A new user has no gifts, so the count reads zero and the adapter shows its empty view.
        // startsWith ignores the rest of that view's text.
        GiftListActivity gifts = giftList("累计收到 0个礼物");
        RecyclerView list = gifts.findViewById(R.id.recycler_view);
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertTrue(((TextView) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getEmptyView().findViewById(R.id.tv_empty))
                .getText().toString().startsWith("还没有收到过礼物哦"));
    }

    @Test
    public void redPacketTheServerDoesNotKnowCannotBeOpened() {
        // rid 31 was never sent through sendRedPacket. Its expiry is one day ahead (now in seconds
        // + 86400), so the refusal cannot come from expiry, and opening must give the not-found
        // toast.
        starLog(9L, "red_packet", "{\"rid\":31,\"title\":\"恭喜发财\",\"expire\":" + (System.currentTimeMillis() / 1000 + 86400) + "}",
                System.currentTimeMillis() - 1000);
        row(openFeed(), "red_packet").findViewById(R.id.red_packet_view).performClick();
        RecordFeedTest.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.img_open).performClick();
        RecordFeedTest.settle(1000);
        assertEquals("红包不存在", ShadowToast.getTextOfLatestToast());
    }

    /** A paid gift costs stamina; with none left (the server's count of the day's) the stamina dialog comes instead of the gift. */
    @Test
    public void paidGiftWithNoStaminaLeftOffersVipOnlyToWhoIsNotVip() {
        JsonObject gift = RecordGiftRoutes.sendGift(server.store(), user, "小红", "宝贝", "钻戒", ICON, false);
        starLog(12L, "gift", gift.toString(), System.currentTimeMillis() - 1000);
        // The star's stamina of the day spent on emoticons, pushed as the app pushes them.
        JsonArray logs = new JsonArray();
        // One emoticon record per point of daily_power, each wrapped as an
        // interaction_reply_record binlog row. With daily_power 5 that is emo-0 to emo-4.
        for (int i = 0; i < StarMessageTest.catalogue().get("daily_power").getAsInt(); i++) {
            JsonObject emoticon = ApiServer.obj("uuid", "emo-" + i, "type", 1, "content_type", "interact", "user_star_autokid",
                    "gift-star-" + user.id, "ctime", System.currentTimeMillis() / 1000, "dtime", 0);
            logs.add(ApiServer.obj("binlog_id", "b" + i, "cid", "emo-" + i, "table_name", "interaction_reply_record", "data", emoticon.toString()));
        }
        RetrofitClient.getInstance().getApiService().pushBinLogs(logs.toString()).blockingFirst();
        HomeActivity home = openFeed();
        View giftView = row(home, "gift").findViewById(R.id.img_gift);
        giftView.performClick();
        RecordFeedTest.settle(1200);
        // The offer is a ThreeBtnTipDialog, and its middle button is the VIP upgrade.
        Dialog offer = shown(home, ThreeBtnTipDialog.class).getDialog();
        assertEquals("体力不足", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) offer.findViewById(R.id.btn_middle)).getText().toString().startsWith("升级成VIP"));
        offer.findViewById(R.id.btn_middle).performClick();
        Intent vip = shadowOf(home).getNextStartedActivity();
        // Other activities may be started first, so intents are taken until VIPServiceActivity's.
        // Its EXTRA_TYPE must be 5.
        while (vip != null && !VIPServiceActivity.class.getName().equals(vip.getComponent().getClassName())) {
            vip = shadowOf(home).getNextStartedActivity();
        }
        assertEquals(5, vip.getIntExtra(VIPServiceActivity.EXTRA_TYPE, 0));
        // The gift stays unsigned: isReceive is false in its stored log.
        assertFalse(JsonUtils.fromJson(ManagerHolder.getChatLogRepository().getChatLog(user.id, 12L).value, ReplyGift.class).isReceive);

        // A VIP gets the same news without the offer.
        server.store().setVip(user.phone, true);
        giftView.performClick();
        RecordFeedTest.settle(1200);
        TipDialog tip = shown(home, TipDialog.class);
        assertEquals("体力不足", ((TextView) tip.getDialog().findViewById(R.id.tv_title)).getText().toString());
    }

    /** A star's message as the feed stores it. */
    private void starLog(long id, String type, String value, long time) {
        // chat_uuid and uuid both come from id, which getChatLog later reads by. The times are in
        // milliseconds.
        ChatLog log = new ChatLog();
        log.chat_uuid = id;
        log.uuid = String.valueOf(id);
        log.user_id = user.id;
        log.batch_id = "batch-" + id;
        log.user_star_autokid = "gift-star-" + user.id;
        log.type = type;
        log.value = value;
        log.show_page = 1;
        log.ctime = log.mtime = time;
        log.create_time = time;
        ManagerHolder.getChatLogRepository().insertChatLog(log);
    }

    /** The dialog of that type the screen shows (found by type: these dialogs lose their tag when shown). */
    private static <T> T shown(HomeActivity home, Class<T> type) {
        // Only top-level fragments are searched, and get() throws NoSuchElementException when no
        // dialog of that type is shown.
        return type.cast(home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static HomeActivity openFeed() {
        // Page 2 is the page holding records_recycler, which row reads.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(HomeActivity.PAGE_ID, 2)).setup().visible().get();
        RecordFeedTest.settle(1500);
        return home;
    }

    /** The feed's row of the star's message of that type, scrolled into view. */
    private static View row(HomeActivity home, String type) {
        RecyclerView feed = home.findViewById(R.id.records_recycler);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        int row = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object item = adapter.getData().get(i);
            // The last match wins, so with several messages of one type the latest in adapter
            // order is used. Header rows are added because adapter positions count them and
            // getData does not: with one header, data item 3 is adapter row 4.
            if (item instanceof ChatLog && type.equals(((ChatLog) item).type)) row = i + adapter.getHeaderLayoutCount();
        }
        assertTrue(type + " not in the feed", row >= 0);
        // Scrolling and settling lets the RecyclerView bind the row;
        // findViewHolderForAdapterPosition returns null for a row not laid out.
        feed.scrollToPosition(row);
        RecordFeedTest.settle(300);
        return feed.findViewHolderForAdapterPosition(row).itemView;
    }

    /** Opens the feed's gift card, checks the gift, its sender and receiver, and signs for it. */
    private static void signGift(HomeActivity home, String name, String sender, String receiver) {
        row(home, "gift").findViewById(R.id.img_gift).performClick();
        RecordFeedTest.settle(3000);
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals(name, ((TextView) card.findViewById(R.id.tv_gift_name)).getText().toString());
        assertEquals(sender, ((TextView) card.findViewById(R.id.tv_sender)).getText().toString());
        assertEquals(receiver, ((TextView) card.findViewById(R.id.tv_receiver)).getText().toString());
        // The settle after signing lets the sign be stored before callers read isReceive.
        card.findViewById(R.id.img_sign).performClick();
        RecordFeedTest.settle(1500);
    }

    /** A button of a dialog or page shows its art. */
    private static void shows(View button) {
        // Visibility plus a positive width and height proves the button was laid out; the cast
        // needs every button passed to be an ImageView.
        assertTrue(button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        assertNotNull(((ImageView) button).getDrawable());
    }

    /** Opens the gift list and checks its count line. */
    private static GiftListActivity giftList(String count) {
        GiftListActivity gifts = Robolectric.buildActivity(GiftListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GiftListActivity.class)).setup().get();
        RecordFeedTest.settle(1000);
        // The count line is read after a settle so the list has had time to load.
        assertEquals(count, ((TextView) gifts.findViewById(R.id.tv_count)).getText().toString());
        return gifts;
    }
}
