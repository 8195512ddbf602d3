/*
 * Follows a link from a plain activity into BrowserActivity and then through the page's JavaScript
 * bridge back to native screens. IntentHelper.openUrl routes app links to the system and web links
 * to BrowserActivity; the browser's web view is found inside view_normal and its bridge read from
 * the platform WebView's shadow. pageFillsTheWindow is public and static so other page tests can
 * check the same layout: title bar at the window's top, page box from the bar's bottom to the
 * window's bottom, and the buttons inside the bar.
 */
package com.veltenor.note.ui.common;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.ui.common.util.IntentHelper;
import com.veltenor.note.ui.common.x5web.JsBridge;
import com.veltenor.note.ui.common.x5web.QnX5WebView;
import com.veltenor.note.ui.flower.dialog.ShareDialog;
import com.veltenor.note.ui.mine.activity.WalletActivity;
import com.veltenor.note.ui.record.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser as links open it (IntentHelper.openUrl), with the page's JS bridge opening native pages. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * The 360 by 640 dp xhdpi qualifiers give the layout checks a fixed window size.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void linkOpensTheBrowserWhosePageReachesNativeScreensThroughTheBridge() throws Exception {
        // The page is served by the API server under its base URL.
        String page = AppStart.server().baseUrl() + "h5/activity.html";
        com.veltenor.note.ui.mine.ScreenTestSupport.signIn(); // a signed-in user's page offers 分享
        Application app = RuntimeEnvironment.getApplication();
        // A bare FragmentActivity is the caller, so openUrl's routing is checked apart from any
        // app screen.
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // App links go to the system under this build's schemes; web links to the in-app browser.
        IntentHelper.openUrl(from, "ddjz://openNativePage/wallet");
        // The link's ddjz scheme is rewritten to ddjzlite, and the started intent carries the
        // rewritten link as its data.
        assertEquals("ddjzlite://openNativePage/wallet", shadowOf(app).getNextStartedActivity().getDataString());
        IntentHelper.openUrl(from, page);
        // Each getNextStartedActivity call consumes one started intent, so the checks read them in
        // order.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());

        // The browser is built from the very intent openUrl produced, so it gets exactly the
        // extras openUrl set.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        QnX5WebView web = (QnX5WebView) ((ViewGroup) browser.findViewById(R.id.view_normal)).getChildAt(0);
        assertEquals(page, web.getUrl());
        pageFillsTheWindow(browser);
        // Looks up the interface registered as pwBrigde on the platform WebView behind the page
        // view.
        JsBridge bridge = (JsBridge) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("pwBrigde");

        // An openNativePage action with target wallet starts WalletActivity; idling the main
        // looper lets the bridge's work run before the check.
        bridge.jumpToNativePage("{\"action\":\"openNativePage\",\"target\":\"wallet\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(WalletActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        bridge.finishCurrentWebPage();
        ShadowLooper.idleMainLooper();
        assertTrue(browser.isFinishing());
        // A second browser from the same intent checks the back image and that tapping share shows
        // a ShareDialog for the signed-in user, which tapShownToClose then closes through
        // tv_close.
        BrowserActivity again = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
        assertNotNull(((android.widget.ImageView) again.findViewById(R.id.tv_web_back)).getDrawable());
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(again.findViewById(R.id.tv_share));
        assertTrue(again.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareDialog && ((ShareDialog) f).getDialog().isShowing()));
        com.veltenor.note.ui.mine.ScreenTestSupport.tapShownToClose(again, R.id.tv_close);
    }

    /** A web page's box (view_normal) takes the window from right under its title bar, which holds back, close and (where shown) share, down to the window's bottom. */
    public static void pageFillsTheWindow(android.app.Activity page) {
        // Idled first so pending layout runs before positions are read.
        ShadowLooper.idleMainLooper();
        android.view.View box = page.findViewById(R.id.view_normal), window = page.findViewById(android.R.id.content);
        android.view.View bar = (android.view.View) page.findViewById(R.id.tv_title).getParent();
        // Each array receives x then y from getLocationOnScreen; only index 1, the y, is compared.
        int[] at = new int[2], top = new int[2], barAt = new int[2];
        box.getLocationOnScreen(at);
        window.getLocationOnScreen(top);
        bar.getLocationOnScreen(barAt);
        // The box's bottom meets the window's bottom, the bar's top the window's top and the box's
        // top the bar's bottom, leaving no gap or overlap.
        assertEquals(top[1] + window.getHeight(), at[1] + box.getHeight());
        assertEquals(top[1], barAt[1]);
        assertEquals(barAt[1] + bar.getHeight(), at[1]);
        for (int id : new int[] {R.id.tv_web_back, R.id.tv_close, R.id.tv_share}) {
            android.view.View button = page.findViewById(id);
            // Share is skipped when hidden; back and close must always be on screen and be direct
            // children of the bar.
            if (id == R.id.tv_share && button.getVisibility() != android.view.View.VISIBLE) continue;
            com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(button);
            assertTrue(button.getParent() == bar);
        }
    }
}
