/*
 * Exercises the settings screen: its entries start the expected pages, the like-push row flips a
 * server profile field and the cached user, and signing out clears the token and session and opens
 * login. The private signOut helper drives the confirm dialog and is shared by three tests. Two
 * tests change server-side state: one swaps the logout route for a handler that answers null and
 * restores the auth routes in finally, the other stores a reply flagged for sync so the sign-out
 * push can be checked. The last test runs at a fixed 360x640dp xhdpi size with native graphics, so
 * scroll offsets and on-screen bounds are real pixels.
 */
package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.helper.AccessTokens;
import com.veltenor.note.helper.DatabaseManager;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.server.AuthRoutes;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.Interaction;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.mine.activity.AboutUsActivity;
import com.veltenor.note.ui.mine.activity.GestureActivity;
import com.veltenor.note.ui.mine.activity.MySettingActivity;
import com.veltenor.note.ui.mine.activity.SettingAndBindActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub from the Mine tab: its entries, the like-push switch and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Taps 退出登录 and confirms it, then lets the sign-out finish. */
    private static void signOut(MySettingActivity settings) throws Exception {
        settings.findViewById(R.id.tv_logout).performClick();
        // The first settle lets the confirm dialog appear before tip looks it up.
        MineSignIn.settle(3);
        AccountSecurityTest.tip(settings).findViewById(R.id.btn_positive).performClick();
        // The second, longer settle lets the logout request and what follows it finish before
        // callers assert.
        MineSignIn.settle(20);
    }

    @Test
    public void opensEntriesSwitchesLikePushAndSignsOut() throws Exception {
        Store.User user = MineSignIn.signIn();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySettingActivity.class)).setup().get();
        MineSignIn.settle(3);

        settings.findViewById(R.id.tv_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The about page is built from the recorded intent, and its back button must show a
        // picture and close the page when tapped.
        ScreenTestSupport.tapShownToClose(Robolectric.buildActivity(AboutUsActivity.class, about).setup().get(), R.id.backcommon);
        settings.findViewById(R.id.tv_account_setting).performClick();
        assertEquals(SettingAndBindActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_pwd_lock).performClick();
        Intent gesture = shadowOf(settings).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), gesture.getComponent().getClassName());
        // The lock entry must pass is_init as true; the false default means a missing extra fails
        // the check.
        assertTrue(gesture.getBooleanExtra("is_init", false));

        CompoundButton likePush = settings.findViewById(R.id.switch_button);
        // The start state comes from the user's profile, so the test records it and expects the
        // opposite after one tap.
        boolean wasOn = likePush.isChecked();
        settings.findViewById(R.id.cl_like_push).performClick();
        MineSignIn.settle(3);
        // Only switching off asks for confirmation, so the positive button is tapped only when the
        // switch started on.
        if (wasOn) AccountSecurityTest.tip(settings).findViewById(R.id.btn_positive).performClick();
        MineSignIn.settle(10);
        assertEquals(!wasOn, likePush.isChecked());
        // On is stored as 1 and off as 2, both on the server profile and on the cached user;
        // starting on gives "2" and 2 here.
        assertEquals(wasOn ? "2" : "1", user.profile.get("like_push").getAsString());
        assertEquals(wasOn ? 2 : 1, UserSession.getCurrentUser().getLike_push());

        signOut(settings);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Either a null or an empty access token counts as cleared.
        assertTrue(AccessTokens.getAccessToken() == null || AccessTokens.getAccessToken().isEmpty());
        assertFalse(UserSession.isLoggedIn());
    }

    /** A server logout answered with no data still signs out here and opens the login screen. */
    @Test
    public void signsOutWhenTheServerLogoutSendsNoData() throws Exception {
        MineSignIn.signIn();
        // The logout route now answers null, so the server reply carries no data. The route is
        // replaced before the screen is built, and finally re-registers AuthRoutes so that later
        // tests get the normal logout.
        AppStart.server().route("POST", "api/logout", call -> null);
        try {
            MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MySettingActivity.class)).setup().get();
            MineSignIn.settle(3);
            signOut(settings);
            assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            assertFalse(UserSession.isLoggedIn());
        } finally {
            new AuthRoutes().register(AppStart.server());
        }
    }

    /** Signing out pushes a reply that failed to sync before; the server takes it, and the reply is marked synced. */
    @Test
    public void signingOutMarksAPushedReplySynced() throws Exception {
        MineSignIn.signIn();
        Interaction reply = new Interaction();
        reply.uuid = "logout-reply";
        reply.user_id = UserSession.getUserId();
        reply.content = "hi";
        // Here is_synced of 1 is the state before the push; after sign-out the row is expected to
        // read 0.
        reply.is_synced = 1;
        ManagerHolder.getInteractionStore().save(reply);
        // Recording an insert in the bin log is what gives sign-out a pending change to push.
        ManagerHolder.getBinLogRepository().recordInteractionChange(reply, "insert");
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySettingActivity.class)).setup().get();
        MineSignIn.settle(3);
        signOut(settings);
        assertFalse(UserSession.isLoggedIn());
        // Reading through the DAO by uuid checks the stored row, not the in-memory reply object
        // set up above.
        assertEquals(0, DatabaseManager.getInstance().getDaoSession().getInteractionDao().load("logout-reply").is_synced);
    }

    /** At 640dp the settings page from the Mine tab scrolls to 分享, which opens its page; about us shows the mail address and its row. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void settingsScrollToShareAndAboutUsShowsTheAddress() throws Exception {
        MineSignIn.signIn();
        org.robolectric.android.controller.ActivityController<com.veltenor.note.ui.home.activity.HomeActivity> home = MineSignIn.openMineTab();
        MineSignIn.settle(10);
        // Earlier started intents are cleared so that the next one read is the settings page that
        // the rl_setting tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.get().findViewById(R.id.rl_setting).performClick();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().visible().get();
        MineSignIn.settle(3);
        android.view.View share = settings.findViewById(R.id.tv_third_share_info);
        ((android.widget.ScrollView) settings.findViewById(R.id.tv_back).getParent().getParent()).scrollTo(0, share.getBottom());
        MineSignIn.settle(2);
        int[] at = new int[2];
        share.getLocationOnScreen(at);
        // The row's bottom must fit inside the window. At xhdpi, 640dp is 1280 px, so a row at y
        // 1200 that is 48 px high ends at 1248 and passes.
        assertTrue(share.getHeight() > 0 && at[1] + share.getHeight() <= settings.getWindow().getDecorView().getHeight());
        com.veltenor.note.ui.record.StarMessageTest.screen(settings, "settings-share");
        ScreenTestSupport.tapText(settings.getWindow().getDecorView(), "分享");
        Intent page = shadowOf(settings).getNextStartedActivity();
        // The page opened from 分享 must carry the share article address in BrowserActivity's URL
        // extra.
        assertEquals("https://m.notes-app.example/article/webshow/300", page.getStringExtra(com.veltenor.note.ui.record.activity.BrowserActivity.URL_KEY));

        ScreenTestSupport.tapText(settings.getWindow().getDecorView(), "关于我们");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        MineSignIn.settle(2);
        TextView email = about.findViewById(R.id.tv_email);
        email.getLocationOnScreen(at);
        assertEquals(about.getString(R.string.ddjz_email), email.getText().toString());
        // As with the share row, the email text's bottom edge must lie within the window height.
        assertTrue(at[1] + email.getHeight() <= about.getWindow().getDecorView().getHeight());
        com.veltenor.note.ui.record.StarMessageTest.screen(about, "about-us");
        ScreenTestSupport.tapText(about.getWindow().getDecorView(), "邮箱");
        // The mail intent sits inside EXTRA_INTENT of the started intent, as it does when a
        // chooser wraps it.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.ddjz_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        about.finish();
        settings.finish();
        // The home controller is taken down in lifecycle order: pause, then stop, then destroy.
        home.pause().stop().destroy();
    }
}
