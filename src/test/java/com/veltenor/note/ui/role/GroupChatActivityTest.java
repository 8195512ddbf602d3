package com.veltenor.note.ui.role;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.event.PowerRefreshEvent;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.record.dialog.TipDialog2;
import com.veltenor.note.ui.role.activity.DeleteMemberActivity;
import com.veltenor.note.ui.role.activity.EditChatNameActivity;
import com.veltenor.note.ui.role.activity.GroupChatActivity;
import com.veltenor.note.ui.role.activity.StarRecommendActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group chat settings as the record feed opens them: members and cap from the server, renaming, leaving. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    static JsonObject star(Store.User user, String autokid, String name) {
        JsonObject star = new JsonObject();
        star.addProperty("autokid", autokid);
        star.addProperty("user_id", user.id);
        star.addProperty("star_name", name);
        star.addProperty("star_nick", name);
        star.addProperty("is_friend", 1);
        star.addProperty("on_line", 1);
        user.stars.put(autokid, star);
        return star;
    }

    @Test
    public void showsMembersRenamesAndLeavesTheGroup() throws Exception {
        Store.User user = SignIn.newUser();
        star(user, "901", "小明");
        star(user, "902", "小红");
        GroupChatActivity activity = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        TextView limit = activity.findViewById(R.id.tv_chat_limit);
        SignIn.waitFor(() -> title.getText().toString().equals("聊天信息(3)") && limit.getText().toString().equals("5人"));

        activity.findViewById(R.id.tv_chat_name).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditChatNameActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("intent_name", "一家人"));
        TextView name = activity.findViewById(R.id.tv_chat_name);
        SignIn.waitFor(() -> name.getText().toString().equals("一家人"));
        assertEquals("一家人", user.profile.get("chat_group_name").getAsString());

        leaveGroup(activity, user);
    }

    static void leaveGroup(GroupChatActivity activity, Store.User user) throws Exception {
        activity.findViewById(R.id.tv_logout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        SignIn.waitFor(activity::isFinishing);
        assertEquals("已退出记账群", SignIn.toast());
        assertEquals(0, user.stars.get("901").get("on_line").getAsInt());
        assertEquals(0, user.stars.get("902").get("on_line").getAsInt());
    }

    @Test
    public void removesTheChosenMember() throws Exception {
        Store.User user = SignIn.newUser();
        star(user, "911", "小明");
        star(user, "912", "小红");
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)).setup().visible().get();
        RecyclerView grid = group.findViewById(R.id.recyclerView);
        SignIn.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        SignIn.tap(grid, 4);
        Intent intent = shadowOf(group).getNextStartedActivity();

        DeleteMemberActivity delete = Robolectric.buildActivity(DeleteMemberActivity.class, intent).setup().visible().get();
        TextView save = delete.findViewById(R.id.tv_save);
        save.performClick();
        assertEquals("请选择一个或多个成员删除", ShadowToast.getTextOfLatestToast());
        RecyclerView list = delete.findViewById(R.id.recyclerView);
        SignIn.tap(list, 1);
        assertEquals("删除(1)", save.getText().toString());
        save.performClick();
        ShadowLooper.idleMainLooper();
        User before = UserSession.getCurrentUser();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The screen closes, and the user is fetched again.
        SignIn.waitFor(() -> delete.isFinishing() && UserSession.getCurrentUser() != before);
        String gone = ((java.util.List<UStar>) intent.getSerializableExtra("ustar_list")).get(1).getAutokid();
        assertEquals(0, user.stars.get(gone).get("on_line").getAsInt());
        assertEquals(1, user.stars.get(gone.equals("911") ? "912" : "911").get("on_line").getAsInt());
    }

    @Test
    public void addingStopsAtTheGroupCapUntilTheUserIsVip() throws Exception {
        Store.User user = SignIn.newUser();
        for (int i = 0; i < 5; i++) star(user, "92" + i, "星" + i);
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)).setup().visible().get();
        RecyclerView grid = group.findViewById(R.id.recyclerView);
        TextView limit = group.findViewById(R.id.tv_chat_limit);
        SignIn.waitFor(() -> grid.getAdapter().getItemCount() == 8 && limit.getText().toString().equals("5人"));
        SignIn.tap(grid, 6);
        assertEquals(null, shadowOf(group).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog2);
        ShadowDialog.getLatestDialog().dismiss();

        SignIn.server.store().setVip(user.phone, true);
        EventBus.getDefault().post(new PowerRefreshEvent(true));
        SignIn.waitFor(() -> limit.getText().toString().equals("15人"));
        SignIn.tap(grid, 6);
        assertEquals(StarRecommendActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
    }
}
