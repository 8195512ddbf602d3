package com.veltenor.note.ui.role;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.activity.AddMyContactsNewActivity;
import com.veltenor.note.ui.role.bean.EnterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** Inviting a friend who is not in the group chat yet (nothing starts this screen; built and registered). */
@RunWith(RobolectricTestRunner.class)
public class AddMyContactsNewActivityTest {

    @Test
    public void invitesAFriendIntoTheGroup() throws Exception {
        Store.User user = SignIn.newUser();
        JsonObject star = GroupChatActivityTest.star(user, "941", "阿修");
        star.addProperty("key", "star_id");
        star.addProperty("value", 501);
        star.addProperty("on_line", 0);
        star.addProperty("group_chat_key", "const::friend");
        star.addProperty("headimg", "http://img.example/x.png");
        star.addProperty("self_nick", "老板");
        star.addProperty("bg_img", "");
        // The friend as the last sync left it in the local store.
        ManagerHolder.getStarRepository().saveStars(Collections.singletonList(JsonUtils.fromJson(star.toString(), UStar.class)));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddMyContactsNewActivity.class)
                .putExtra("enter_type", new EnterType(0));
        AddMyContactsNewActivity activity = Robolectric.buildActivity(AddMyContactsNewActivity.class, intent).setup().visible().get();
        RecyclerView friends = activity.findViewById(R.id.recyclerView);
        SignIn.waitFor(() -> {
            friends.measure(0, 0);
            friends.layout(0, 0, 1000, 2000);
            return friends.findViewById(R.id.tv_add) != null;
        });
        friends.findViewById(R.id.tv_add).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("阿修接受了你的进群邀请", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        SignIn.waitFor(() -> "1".equals(user.stars.get("941").get("on_line").getAsString()));
        // The local star goes on line too.
        SignIn.waitFor(() -> ManagerHolder.getStarRepository().listStarsSql(user.id).stream().anyMatch(s -> "941".equals(s.getAutokid())));
    }
}
