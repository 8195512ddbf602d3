package com.veltenor.note.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.login.activity.AreaMobileActivity;
import com.veltenor.note.ui.login.activity.ForgetPwdActivity;
import com.veltenor.note.ui.login.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resetting a forgotten password by SMS code, and picking the area dialling code on the way. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes the next click once the main looper ran
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void picksTheAreaCodeOfTheRowTapped() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)).setup().get();
        click(forget, R.id.tv_area_number);
        Intent pick = shadowOf(forget).getNextStartedActivityForResult().intent;
        AreaMobileActivity area = Robolectric.buildActivity(AreaMobileActivity.class, pick).setup().get();
        RecyclerView list = area.findViewById(R.id.rv_area);
        for (int i = 0; i < 50 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            list.measure(0, 0);
            list.layout(0, 0, 360, 640);
        }
        assertEquals(4, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        assertTrue(area.isFinishing());
        shadowOf(forget).receiveResult(pick, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("+852", ((TextView) forget.findViewById(R.id.tv_area_number)).getText().toString());
    }

    @Test
    public void resetsThePasswordWithTheCodeSent() throws Exception {
        ApiServer server = LoginTests.server();
        Store.User user = server.store().addUser("15912340201", "oldpass123");
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForgetPwdActivity.class)).setup().get();
        click(forget, R.id.tv_send_code);
        assertEquals(com.veltenor.note.constant.AppConstants.MOBILE_EMPTY_TIP, LoginTests.toast());
        type(forget, R.id.et_mobile, "15912340201");
        click(forget, R.id.tv_send_code);
        LoginTests.await(() -> server.store().issuedCode("15912340201") != null);

        type(forget, R.id.et_code, server.store().issuedCode("15912340201"));
        type(forget, R.id.et_pwd, "newpass123");
        click(forget, R.id.btn_reset_pwd);
        assertEquals("请输入正确的确认密码", LoginTests.toast());
        type(forget, R.id.et_pwd_again, "newpass123");
        click(forget, R.id.btn_reset_pwd);
        LoginTests.await(forget::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(forget).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.store().checkPassword(user, "newpass123"));
    }
}
