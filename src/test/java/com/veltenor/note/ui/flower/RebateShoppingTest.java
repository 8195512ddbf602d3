package com.veltenor.note.ui.flower;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.constant.AppConstants;
import com.veltenor.note.ui.login.dialog.TBAuthTipDialog;
import com.veltenor.note.library.utils.ToastUtils;
import com.veltenor.note.ui.common.x5web.WebRouter;
import com.veltenor.note.ui.flower.activity.FlowerMoneyActivity;
import com.veltenor.note.ui.flower.activity.GoodsDetailActivity;
import com.veltenor.note.ui.flower.bean.Goods;
import com.veltenor.note.ui.flower.activity.OrderActivity;
import com.veltenor.note.ui.flower.activity.OrderDetailActivity;
import com.veltenor.note.ui.flower.activity.SearchActivity;
import com.veltenor.note.ui.flower.activity.X5JingDongWebActivity;
import com.veltenor.note.ui.flower.activity.X5TaoBaoWebActivity;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.flower.activity.SearchResultActivity;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.mine.ScreenTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.veltenor.note.ui.mine.ScreenTestSupport.findText;
import static com.veltenor.note.ui.mine.ScreenTestSupport.texts;
import static com.veltenor.note.ui.mine.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rebate shopping: its home with the catalogue's platforms, the search of its goods, a good's detail and orders, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class RebateShoppingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        ToastUtils.setEnabled(true);
        AppStart.server();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Opens a page through the browser's route, as a web page's link does, and starts what it opened. */
    private Activity open(String page) {
        Bundle bundle = new Bundle();
        bundle.putString(BrowserActivity.URL_KEY, page);
        WebRouter.openPage(host, "openNativePage", bundle);
        return start(shadowOf(app).getNextStartedActivity());
    }

    private Activity start(Intent intent) {
        assertNotNull(intent);
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rebateHomeShowsTheBalanceAndOpensSearch() throws Exception {
        ScreenTestSupport.signIn();
        Activity signedIn = open("luckypie");
        assertEquals(FlowerMoneyActivity.class, signedIn.getClass());
        waitUntil(() -> "0.00".equals(text(signedIn, R.id.tv_total_money)));
        // The catalogue's platforms fill the grid; Taobao's opens its page.
        android.widget.GridView platforms = signedIn.findViewById(R.id.gridView_shopping);
        waitUntil(() -> platforms.getAdapter().getCount() == 4 && platforms.getVisibility() == View.VISIBLE);
        assertEquals("淘宝", ((TextView) platforms.getAdapter().getView(0, null, platforms).findViewById(R.id.tv_name)).getText().toString());
        platforms.performItemClick(null, 0, 0);
        Intent taobao = shadowOf(app).getNextStartedActivity();
        assertEquals(X5TaoBaoWebActivity.class.getName(), taobao.getComponent().getClassName());
        assertEquals("https://m.taobao.com", taobao.getStringExtra("url"));
        signedIn.findViewById(R.id.view_search).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("", search.getStringExtra("keyword"));

        // A changed rebate rule comes with the first load and again with the refresh on showing: its tip shows once.
        java.util.concurrent.atomic.AtomicInteger grails = new java.util.concurrent.atomic.AtomicInteger();
        AppStart.server().route("GET", "api/lucky_pie/profitnew", call -> com.veltenor.note.server.ApiServer.obj(
                "all_income", "0", "available_amount", grails.incrementAndGet(), "rebate_upgrade", 1, "rebate_rule", "https://example.org/rule"));
        try {
            Activity upgraded = open("luckypie");
            waitUntil(() -> grails.get() == 2 && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                    && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
            }
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            assertFalse(upgraded.isFinishing());
        } finally {
            new com.veltenor.note.server.ShopRoutes().register(AppStart.server());
        }
    }

    /** Native graphics lays the result list out as a device does. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void searchNeedsAKeywordAndOpensTheResultsForIt() throws Exception {
        ScreenTestSupport.signIn();
        Activity search = start(new Intent(host, SearchActivity.class).putExtra("keyword", ""));
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入要搜索的宝贝", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_keyword)).setText("保温杯");
        search.findViewById(R.id.tv_search).performClick();
        Intent resultIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());
        // A slow network: the search's answer waits until the page has been seen loading.
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(scheduler -> io.reactivex.schedulers.Schedulers.from(task -> new Thread(() -> {
            try {
                slow.await();
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }).start()));
        Activity results = start(resultIntent);
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        assertEquals("保温杯", text(results, R.id.tv_keyword));
        // While the goods load, the placeholder picture shows.
        android.widget.ImageView loading = results.findViewById(R.id.iv_place_holder_loading);
        ScreenTestSupport.onScreen(loading);
        assertNotNull(loading.getDrawable());
        slow.countDown();
        // The catalogue's Taobao goods whose name holds the word: the two cups, not the earphones.
        View list = results.findViewById(R.id.fl_container);
        waitUntil(() -> findText(list, "不锈钢保温杯 500ml") != null && findText(list, "儿童保温杯 带吸管") != null);
        assertEquals(null, findText(list, "无线蓝牙耳机"));

        // The word searched is kept in the history the search page shows next time.
        Activity again = start(new Intent(host, SearchActivity.class).putExtra("keyword", ""));
        waitUntil(() -> findText(again.findViewById(R.id.rv_words), "保温杯") != null);
    }

    @Test
    public void ordersShowTheirEmptyStatePerTab() throws Exception {
        ScreenTestSupport.signIn();
        Activity orders = open("Order");
        assertEquals(OrderActivity.class, orders.getClass());
        View root = orders.getWindow().getDecorView();
        waitUntil(() -> findText(root, "您还没有订单记录:)用花掉的钱赚钱才是聪明人的玩法!") != null);
        // It lists all orders with 全部/全部 marked.
        assertTrue(((android.widget.RadioButton) orders.findViewById(R.id.rb_all)).isChecked() && ((android.widget.RadioButton) orders.findViewById(R.id.rb_sub_all)).isChecked());
        orders.findViewById(R.id.rb_settled).performClick();
        orders.findViewById(R.id.rb_sub_pay).performClick();
        waitUntil(() -> findText(root, "您还没有已结算的购物记录:)用花掉的钱赚钱才是聪明人的玩法!") != null);
        // 更多问题 opens the page the server's online parameters (as the home screen fetches them) name.
        AppStart.uploadReady();
        orders.findViewById(R.id.view_more_question).performClick();
        assertEquals("https://m.bookkeeping.example/article/webshow/5", shadowOf(app).getNextStartedActivity().getStringExtra(BrowserActivity.URL_KEY));
        ScreenTestSupport.tapText(root, "找订单");
        assertEquals("https://m.bookkeeping.example/article/webshow/7", shadowOf(app).getNextStartedActivity().getStringExtra(BrowserActivity.URL_KEY));
        ScreenTestSupport.tapShownToClose(orders, R.id.img_back);
    }

    @Test
    public void anOrderDetailTheServerLacksIsReported() throws Exception {
        ScreenTestSupport.signIn();
        // As a web page's "SpendEarnOrderDetail" link opens it.
        Bundle bundle = new Bundle();
        bundle.putString(BrowserActivity.URL_KEY, "SpendEarnOrderDetail");
        bundle.putString(AppConstants.bridgeParam, "{\"order_id\":77}");
        WebRouter.openPage(host, "openNativePage", bundle);
        Activity detail = start(shadowOf(app).getNextStartedActivity());
        assertEquals(OrderDetailActivity.class, detail.getClass());
        waitUntil(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        ScreenTestSupport.tapShownToClose(detail, R.id.img_back);
    }

    @Test
    public void goodsDetailShowsTheCouponPriceTheTitleAndTheShop() throws Exception {
        ScreenTestSupport.signIn();
        // As a search result opens it: the goods as the search listed it.
        Goods goods = new com.google.gson.Gson().fromJson("{\"goods_id\":\"5003\",\"goods_name\":\"无线蓝牙耳机\",\"goods_price\":\"30\","
                + "\"goods_reserve_price\":\"59\",\"is_hava_coupon\":1,\"coupon_money\":\"5\",\"have_commission\":0}", Goods.class);
        Activity detail = start(new Intent(host, GoodsDetailActivity.class).putExtra(GoodsDetailActivity.GOODS_EXTRA_KEY, goods));
        View root = detail.getWindow().getDecorView();
        waitUntil(() -> findText(root, "券后价 ¥25.00") != null);
        assertNotNull(findText(root, "领5元券后再购买"));
        assertNotNull(findText(root, "该商品为无奖励商品哦~"));
        // The catalogue's detail of the goods: title, shop and ratings; the loading dialog closes.
        waitUntil(() -> findText(root, "声声数码") != null);
        assertTrue(texts(root).contains("  无线蓝牙耳机 降噪长续航"));
        assertTrue(texts(root).contains("月销3400"));
        assertTrue(((FragmentActivity) detail).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof androidx.fragment.app.DialogFragment));

        // Its share button opens the share page, whose code, copy, share and back show and work; so does another goods'.
        shareFrom(detail, "￥TB5003￥");
        Goods cup = new com.google.gson.Gson().fromJson("{\"goods_id\":\"5001\",\"goods_name\":\"不锈钢保温杯 500ml\",\"goods_price\":\"59\","
                + "\"is_hava_coupon\":1,\"coupon_money\":\"10\",\"have_commission\":1}", Goods.class);
        Activity cupDetail = start(new Intent(host, GoodsDetailActivity.class).putExtra(GoodsDetailActivity.GOODS_EXTRA_KEY, cup));
        waitUntil(() -> findText(cupDetail.getWindow().getDecorView(), "暖杯小铺") != null);
        shareFrom(cupDetail, "￥TB5001￥");
    }

    /** The share page the goods detail's share button opens: the server's code in its 淘口令 line and copied, a share answered by the share SDK. */
    private void shareFrom(Activity detail, String code) throws Exception {
        detail.findViewById(R.id.btn_share).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Activity share = start(shadowOf(app).getNextStartedActivity());
        waitUntil(() -> text(share, R.id.tv_tb_command).contains(code));
        assertEquals("复制这条信息，（" + code + "），打开【手机淘宝】APP即可购买商品", text(share, R.id.tv_tb_command));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(android.content.ClipData.newPlainText("text", ""));
        ScreenTestSupport.tapText(share.getWindow().getDecorView(), "复制");
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith(code + "），打开【手机淘宝】APP即可购买商品"));
        // QQ isn't on the device; WeChat is: its share composes the poster and hands it to the share SDK, which can't reach WeChat.
        ScreenTestSupport.tapText(share.getWindow().getDecorView(), "QQ");
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        ScreenTestSupport.tapText(share.getWindow().getDecorView(), "微信");
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).removePackage("com.tencent.mm");
        ScreenTestSupport.tapShownToClose(share, R.id.nav_back);
        detail.finish();
    }

    @Test
    public void taobaoGoodsInTheWebViewAskForTheTaobaoAuthorization() throws Exception {
        ScreenTestSupport.signIn();
        // As a web page's "taobao" link opens the shopping web view.
        Bundle bundle = new Bundle();
        bundle.putString(BrowserActivity.URL_KEY, "taobao");
        bundle.putString(AppConstants.bridgeParam, "{\"url\":\"https://example.org/shop\"}");
        WebRouter.openPage(host, "openNativePage", bundle);
        FragmentActivity web = (FragmentActivity) start(shadowOf(app).getNextStartedActivity());
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.view_normal)).getChildAt(0);
        assertEquals("https://example.org/shop", shadowOf(page).getLastLoadedUrl());

        // The page links to Taobao goods: the rebate needs the Taobao authorization, which the server says is missing.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://item.taobao.com/item.htm?id=42"));
        waitUntil(() -> web.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TBAuthTipDialog));
        assertNotNull(((android.widget.ImageView) web.findViewById(R.id.tv_web_back)).getDrawable());
        ScreenTestSupport.tapShownToClose(web, R.id.tv_close);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void jdGoodsInTheWebViewNeedASignedInUser() throws Exception {
        // Nobody signed in (drops the user another test left in the app's caches).
        com.veltenor.note.library.utils.SpUtils.getInstance("user").put("user", "{}");
        com.veltenor.note.helper.UserSession.clearUser();
        // As an order's detail opens the JD page of its goods.
        Activity web = start(new Intent(host, X5JingDongWebActivity.class).putExtra(BrowserActivity.URL_KEY, "https://example.org/jd"));
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.view_normal)).getChildAt(0);
        assertEquals("https://example.org/jd", shadowOf(page).getLastLoadedUrl());
        com.veltenor.note.ui.common.BrowserTest.pageFillsTheWindow(web);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://item.m.jd.com/product/100012.html"));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A link that is not JD's stays in the page.
        assertEquals(false, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/other"));
        ScreenTestSupport.tapShownToClose(web, R.id.tv_web_back);
    }

    /** A Taobao purchase (as the platform reports it) listed in the orders; its detail's goods row shows and opens. Native graphics for the PNG. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anOrdersGoodsRowShowsAndOpensItsPlatformPage() throws Exception {
        String phone = ScreenTestSupport.signIn();
        AppStart.server().store().purchase(phone, "5001");
        Activity orders = open("Order");
        waitUntil(() -> findText(orders.getWindow().getDecorView(), "不锈钢保温杯 500ml") != null);
        ScreenTestSupport.tapText(orders.getWindow().getDecorView(), "不锈钢保温杯 500ml");
        Activity detail = start(shadowOf(app).getNextStartedActivity());
        assertEquals(OrderDetailActivity.class, detail.getClass());
        View row = detail.findViewById(R.id.order_view);
        waitUntil(() -> findText(row, "不锈钢保温杯 500ml") != null && detail.findViewById(R.id.img_go).isShown());
        com.veltenor.note.ui.record.StarMessageTest.screen(detail, "order_detail");
        assertTrue(findText(detail.getWindow().getDecorView(), "确定") == null); // waiting for settlement: no confirm time yet
        // Not yet authorised on Taobao (the stand-in gives it to none): the Taobao SDK is asked for the authorisation
        // page, which it can't open without the Taobao app.
        org.robolectric.shadows.ShadowLog.clear();
        ScreenTestSupport.tapText(row, "不锈钢保温杯 500ml");
        waitUntil(() -> !org.robolectric.shadows.ShadowLog.getLogsForTag("TradeParams").isEmpty());
        ScreenTestSupport.tapShownToClose(detail, R.id.img_back);
    }

    /** A word no goods has: the empty result's 换个关键词吧 takes the user back to the search page with the word. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anEmptyResultOffersAnotherKeyword() throws Exception {
        ScreenTestSupport.signIn();
        Activity search = start(new Intent(host, SearchActivity.class).putExtra("keyword", ""));
        ((EditText) search.findViewById(R.id.et_keyword)).setText("无此宝贝");
        search.findViewById(R.id.tv_search).performClick();
        Activity results = start(shadowOf(app).getNextStartedActivity());
        View list = results.findViewById(R.id.fl_container);
        waitUntil(() -> findText(list, "换个关键词吧") != null);
        com.veltenor.note.ui.record.StarMessageTest.screen(results, "search-empty");
        ScreenTestSupport.tapText(list, "换个关键词吧");
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("无此宝贝", again.getStringExtra("keyword"));
        assertTrue(results.isFinishing());
    }
}
