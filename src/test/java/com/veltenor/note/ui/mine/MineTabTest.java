/*
 * Robolectric tests of HomeActivity opened on its Mine tab through the "page_id" extra, with the
 * app's server as the source of users, orders and profiles. The first test shows the tab signed
 * out, signs a new user in through MineSignIn, and then checks a freshly built home for its
 * header, dots and the activities its rows start. It also checks how a sticky push event is
 * handled. The second follows the VIP row into VIPServiceActivity and through a purchase, then
 * reads the order the server recorded. The third lays the tab out at a fixed screen size and
 * checks that the rows stack without gaps and that the badges stay inside the window; each test
 * lets background work finish with MineSignIn.settle before it asserts.
 */
package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.event.PushClickEvent;
import com.veltenor.note.helper.EventBusHelper;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.common.AliH5PayActivity;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.mine.activity.MySettingActivity;
import com.veltenor.note.ui.mine.activity.NoticeActivity;
import com.veltenor.note.ui.mine.activity.VIPServiceActivity;
import com.veltenor.note.ui.mine.dialog.PayWayDialog;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.mine.activity.WelfareActivity;
import com.veltenor.note.widget.RedDotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab of the home screen: the signed-in user's header and the entry rows it opens, its dots; signed out, the login. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void signedOutOffersTheLoginAndSignedInShowsTheUserAndOpensTheEntries() throws Exception {
        // Called for its effect before any screen is built; the returned server is not kept in
        // this test.
        AppStart.server();
        // One intent serves all three HomeActivity builds below, so each opens directly on
        // PAGE_MINE.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("page_id", HomeActivity.PAGE_MINE);
        // A User with no fields in the session is what makes the tab show the login prompt
        // asserted below.
        UserSession.saveUser(new User());
        HomeActivity signedOut = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        // Each settle round idles the main looper, sleeps 100 ms and idles again with the clock
        // advanced 100 ms, so ten rounds take about a second of wall time.
        MineSignIn.settle(10);
        assertEquals("立即登录", ((TextView) signedOut.findViewById(R.id.tv_name)).getText().toString());
        // Empties the queue of started activities, so the next getNextStartedActivity returns the
        // one the tap starts and not one started during setup.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Signed out, the settings row starts LoginActivity; once signed in, the same row starts
        // MySettingActivity.
        signedOut.findViewById(R.id.rl_setting).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // MineSignIn numbers each phone from a counter, so this user is new on the server and has
        // no profile edits.
        Store.User user = MineSignIn.signIn();
        // A new HomeActivity is built instead of reusing signedOut, so the header is filled from
        // the signed-in session.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        MineSignIn.settle(20);

        // A new user has no nickname of its own, and the name line shows the phone number.
        assertEquals(user.phone, ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        // The id line is the fixed prefix followed by short_uuid from the server's profile, not
        // from a local value.
        assertEquals("叨叨ID:" + user.profile.get("short_uuid").getAsString(), ((TextView) home.findViewById(R.id.tv_id)).getText().toString());
        // The notices row follows 会员服务's row with no blank square between.
        assertEquals(home.findViewById(R.id.rl_remit_ad).getBottom(), home.findViewById(R.id.notice_view).getTop());
        // The dots: the welcome message unread, and the training guide's dot, which the tune row hands on.
        RedDotView messages = home.findViewById(R.id.tv_message_num);
        assertEquals(View.VISIBLE, messages.getVisibility());
        assertEquals("1", messages.getText().toString());
        ViewGroup tune = home.findViewById(R.id.rl_tune);
        // The guide dot is taken to be the last child of the tune row; the instanceof check makes
        // the test fail if another view sits last.
        View guideDot = tune.getChildAt(tune.getChildCount() - 1);
        assertTrue(guideDot instanceof RedDotView && guideDot.getVisibility() == View.VISIBLE);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Each tap is followed by getNextStartedActivity, which consumes the intent, so each
        // assertion sees only what its own tap started.
        home.findViewById(R.id.rl_setting).performClick();
        assertEquals(MySettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rl_welfare).performClick();
        assertEquals(WelfareActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.notice_view).performClick();
        assertEquals(NoticeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        tune.performClick();
        Intent train = shadowOf(home).getNextStartedActivity();
        assertEquals(TrainAndReviewActivity.class.getName(), train.getComponent().getClassName());
        // The tune row passes its dot on to the training page as the boolean extra
        // intent_is_show_review_dot.
        assertTrue(train.getBooleanExtra("intent_is_show_review_dot", false));

        // A tapped notice push opens the notices once; a home opened later does not open them again.
        EventBusHelper.postSticky(new PushClickEvent());
        // The sticky event is handled after the looper runs, so the test settles before it reads
        // the started activity.
        MineSignIn.settle(20);
        assertEquals(NoticeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HomeActivity later = Robolectric.buildActivity(HomeActivity.class, intent).setup().visible().get();
        MineSignIn.settle(20);
        // The loop drains every activity that later started, stopping when getNextStartedActivity
        // returns null, and fails on any NoticeActivity.
        for (Intent next = shadowOf(later).getNextStartedActivity(); next != null; next = shadowOf(later).getNextStartedActivity()) {
            assertFalse(NoticeActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /** The Mine tab's VIP row opens the VIP page: a new user is not VIP, and buying the offer leaves the order unpaid. */
    @Test
    public void vipPageShowsTheStateAndTheOfferWhosePurchaseStaysUnpaid() throws Exception {
        // The server's user is kept so that its order list and VIP flag can be read after the
        // purchase.
        Store.User user = MineSignIn.signIn();
        ActivityController<HomeActivity> home = MineSignIn.openMineTab();
        MineSignIn.settle(10);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.get().findViewById(R.id.rl_remit_ad).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(VIPServiceActivity.class.getName(), intent.getComponent().getClassName());
        // The VIP page is built from the intent the row started, so it receives whatever extras
        // the row set.
        ActivityController<VIPServiceActivity> vip = Robolectric.buildActivity(VIPServiceActivity.class, intent).setup().visible();
        // Both the buy text and the non-VIP state arrive after background loads, so the test polls
        // until both hold.
        ScreenTestSupport.waitUntil(() -> ScreenTestSupport.findText(vip.get().getWindow().getDecorView(), "开通VIP") != null
                && "VIP会员：未开通".equals(((TextView) vip.get().findViewById(R.id.tv_vip_state)).getText().toString()));
        assertEquals("每月领钻石", ((TextView) vip.get().findViewById(R.id.tv_vip_desc)).getText().toString());

        vip.get().findViewById(R.id.tv_buy).performClick();
        MineSignIn.settle(2);
        // Assumes PayWayDialog is the first fragment in the page's manager; another fragment in
        // that slot would fail the cast.
        PayWayDialog payWay = (PayWayDialog) vip.get().getSupportFragmentManager().getFragments().get(0);
        ScreenTestSupport.tapText(payWay.getDialog().getWindow().getDecorView(), "支付宝支付");
        // peek leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        ScreenTestSupport.waitUntil(() -> shadowOf(vip.get()).peekNextStartedActivity() != null);
        Intent pay = shadowOf(vip.get()).getNextStartedActivity();
        assertEquals(AliH5PayActivity.class.getName(), pay.getComponent().getClassName());
        // The order number handed to the pay page must equal that of the first order the server
        // recorded for this user.
        assertEquals(pay.getStringExtra(AliH5PayActivity.EXTRA_ORDER), user.orders.get(0).get("order_no").getAsString());
        assertEquals("3", user.orders.get(0).get("price_conf_id").getAsString());
        // The order stays at status 0, and the test reads this as unpaid.
        assertEquals(0, user.orders.get(0).get("status").getAsInt());

        // Back from the pay page the state is read again: still not VIP.
        ((TextView) vip.get().findViewById(R.id.tv_vip_state)).setText("");
        // The state line is emptied first, so seeing the text again proves that resume writes it
        // anew.
        vip.pause().resume();
        ScreenTestSupport.waitUntil(() -> "VIP会员：未开通".equals(((TextView) vip.get().findViewById(R.id.tv_vip_state)).getText().toString()));
        assertFalse(user.isVip());
        vip.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    /** The Mine tab's rows follow one another from the header (avatar, name, id) down, none a blank square or empty row, their badges inside the window. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void mineTabShowsNoBlankSquareNorEmptyRowNorGap() throws Exception {
        // Only a signed-in session is needed here, so the returned user is ignored.
        MineSignIn.signIn();
        ActivityController<HomeActivity> home = MineSignIn.openMineTab();
        MineSignIn.settle(20);
        View header = home.get().findViewById(R.id.rl_header_content);
        // The rows checked are the children of rl_tune's parent, in their layout order.
        ViewGroup column = (ViewGroup) home.get().findViewById(R.id.rl_tune).getParent();
        // end holds the bottom of the last counted row; starting at 0, the first shown row must
        // start at the top of the column.
        int end = 0;
        for (int i = 0; i < column.getChildCount(); i++) {
            View row = column.getChildAt(i);
            // Gone rows and rows of zero height are skipped, so they neither break the chain nor
            // count as empty rows.
            if (row.getVisibility() == View.GONE || row.getHeight() == 0) continue;
            assertEquals("row " + i + " starts where the one above ends", end, row.getTop());
            assertTrue("row " + i + " shows something", shows(row));
            end = row.getBottom();
        }
        for (int id : new int[]{R.id.iv_header, R.id.tv_name, R.id.tv_id}) assertTrue(header.findViewById(id) != null);
        // The dots and 未升级 at the end of the rows lie whole in the window, the rows' 16dp margin short of its right edge.
        int edge = home.get().getWindow().getDecorView().getWidth() - (int) (16 * home.get().getResources().getDisplayMetrics().density);
        java.util.List<String> badges = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.rl_tune, R.id.rl_mail, R.id.rl_remit_ad}) {
            ViewGroup row = home.get().findViewById(id);
            // The loop starts at child 1, so the row's first child is not treated as a badge.
            for (int i = 1; i < row.getChildCount(); i++) {
                View badge = row.getChildAt(i);
                // Hidden badges and empty texts are skipped; any child that is not a RedDotView is
                // read as a TextView.
                if (!badge.isShown() || !(badge instanceof RedDotView) && ((TextView) badge).length() == 0) continue;
                ScreenTestSupport.onScreen(badge);
                int[] at = new int[2];
                badge.getLocationOnScreen(at);
                // The badge's right edge on screen must not pass the margin line computed above.
                assertTrue(at[0] + badge.getWidth() <= edge);
                badges.add(badge instanceof RedDotView ? "dot" : ((TextView) badge).getText().toString());
            }
        }
        // At least one dot and the 未升级 text must have been found across the three rows.
        assertTrue(badges.contains("dot") && badges.contains("未升级"));
        home.pause().stop().destroy();
    }

    /** Whether the view draws something: a background, a text, a picture, or a child that does. */
    private static boolean shows(View v) {
        // Invisible, gone or zero-sized views draw nothing, whatever they hold.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) return false;
        if (v.getBackground() != null || v instanceof TextView && ((TextView) v).length() > 0
                || v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) return true;
        // Otherwise a group counts if any child counts, searched depth-first and stopping at the
        // first hit.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }
}
