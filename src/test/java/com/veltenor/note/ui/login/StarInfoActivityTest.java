/*
 * Tests the star detail screen, opened through StarInfoActivity.start from another activity as the
 * chat does. It shows the star's name and nickname. Accepting its friend request, after a
 * confirmation dialog, sets is_friend to 1 in the server row and hides the button. After
 * onboarding through the sign-up star list, a different role picked in SelectRoleDialog is saved
 * on the server with numeric fields still numbers, and the Home feed later shows that role's
 * greeting. Server rows are JsonObjects in the account's stars map, so assertions read them
 * directly. Each test drives its activity controllers to destroy at the end.
 */
package com.veltenor.note.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.dialog.SelectRoleDialog;
import com.veltenor.note.ui.record.StarMessageTest;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.activity.RegisterSelectStarActivity;
import com.veltenor.note.ui.login.activity.SelectSexActivity;
import com.veltenor.note.ui.login.activity.StarInfoActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A star's detail, opened from the chat as RecordClickHandler does: accepting its friend request is saved; a new
 * role is saved with the star's fields in their JSON types, and the star greets in it.
 */
@RunWith(RobolectricTestRunner.class)
public class StarInfoActivityTest {

    @Test
    public void acceptingTheFriendRequestSavesTheStar() throws Exception {
        ApiServer server = LoginTests.server();
        Store.User account = server.store().addUser("15912340501", "secret123");
        JsonObject row = new JsonObject();
        row.addProperty("autokid", "s1");
        row.addProperty("is_friend", 0);
        // The server row shares autokid "s1" with the UStar below, so accepting updates this same
        // object, which the test then reads.
        account.stars.put("s1", row);
        LoginTests.signIn(server, account);
        UStar star = new UStar();
        star.setAutokid("s1");
        star.setStar_name("小红");
        star.setStar_nick("红红");
        star.setRole_id(7);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        StarInfoActivity.start(chat, star, new EnterType(0));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        // The controller is kept so the screen can be driven through pause, stop and destroy at
        // the end.
        ActivityController<StarInfoActivity> screen = Robolectric.buildActivity(StarInfoActivity.class, intent).setup();
        StarInfoActivity info = screen.get();
        assertEquals("小红", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        // The name field shows star_nick, while the title shows star_name.
        assertEquals("红红", ((TextView) info.findViewById(R.id.et_call)).getText().toString());

        info.findViewById(R.id.tv_add_friend).performClick();
        // Idling lets the confirmation TipDialog attach before it is looked up.
        ShadowLooper.idleMainLooper();
        LoginTests.dialog(info, TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
        LoginTests.await(() -> "保存成功".equals(LoginTests.toast()));
        // getAsString gives "1" whether the server stored the number 1 or the string "1".
        assertEquals("1", row.get("is_friend").getAsString());
        assertEquals(View.GONE, info.findViewById(R.id.tv_add_friend).getVisibility());
        screen.pause().stop().destroy();
    }

    @Test
    public void theRolePickedIsSavedAndTheStarGreetsInItInTheFeed() throws Exception {
        ApiServer server = LoginTests.server();
        // The phone is "1591234" plus 600 + nanoTime % 1000, padded to four digits. With nanoTime
        // ending in 123 that gives 15912340723. The range 0600 to 1599 keeps clear of the fixed
        // numbers the other tests use.
        String phone = "1591234" + String.format("%04d", 600 + (int) (System.nanoTime() % 1000));
        // A star of the sign-up's list (a role star keeps its role): 添加 on the catalogue's first one, then 好的.
        ActivityController<HomeActivity> started = StarMessageTest.onboard(phone, () -> {
            // This callback drives the sign-up choices inside StarMessageTest.onboard and returns
            // the star-list controller.
            SelectSexActivity sex = Robolectric.buildActivity(SelectSexActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    SelectSexActivity.class).putExtra("intent_is_mobile_register", true)).setup().get();
            sex.findViewById(R.id.iv_female).performClick();
            ActivityController<RegisterSelectStarActivity> stars = Robolectric.buildActivity(RegisterSelectStarActivity.class,
                    shadowOf(sex).getNextStartedActivity()).setup();
            RecyclerView list = stars.get().findViewById(R.id.rv_star);
            LoginTests.showRows(list);
            // Taps the choose button on the first star, then confirms the dialog that follows.
            list.getChildAt(0).findViewById(R.id.tv_choose).performClick();
            ShadowLooper.idleMainLooper();
            LoginTests.dialog(stars.get(), TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
            return stars;
        });
        HomeActivity home = started.get();
        // The onboarded star is read from the local repository for the session's user.
        UStar star = ManagerHolder.getStarRepository().listStars(UserSession.getUserId()).get(0);
        StarInfoActivity.start(home, star, new EnterType(0));
        Intent intent = shadowOf(home).getNextStartedActivity();
        while (!StarInfoActivity.class.getName().equals(intent.getComponent().getClassName())) intent = shadowOf(home).getNextStartedActivity();
        ActivityController<StarInfoActivity> screen = Robolectric.buildActivity(StarInfoActivity.class, intent).setup();
        StarInfoActivity info = screen.get();

        info.findViewById(R.id.rl_role).performClick();
        // The role dialog loads its roles asynchronously, so the test waits for it and then lays
        // its list out.
        LoginTests.await(() -> LoginTests.dialog(info, SelectRoleDialog.class) != null);
        RecyclerView roles = LoginTests.dialog(info, SelectRoleDialog.class).getDialog().findViewById(R.id.recycler_role);
        LoginTests.showRows(roles);
        int row = 0;
        // Skips rows that carry the star's current role, so the pick is a real change. Child and
        // data indexes match because the freshly laid-out list starts at position 0.
        while (((RoleIntelligenceWrapper.RoleIntelligence) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) roles.getAdapter())
                .getData().get(row)).roleId == star.getRole_id()) row++;
        int role = ((RoleIntelligenceWrapper.RoleIntelligence) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) roles.getAdapter()).getData().get(row)).roleId;
        roles.getChildAt(row).performClick();
        LoginTests.await(() -> "保存成功".equals(LoginTests.toast()));

        JsonObject saved = server.store().user(phone).stars.get(star.getAutokid());
        assertEquals(role, saved.get("role_id").getAsInt());
        // on_line must still be a JSON number, not text, after the save.
        assertEquals(true, saved.get("on_line").getAsJsonPrimitive().isNumber());
        // Read back as Home reads the stars: the fields keep their types.
        assertEquals(role, RetrofitClient.getInstance().getApiService().getUserStars().blockingFirst().data.list.get(0).getRole_id());
        // The greeting expected for the new role comes from StarMessageTest.roleLines. The test
        // then waits until a feed record on Home contains it.
        String greeting = StarMessageTest.roleLines(role).get("greeting").getAsString();
        StarMessageTest.awaitLog(home.findViewById(R.id.records_recycler), log -> log.value != null && log.value.contains(greeting));
        screen.pause().stop().destroy();
        // Both controllers are driven to destroy, so neither screen outlives the test.
        started.pause().stop().destroy();
    }
}
