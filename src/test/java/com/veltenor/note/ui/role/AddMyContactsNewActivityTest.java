package com.veltenor.note.ui.role;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.StarRepository;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.network.ApiService;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.activity.AddMyContactsNewActivity;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.presenter.DeleteMemberPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Inviting a friend who was removed from the group chat back in (nothing starts this screen; built and registered). */
@RunWith(RobolectricTestRunner.class)
public class AddMyContactsNewActivityTest {

    @Test
    public void invitesAFriendIntoTheGroup() throws Exception {
        Store.User user = SignIn.newUser();
        ApiService api = RetrofitClient.getInstance().getApiService();
        StarRepository stars = ManagerHolder.getStarRepository();
        // A recommended friend kept through the star editor, sent as RoleInfoPresenter.saveStarRemote sends it.
        UStar friend = JsonUtils.fromJson("{key:'star_id',value:501,star_name:'阿修',star_nick:'阿修',self_nick:'老板',on_line:1,is_friend:1}", UStar.class);
        Map<String, String> map = new HashMap<>();
        map.put("star_info", JsonUtils.toJson(friend));
        map.put("label_id", "");
        map.put("share_img", "0");
        String autokid = api.saveStar(map).blockingFirst().data.uStar.getAutokid();
        // Home reloads the stars (HomePresenter.loadStarList); the member is removed from the group (DeleteMemberActivity).
        stars.saveStars(api.getUserStars().blockingFirst().data.list);
        User before = UserSession.getCurrentUser();
        new DeleteMemberPresenter().deleteMembers(stars.listStarsSql(user.id));
        // Removed once the stars and the user are fetched again; a late user fetch of an earlier test is over by then.
        SignIn.waitFor(() -> stars.listStarsSql(user.id).isEmpty() && UserSession.getCurrentUser() != before);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMyContactsNewActivity.class)
                .putExtra("enter_type", new EnterType(0));
        ActivityController<AddMyContactsNewActivity> page = Robolectric.buildActivity(AddMyContactsNewActivity.class, intent).setup().visible();
        RecyclerView friends = page.get().findViewById(R.id.recyclerView);
        SignIn.waitFor(() -> {
            friends.measure(0, 0);
            friends.layout(0, 0, 1000, 2000);
            return friends.findViewById(R.id.tv_add) != null;
        });
        friends.findViewById(R.id.tv_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("阿修接受了你的进群邀请", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        SignIn.waitFor(() -> user.stars.get(autokid).get("on_line").getAsInt() == 1);
        // The local star goes on line too.
        SignIn.waitFor(() -> stars.listStarsSql(user.id).stream().anyMatch(s -> autokid.equals(s.getAutokid())));
        page.destroy();
    }
}
