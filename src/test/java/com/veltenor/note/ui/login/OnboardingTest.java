/*
 * Walks the screens after sign-up against the server that LoginTests.server() starts from
 * AppStart. Choosing a sex stores it and opens a star list loaded from that server. Picking a role
 * and giving it names saves a star on the account and opens Home, and a later password login then
 * also lands on Home. A library avatar carries its storage URL on to the names screen. Each screen
 * is built from the intent the previous one started, so every step checks where the flow really
 * goes. Accounts are created and signed in before any screen is built, because the screens read
 * the stored tokens and session.
 */
package com.veltenor.note.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.ApiServer;
import com.veltenor.note.router.StarAddHandler;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.LoginActivity;
import com.veltenor.note.ui.login.activity.RegisterSelectAvatarActivity;
import com.veltenor.note.ui.login.activity.RegisterSelectStarActivity;
import com.veltenor.note.ui.login.activity.SelectRoleActivity;
import com.veltenor.note.ui.login.activity.SelectSexActivity;
import com.veltenor.note.ui.login.activity.SetRoleInfoActivity;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.UStarTransParams;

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
        // This must run before any activity is built, because it initialises AppUtils with the
        // Robolectric application and turns toasts on, and the assertions below read those toasts.
        LoginTests.server();
        SelectSexActivity sex = Robolectric.buildActivity(SelectSexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectSexActivity.class)
                        .putExtra("intent_is_mobile_register", true)).setup().get();
        sex.findViewById(R.id.iv_female).performClick();
        // The female icon stores 2 under "sex". The fallback 0 is what a missing value reads as,
        // so a tap that saved nothing fails here.
        assertEquals(2, SpUtils.getInstance("sex").getInt("sex", 0));
        // getNextStartedActivity pops the recorded intent, and building the next screen from it
        // carries the extras forward unchanged.
        Intent next = shadowOf(sex).getNextStartedActivity();
        assertEquals(RegisterSelectStarActivity.class.getName(), next.getComponent().getClassName());

        RegisterSelectStarActivity stars = Robolectric.buildActivity(RegisterSelectStarActivity.class, next).setup().get();
        RecyclerView list = stars.findViewById(R.id.rv_star);
        // The list starts empty and fills when the server answers off the main thread. await
        // retries up to 300 times, 50 ms apart, until exactly 2 rows exist.
        LoginTests.await(() -> list.getAdapter().getItemCount() == 2); // the server catalogue's sign-up stars
        // Adapter rows alone give no child views. showRows measures and lays out the list until
        // children exist, so getChildAt(0) below is not null.
        LoginTests.showRows(list);
        // The guard and heat numbers come from the server catalogue's first sign-up star, as that
        // row formats them.
        assertEquals("守护 36  热度 1.2万", ((TextView) list.getChildAt(0).findViewById(R.id.tv_guard)).getText().toString());
    }

    @Test
    public void theRolePickedIsSavedWithItsNamesAndOpensHome() throws Exception {
        ApiServer server = LoginTests.server();
        Store.User account = server.store().addUser("15912340301", "secret123");
        LoginTests.signIn(server, account);
        SelectRoleActivity roles = Robolectric.buildActivity(SelectRoleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectRoleActivity.class)).setup().get();
        // That icon must start SetRoleInfoActivity with role id 7. The fallback 0 would expose a
        // missing extra.
        roles.findViewById(R.id.iv_miao).performClick();
        Intent next = shadowOf(roles).getNextStartedActivity();
        assertEquals(7, next.getIntExtra(SetRoleInfoActivity.EXTRA_ROLE_ID, 0));

        SetRoleInfoActivity info = Robolectric.buildActivity(SetRoleInfoActivity.class, next).setup().get();
        ((EditText) info.findViewById(R.id.et_call)).setText("");
        // An empty nickname is refused before any request, so the toast is read at once, with no
        // waiting.
        info.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写昵称", LoginTests.toast());
        ((EditText) info.findViewById(R.id.et_call)).setText("咪咪");
        ((EditText) info.findViewById(R.id.et_called)).setText("主人");
        info.findViewById(R.id.btn_save).performClick();
        // Saving is a server call, and the screen finishes only after the answer is handled on the
        // main looper. The next intent is read only after that.
        LoginTests.await(info::isFinishing);
        Intent home = shadowOf(info).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // account.stars is the server's map for this user. One entry holding the nickname shows
        // that the save reached the server.
        assertEquals(1, account.stars.size());
        assertTrue(account.stars.values().iterator().next().toString().contains("咪咪"));

        // Home reloads the stars from the server (HomePresenter.loadStarList): the star saved and the one read back are one row.
        ManagerHolder.getStarRepository().saveStars(RetrofitClient.getInstance().getApiService().getUserStars().blockingFirst().data.list);
        // saveStars is fed the server list directly by a blocking call, rather than running
        // HomePresenter. A count of 1 for account.id means nothing was duplicated.
        assertEquals(1, ManagerHolder.getStarRepository().listStars(account.id).size());

        // With a star saved, a later password login goes straight to Home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.iv_agreement).performClick();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("15912340301");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret123");
        Thread.sleep(600); // the button takes one tap each 500 ms
        login.findViewById(R.id.btn_login).performClick();
        // Login answers arrive asynchronously. Because the account now owns a star, the finished
        // screen starts Home rather than the onboarding screens.
        LoginTests.await(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAvatarPickedFromTheLibraryGoesOnToTheStarsNames() throws Exception {
        ApiServer server = LoginTests.server();
        Store.User account = server.store().addUser("15912340302", "secret123");
        LoginTests.signIn(server, account);
        // An empty UStar marked as coming from the register page. The avatar pick fills its head
        // image.
        UStarTransParams params = new UStarTransParams(new UStar(), new EnterType(EnterType.PAGE_FROM_REGISTER));
        // Asks StarAddHandler for the library avatars. The intent it starts is then used to build
        // RegisterSelectAvatarActivity.
        params.setOpenLib(true);
        // StarAddHandler needs an Activity to start from. A plain one is enough, since only the
        // intent it starts is read.
        Activity stars = Robolectric.buildActivity(Activity.class).setup().get();
        new StarAddHandler().startAvatarSelect(stars, params);

        RegisterSelectAvatarActivity avatar = Robolectric.buildActivity(RegisterSelectAvatarActivity.class,
                shadowOf(stars).getNextStartedActivity()).setup().get();
        RecyclerView grid = avatar.findViewById(R.id.recyclerView);
        // The avatars arrive from the network or a file, so the grid is laid out until its first
        // cell exists.
        LoginTests.showRows(grid);
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(avatar).getNextStartedActivity();
        assertEquals(SetRoleInfoActivity.class.getName(), next.getComponent().getClassName());
        // The params travel as a Serializable extra. The copy read back from the intent, not the
        // local params, holds the chosen image.
        UStarTransParams picked = (UStarTransParams) next.getSerializableExtra(SetRoleInfoActivity.EXTRA_PARAMS);
        // The first cell's head image is the storage domain joined directly with
        // "catalogue/head1.png".
        assertEquals(AppStart.server().storage().domain() + "catalogue/head1.png", picked.getStar().getHeadImg());
    }
}
