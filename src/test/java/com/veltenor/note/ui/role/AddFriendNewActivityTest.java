/*
 * Robolectric tests of adding a catalogue character as a friend, driven through the screens a user
 * taps. pickCharacter opens MultiUStarDialog on a bare FragmentActivity and follows its empty-list
 * add entry into AddFriendNewActivity. From there it taps the first hot character's add button and
 * builds the EditStarInfoNewActivity that this starts. setNick and pickRole fill that editor
 * through its nickname screen and role dialog, and saveInEditor joins them and reads the saved
 * star back from the server's Store.User. Each test calls SignIn.newUser first, because the checks
 * read that user's stars.
 */
package com.veltenor.note.ui.role;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.login.dialog.SelectRoleDialog;
import com.veltenor.note.ui.role.activity.AddFriendNewActivity;
import com.veltenor.note.ui.role.activity.EditChatMemberNickActivity;
import com.veltenor.note.ui.role.activity.EditStarInfoNewActivity;
import com.veltenor.note.ui.role.bean.RoleIntelligenceWrapper;
import com.veltenor.note.ui.role.dialog.MultiUStarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a friend from the star picker's empty view: pick one of the catalogue's hot characters, set up the profile, save it to the server. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendNewActivityTest {

    /** A name typed on the nickname screen that the editor's row (tv_call: mine for TA, tv_called: TA's for me) opens. */
    static void setNick(EditStarInfoNewActivity editor, int row, String nick) {
        editor.findViewById(row).performClick();
        // The nickname screen is built from the intent the editor recorded, so it receives
        // whatever extras the editor passed.
        EditChatMemberNickActivity nickEditor = Robolectric.buildActivity(EditChatMemberNickActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        ((EditText) nickEditor.findViewById(R.id.et_nick)).setText(nick);
        nickEditor.findViewById(R.id.tv_save).performClick();
    }

    /** Picks the first role that the editor's role dialog offers; returns its id. */
    static int pickRole(EditStarInfoNewActivity editor) throws Exception {
        editor.findViewById(R.id.tv_role).performClick();
        // Runs the pending fragment transaction so that the role dialog is among the fragments
        // listed below.
        ShadowLooper.idleMainLooper();
        SelectRoleDialog dialog = null;
        // Keeps the last SelectRoleDialog found; if none is shown, dialog stays null and the next
        // line throws.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) if (f instanceof SelectRoleDialog) dialog = (SelectRoleDialog) f;
        RecyclerView roles = dialog.getDialog().findViewById(R.id.recycler_role);
        // The roles arrive from the server, so this polls until at least one row exists.
        SignIn.waitFor(() -> roles.getAdapter().getItemCount() > 0);
        SignIn.tap(roles, 0);
        // Reads entry 0 of the adapter's data, the same row tapped above, so the returned id is
        // the role chosen.
        return ((RoleIntelligenceWrapper.RoleIntelligence) ((BaseQuickAdapter<?, ?>) roles.getAdapter()).getData().get(0)).roleId;
    }

    /** Sets up the profile of a catalogue star in the editor the intent opens, as a user does (names, a role), and saves it; returns the star the server keeps. */
    static JsonObject saveInEditor(Store.User user, Intent edit) throws Exception {
        ActivityController<EditStarInfoNewActivity> page = Robolectric.buildActivity(EditStarInfoNewActivity.class, edit).setup().visible();
        setNick(page.get(), R.id.tv_call, "阿修");
        setNick(page.get(), R.id.tv_called, "老板");
        int role = pickRole(page.get());
        page.get().findViewById(R.id.tv_save).performClick();
        // Polls the server's store until the save reaches it.
        SignIn.waitFor(() -> !user.stars.isEmpty());
        page.destroy();
        // A new user holds just this one star, so the first value is the one saved.
        JsonObject saved = user.stars.values().iterator().next();
        assertEquals(role, saved.get("role_id").getAsInt());
        // self_nick carries the tv_called name; the tv_call name "阿修" is not checked here.
        assertEquals("老板", saved.get("self_nick").getAsString());
        return saved;
    }

    /** Opens the list from the empty star picker (no friends yet), taps 选择 on the catalogue's first hot character and returns the editor it starts. */
    static ActivityController<EditStarInfoNewActivity> pickCharacter() throws Exception {
        // A bare FragmentActivity is enough to host the dialog, and the activity it starts is
        // recorded on this host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiUStarDialog stars = new MultiUStarDialog(host);
        stars.show();
        RecyclerView empty = stars.findViewById(R.id.recyclerView_UStar);
        empty.measure(0, 0);
        // Measuring and laying out the list binds its rows, without which findViewById finds no
        // child views.
        empty.layout(0, 0, 1000, 1000);
        empty.findViewById(R.id.ll_add_star).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        AddFriendNewActivity list = Robolectric.buildActivity(AddFriendNewActivity.class, intent).setup().visible().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // Waits for both a row and its bound label, since the hot characters load from the server.
        SignIn.waitFor(() -> recycler.getAdapter().getItemCount() >= 1 && recycler.findViewById(R.id.tv_label) != null);
        assertEquals("修罗天", ((TextView) recycler.findViewById(R.id.tv_label)).getText().toString());
        recycler.findViewById(R.id.tv_add).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditStarInfoNewActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(EditStarInfoNewActivity.class, edit).setup().visible();
    }

    /**
     * Only the tv_called nickname is set before saving, which shows that neither tv_call nor a
     * role is needed to save.
     */
    @Test
    public void picksACharacterAndSavesTheNewFriend() throws Exception {
        Store.User user = SignIn.newUser();
        ActivityController<EditStarInfoNewActivity> page = pickCharacter();
        EditStarInfoNewActivity editor = page.get();
        setNick(editor, R.id.tv_called, "老板");
        editor.findViewById(R.id.tv_save).performClick();
        // The editor finishing is the sign that the save went through.
        SignIn.waitFor(editor::isFinishing);
        assertEquals("添加成功", SignIn.toast());
        JsonObject saved = user.stars.values().iterator().next();
        assertEquals("修罗天", saved.get("star_name").getAsString());
        assertEquals("老板", saved.get("self_nick").getAsString());
        assertEquals(AppStart.server().storage().domain() + "catalogue/star379.png", saved.get("headimg").getAsString());
        page.destroy();
    }

    @Test
    public void saveWaitsForWhatTheFriendCallsMe() throws Exception {
        Store.User user = SignIn.newUser();
        ActivityController<EditStarInfoNewActivity> page = pickCharacter();
        // With no tv_called nickname, the save is refused at once, so the toast is read without
        // waiting.
        page.get().findViewById(R.id.tv_save).performClick();
        assertEquals("请填写TA叫我什么", ShadowToast.getTextOfLatestToast());
        assertTrue(user.stars.isEmpty());
        page.destroy();
    }

    @Test
    public void aFailedSaveKeepsTheEditorOpen() throws Exception {
        Store.User user = SignIn.newUser();
        ActivityController<EditStarInfoNewActivity> page = pickCharacter();
        EditStarInfoNewActivity editor = page.get();
        setNick(editor, R.id.tv_called, "老板");
        // The finally block restores connections even if the wait fails, so later tests meet a
        // working server.
        SignIn.server.dropConnections(true);
        try {
            editor.findViewById(R.id.tv_save).performClick();
            // Waits for any non-empty toast, since the failure message's wording is not checked.
            SignIn.waitFor(() -> SignIn.toast() != null && !SignIn.toast().isEmpty());
        } finally {
            SignIn.server.dropConnections(false);
        }
        // After a failed save the editor stays open and nothing reaches the server.
        assertFalse(editor.isFinishing());
        assertTrue(user.stars.isEmpty());
        page.destroy();
    }
}
