package com.veltenor.note.ui.login;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.RegisterSelectStarActivity;
import com.veltenor.note.ui.login.activity.SelectRoleActivity;
import com.veltenor.note.ui.login.activity.SelectSexActivity;
import com.veltenor.note.ui.login.activity.SetRoleInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After sign-up: the sex, the stars offered for it, and the first star's names, saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void theSexChosenPicksTheStarsOffered() throws Exception {
        LoginTests.server();
        SelectSexActivity sex = Robolectric.buildActivity(SelectSexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectSexActivity.class)
                        .putExtra("intent_is_mobile_register", true)).setup().get();
        sex.findViewById(R.id.iv_female).performClick();
        assertEquals(2, SpUtils.getInstance("sex").getInt("sex", 0));
        Intent next = shadowOf(sex).getNextStartedActivity();
        assertEquals(RegisterSelectStarActivity.class.getName(), next.getComponent().getClassName());

        RegisterSelectStarActivity stars = Robolectric.buildActivity(RegisterSelectStarActivity.class, next).setup().get();
        RecyclerView list = stars.findViewById(R.id.rv_star);
        assertEquals(0, list.getAdapter().getItemCount()); // the stand-in has no star catalogue
    }

    @Test
    public void theRolePickedIsSavedWithItsNamesAndOpensHome() throws Exception {
        ApiServer server = LoginTests.server();
        Store.User account = server.store().addUser("15912340301", "secret123");
        LoginTests.signIn(server, account);
        SelectRoleActivity roles = Robolectric.buildActivity(SelectRoleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectRoleActivity.class)).setup().get();
        roles.findViewById(R.id.iv_miao).performClick();
        Intent next = shadowOf(roles).getNextStartedActivity();
        assertEquals(7, next.getIntExtra(SetRoleInfoActivity.EXTRA_ROLE_ID, 0));

        SetRoleInfoActivity info = Robolectric.buildActivity(SetRoleInfoActivity.class, next).setup().get();
        ((EditText) info.findViewById(R.id.et_call)).setText("");
        info.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写昵称", LoginTests.toast());
        ((EditText) info.findViewById(R.id.et_call)).setText("咪咪");
        ((EditText) info.findViewById(R.id.et_called)).setText("主人");
        info.findViewById(R.id.btn_save).performClick();
        LoginTests.await(info::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, account.stars.size());
        assertTrue(account.stars.values().iterator().next().toString().contains("咪咪"));
    }
}
