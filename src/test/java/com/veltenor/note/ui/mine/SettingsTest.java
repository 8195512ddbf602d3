package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.helper.AccessTokens;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.server.Store;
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

    @Test
    public void opensEntriesSwitchesLikePushAndSignsOut() throws Exception {
        Store.User user = MineSignIn.signIn();
        MySettingActivity settings = Robolectric.buildActivity(MySettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySettingActivity.class)).setup().get();
        MineSignIn.settle(3);

        settings.findViewById(R.id.tv_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        ScreenTestSupport.tapShownToClose(Robolectric.buildActivity(AboutUsActivity.class, about).setup().get(), R.id.backcommon);
        settings.findViewById(R.id.tv_account_setting).performClick();
        assertEquals(SettingAndBindActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.tv_pwd_lock).performClick();
        Intent gesture = shadowOf(settings).getNextStartedActivity();
        assertEquals(GestureActivity.class.getName(), gesture.getComponent().getClassName());
        assertTrue(gesture.getBooleanExtra("is_init", false));

        CompoundButton likePush = settings.findViewById(R.id.switch_button);
        boolean wasOn = likePush.isChecked();
        settings.findViewById(R.id.cl_like_push).performClick();
        MineSignIn.settle(3);
        if (wasOn) AccountSecurityTest.tip(settings).findViewById(R.id.btn_positive).performClick();
        MineSignIn.settle(10);
        assertEquals(!wasOn, likePush.isChecked());
        assertEquals(wasOn ? "2" : "1", user.profile.get("like_push").getAsString());
        assertEquals(wasOn ? 2 : 1, UserSession.getCurrentUser().getLike_push());

        settings.findViewById(R.id.tv_logout).performClick();
        MineSignIn.settle(3);
        AccountSecurityTest.tip(settings).findViewById(R.id.btn_positive).performClick();
        MineSignIn.settle(20);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AccessTokens.getAccessToken() == null || AccessTokens.getAccessToken().isEmpty());
        assertFalse(UserSession.isLoggedIn());
    }
}
