/*
 * Exercises the group-chat settings screen against the fake server. Stars seeded straight into a
 * Store.User show up as members. The title counts them plus the user, and the member grid ends
 * with an add tile and a remove tile. Tests either build the screen right after SignIn.newUser or
 * run the full onboarding and open the screen from the record feed. Shared helpers open the page,
 * invite from the recommendation screen and look stars up by name. Server calls are asynchronous,
 * so each step waits with SignIn.waitFor before it asserts.
 */
package com.veltenor.note.ui.role;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.bean.User;
import com.veltenor.note.event.PowerRefreshEvent;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.record.StarMessageTest;
import com.veltenor.note.ui.record.fragment.RecordListFragment;
import com.veltenor.note.ui.record.dialog.TipDialog2;
import com.veltenor.note.ui.role.activity.DeleteMemberActivity;
import com.veltenor.note.ui.role.activity.EditChatNameActivity;
import com.veltenor.note.ui.role.activity.EditStarInfoNewActivity;
import com.veltenor.note.ui.role.activity.GroupChatActivity;
import com.veltenor.note.ui.role.activity.SelectAvatarActivity;
import com.veltenor.note.ui.role.activity.StarRecommendActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group chat settings as the record feed opens them: members and cap from the server, renaming, leaving. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    /**
     * Seeds one on-line friend star into the server store, so the screen loads it on its next
     * fetch.
     */
    static JsonObject star(Store.User user, String autokid, String name) {
        JsonObject star = new JsonObject();
        star.addProperty("autokid", autokid);
        star.addProperty("user_id", user.id);
        star.addProperty("star_name", name);
        star.addProperty("star_nick", name);
        star.addProperty("is_friend", 1);
        star.addProperty("on_line", 1);
        // Keyed by autokid, so seeding the same id twice replaces the earlier star.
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
        // Two stars plus the user give a count of 3; a non-VIP user's cap reads 5.
        SignIn.waitFor(() -> title.getText().toString().equals("聊天信息(3)") && limit.getText().toString().equals("5人"));

        activity.findViewById(R.id.tv_chat_name).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditChatNameActivity.class.getName(), edit.getComponent().getClassName());
        // Feeds back the result the name editor would return, without running that screen.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("intent_name", "一家人"));
        TextView name = activity.findViewById(R.id.tv_chat_name);
        SignIn.waitFor(() -> name.getText().toString().equals("一家人"));
        // The new name is also stored on the server profile under chat_group_name.
        assertEquals("一家人", user.profile.get("chat_group_name").getAsString());

        leaveGroup(activity, user);
    }

    /**
     * Leaves through tv_logout and its confirm dialog, then checks that stars 901 and 902 went off
     * line, so the caller must have seeded those ids.
     */
    static void leaveGroup(GroupChatActivity activity, Store.User user) throws Exception {
        activity.findViewById(R.id.tv_logout).performClick();
        // Drains the main looper so the confirmation dialog is showing before it is fetched.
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
        // The user, two stars, the add tile and the remove tile make five items, so index 4 is the
        // remove tile.
        SignIn.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        SignIn.tap(grid, 4);
        Intent intent = shadowOf(group).getNextStartedActivity();

        DeleteMemberActivity delete = Robolectric.buildActivity(DeleteMemberActivity.class, intent).setup().visible().get();
        TextView save = delete.findViewById(R.id.tv_save);
        save.performClick();
        // Saving with nothing ticked only toasts.
        assertEquals("请选择一个或多个成员删除", ShadowToast.getTextOfLatestToast());
        RecyclerView list = delete.findViewById(R.id.recyclerView);
        // Ticks the second listed member; the button label then shows the tick count.
        SignIn.tap(list, 1);
        assertEquals("删除(1)", save.getText().toString());
        save.performClick();
        ShadowLooper.idleMainLooper();
        // Captured so the wait can tell that the user was fetched again after the delete.
        User before = UserSession.getCurrentUser();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // The screen closes, and the user is fetched again.
        SignIn.waitFor(() -> delete.isFinishing() && UserSession.getCurrentUser() != before);
        // The star at position 1 is read from the intent's list rather than assumed; the other
        // seeded star must stay on line.
        String gone = ((java.util.List<UStar>) intent.getSerializableExtra("ustar_list")).get(1).getAutokid();
        assertEquals(0, user.stars.get(gone).get("on_line").getAsInt());
        assertEquals(1, user.stars.get(gone.equals("911") ? "912" : "911").get("on_line").getAsInt());
    }

    @Test
    public void addingStopsAtTheGroupCapUntilTheUserIsVip() throws Exception {
        Store.User user = SignIn.newUser();
        // Five stars, 920 to 924, reach the non-VIP cap of 5.
        for (int i = 0; i < 5; i++) star(user, "92" + i, "星" + i);
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupChatActivity.class)).setup().visible().get();
        RecyclerView grid = group.findViewById(R.id.recyclerView);
        TextView limit = group.findViewById(R.id.tv_chat_limit);
        // Five stars, the user and the two tiles give 8 items, so index 6 is the add tile.
        SignIn.waitFor(() -> grid.getAdapter().getItemCount() == 8 && limit.getText().toString().equals("5人"));
        SignIn.tap(grid, 6);
        // At the cap the add tile starts nothing and shows a TipDialog2 instead.
        assertEquals(null, shadowOf(group).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipDialog2);
        ShadowDialog.getLatestDialog().dismiss();

        // Marking the user VIP on the server and posting PowerRefreshEvent gets the page to show
        // the higher cap of 15.
        SignIn.server.store().setVip(user.phone, true);
        EventBus.getDefault().post(new PowerRefreshEvent(true));
        SignIn.waitFor(() -> limit.getText().toString().equals("15人"));
        SignIn.tap(grid, 6);
        assertEquals(StarRecommendActivity.class.getName(), shadowOf(group).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * From the start: the onboarding's star, and one recommended star of each tab invited from the group page's add tile
     * (the editor shows where each name goes); two removed leave the page and its count, one invited back returns.
     */
    @Test
    public void removedMembersLeaveTheGroupPageAndOneInvitedBackReturns() throws Exception {
        // An 11-digit number starting 1372 with seven zero-padded random digits gives each run a
        // new account.
        String phone = "1372" + String.format("%07d", (int) (Math.random() * 9999999));
        ActivityController<HomeActivity> started = StarMessageTest.onboard(phone, R.id.iv_miao);
        Store.User user = AppStart.server().store().user(phone);
        // Onboarding leaves one star, so the title counts two.
        ActivityController<GroupChatActivity> page = openGroup(started.get(), "聊天信息(2)");
        // Each invite raises the title count by one.
        invite(page.get(), user, 0, "修罗天");
        SignIn.waitFor(() -> title(page.get()).equals("聊天信息(3)"));
        invite(page.get(), user, 1, "小龙女");
        SignIn.waitFor(() -> title(page.get()).equals("聊天信息(4)"));

        // 删除成员 (the last tile): the two recommended stars, confirmed.
        RecyclerView grid = page.get().findViewById(R.id.recyclerView);
        SignIn.tap(grid, 5);
        Intent intent = shadowOf(page.get()).getNextStartedActivity();
        ActivityController<DeleteMemberActivity> delete = Robolectric.buildActivity(DeleteMemberActivity.class, intent).setup().visible();
        java.util.List<UStar> members = (java.util.List<UStar>) intent.getSerializableExtra("ustar_list");
        for (int i = 0; i < members.size(); i++) {
            // Ticks by name, and the tap position is the name's index in the intent's ustar_list.
            if (java.util.Arrays.asList("修罗天", "小龙女").contains(members.get(i).getStar_name())) SignIn.tap(delete.get().findViewById(R.id.recyclerView), i);
        }
        delete.get().findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Removing members also closes the group page, so the test waits for both screens before
        // destroying them.
        SignIn.waitFor(() -> delete.get().isFinishing() && page.get().isFinishing());
        delete.destroy();
        page.destroy();

        // The page opened again from the feed shows the one star left; the removed stay friends.
        ActivityController<GroupChatActivity> again = openGroup(started.get(), "聊天信息(2)");
        // One star, the user and the two tiles make four items.
        assertEquals(4, ((RecyclerView) again.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The onboarding star and both removed stars keep is_friend 1, which makes three.
        assertEquals(3, user.stars.values().stream().filter(s -> s.get("is_friend").getAsInt() == 1).count());
        // The removed star is still a friend, so invite takes the path that only brings it back on
        // line.
        invite(again.get(), user, 0, "修罗天");
        SignIn.waitFor(() -> title(again.get()).equals("聊天信息(3)"));
        again.destroy();
        started.pause().stop().destroy();
    }

    private static String title(GroupChatActivity group) {
        return ((TextView) group.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The group page the feed's 群聊 opens, once it shows the title. */
    private static ActivityController<GroupChatActivity> openGroup(HomeActivity home, String title) throws Exception {
        // In the feed fragment, the first child of the navigation bar opens the group page;
        // fragments of other types are skipped.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordListFragment) ((ViewGroup) f.getView().findViewById(R.id.navigation)).getChildAt(0).performClick();
        }
        ActivityController<GroupChatActivity> page = Robolectric.buildActivity(GroupChatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().visible();
        SignIn.waitFor(() -> title(page.get()).equals(title));
        return page;
    }

    /**
     * Taps the add tile and 选择 on the first star of the recommended tab; a friend off line comes back at once,
     * a new one is set up in the editor (an avatar of its library, both names, a role) and saved.
     */
    private static void invite(GroupChatActivity group, Store.User user, int tab, String name) throws Exception {
        RecyclerView grid = group.findViewById(R.id.recyclerView);
        // The add tile sits second from the end, just before the remove tile.
        int shown = grid.getAdapter().getItemCount();
        SignIn.tap(grid, shown - 2);
        ActivityController<StarRecommendActivity> recommend = Robolectric.buildActivity(StarRecommendActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().visible();
        RecyclerView tabs = recommend.get().findViewById(R.id.recycler_label);
        // Waits for both tabs to load before tapping one.
        SignIn.waitFor(() -> tabs.getAdapter().getItemCount() == 2);
        SignIn.tap(tabs, tab);
        RecyclerView stars = recommend.get().findViewById(R.id.recyclerView);
        // Waits until the first label shown is the expected name, so the tv_choose tapped below
        // belongs to that star.
        SignIn.waitFor(() -> stars.findViewById(R.id.tv_label) != null
                && ((TextView) stars.findViewById(R.id.tv_label)).getText().toString().equals(name));
        // Decided before the tap: a stored star with this name means a returning friend.
        boolean friend = named(user, name) != null;
        stars.findViewById(R.id.tv_choose).performClick();
        if (friend) {
            // The page takes it in from the answer (UStarEvent), while this screen is still open.
            SignIn.waitFor(() -> grid.getAdapter().getItemCount() > shown);
            assertEquals(1, named(user, name).get("on_line").getAsInt());
        } else {
            // For a new star, a confirm dialog leads on to the avatar picker.
            ShadowLooper.idleMainLooper();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
            ActivityController<SelectAvatarActivity> avatars = Robolectric.buildActivity(SelectAvatarActivity.class,
                    shadowOf(recommend.get()).getNextStartedActivity()).setup().visible();
            RecyclerView heads = avatars.get().findViewById(R.id.recyclerView);
            SignIn.waitFor(() -> heads.getAdapter().getItemCount() >= 2);
            // Picks the second avatar, which is why at least two must have loaded.
            SignIn.tap(heads, 1);
            ActivityController<EditStarInfoNewActivity> editor = Robolectric.buildActivity(EditStarInfoNewActivity.class,
                    shadowOf(avatars.get()).getNextStartedActivity()).setup().visible();
            TextView call = editor.get().findViewById(R.id.tv_call);
            TextView called = editor.get().findViewById(R.id.tv_called);
            assertEquals("我叫TA", call.getHint().toString());
            assertEquals("TA叫我", called.getHint().toString());
            // star_nick must later read "阿" plus the name's first character.
            AddFriendNewActivityTest.setNick(editor.get(), R.id.tv_call, "阿" + name.charAt(0));
            AddFriendNewActivityTest.setNick(editor.get(), R.id.tv_called, "老板");
            assertEquals("阿" + name.charAt(0), call.getText().toString());
            AddFriendNewActivityTest.pickRole(editor.get());
            editor.get().findViewById(R.id.tv_save).performClick();
            SignIn.waitFor(editor.get()::isFinishing);
            editor.destroy();
            avatars.destroy();
            assertEquals("阿" + name.charAt(0), named(user, name).get("star_nick").getAsString());
            assertEquals("老板", named(user, name).get("self_nick").getAsString());
        }
        recommend.pause().stop().destroy();
    }

    /**
     * Linear search by star_name that returns the first match in map order, or null; invite treats
     * null as not yet a friend.
     */
    private static JsonObject named(Store.User user, String name) {
        for (JsonObject star : user.stars.values()) {
            if (name.equals(star.get("star_name").getAsString())) return star;
        }
        return null;
    }

    /** From the start with four stars: the grid's second row (add, remove) sits above 群聊名称, whose value opens the name editor. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void withFourStarsTheGridLeavesTheGroupNameClear() throws Exception {
        String phone = "1373" + String.format("%07d", (int) (Math.random() * 9999999));
        ActivityController<HomeActivity> started = StarMessageTest.onboard(phone, R.id.iv_miao);
        Store.User user = AppStart.server().store().user(phone);
        // Three more stars beside the onboarding one make four stars, and a title count of five.
        for (int i = 0; i < 3; i++) star(user, "93" + i, "星" + i);
        ActivityController<GroupChatActivity> page = openGroup(started.get(), "聊天信息(5)");
        RecyclerView grid = page.get().findViewById(R.id.recyclerView);
        // The user, four stars and the two tiles make seven views, which must all be laid out
        // before positions are measured.
        SignIn.waitFor(() -> grid.getChildCount() == 7);
        View label = com.veltenor.note.ui.mine.ScreenTestSupport.findText(page.get().getWindow().getDecorView(), "群聊名称");
        int[] gridAt = new int[2], labelAt = new int[2];
        grid.getLocationOnScreen(gridAt);
        label.getLocationOnScreen(labelAt);
        // The last cell ends inside the grid, and the grid ends above the label, so the two do not
        // overlap.
        assertTrue(grid.getChildAt(6).getBottom() <= grid.getHeight() && gridAt[1] + grid.getHeight() <= labelAt[1]);
        // Each cell: the avatar, then its name under it on one line (the user's own, a phone number, too).
        for (int i = 0; i < 7; i++) {
            View cell = grid.getChildAt(i);
            TextView name = cell.findViewById(R.id.tv_member_name);
            // The avatar's bottom is at or above the top of the name.
            assertTrue(cell.findViewById(R.id.img_member_avatar).getBottom() <= name.getTop());
            assertEquals(1, name.getLineCount());
        }
        StarMessageTest.screen(page.get(), "group-four-stars");
        page.get().findViewById(R.id.tv_chat_name).performClick();
        assertEquals(EditChatNameActivity.class.getName(), shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());
        page.pause().stop().destroy();
        started.pause().stop().destroy();
    }
}
