package com.veltenor.note.ui.role;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veltenor.note.R;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.role.activity.AddFriendNewActivity;
import com.veltenor.note.ui.role.activity.EditStarInfoNewActivity;
import com.veltenor.note.ui.role.dialog.MultiUStarDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a friend from the star picker's empty view: pick a character, set up the profile, save it to the server. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendNewActivityTest {

    static Store.User userWithCharacter(String selfNick) throws Exception {
        Store.User user = SignIn.newUser();
        JsonObject info = JsonParser.parseString("{key:'star_id',value:379,star_name:'修罗天',star_character:'侠客',"
                + "headimg:'http://img.example/x.png',star_nick:'阿修',role_id:3,sex:1}").getAsJsonObject();
        if (selfNick != null) info.addProperty("self_nick", selfNick);
        JsonObject character = new JsonObject();
        character.addProperty("name", "侠客");
        character.add("star_info", info);
        JsonArray stars = new JsonArray();
        stars.add(character);
        JsonObject theme = new JsonObject();
        theme.add("stars", stars);
        JsonArray themes = new JsonArray();
        themes.add(theme);
        user.extra.add("hot_characters", themes);
        return user;
    }

    /** Opens the list from the empty star picker (no friends yet), taps 选择 on the character and returns the editor it starts. */
    static EditStarInfoNewActivity pickCharacter() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiUStarDialog stars = new MultiUStarDialog(host);
        stars.show();
        RecyclerView empty = stars.findViewById(R.id.recyclerView_UStar);
        empty.measure(0, 0);
        empty.layout(0, 0, 1000, 1000);
        empty.findViewById(R.id.ll_add_star).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        AddFriendNewActivity list = Robolectric.buildActivity(AddFriendNewActivity.class, intent).setup().visible().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        SignIn.waitFor(() -> recycler.getAdapter().getItemCount() == 1 && recycler.findViewById(R.id.tv_label) != null);
        assertEquals("侠客", ((TextView) recycler.findViewById(R.id.tv_label)).getText().toString());
        recycler.findViewById(R.id.tv_add).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditStarInfoNewActivity.class.getName(), edit.getComponent().getClassName());
        return Robolectric.buildActivity(EditStarInfoNewActivity.class, edit).setup().visible().get();
    }

    @Test
    public void picksACharacterAndSavesTheNewFriend() throws Exception {
        Store.User user = userWithCharacter("老板");
        EditStarInfoNewActivity editor = pickCharacter();
        editor.findViewById(R.id.tv_save).performClick();
        SignIn.waitFor(editor::isFinishing);
        assertEquals("添加成功", SignIn.toast());
        JsonObject saved = user.stars.values().iterator().next();
        assertEquals("修罗天", saved.get("star_name").getAsString());
        assertEquals("老板", saved.get("self_nick").getAsString());
    }

    @Test
    public void saveWaitsForWhatTheFriendCallsMe() throws Exception {
        Store.User user = userWithCharacter(null);
        EditStarInfoNewActivity editor = pickCharacter();
        editor.findViewById(R.id.tv_save).performClick();
        assertEquals("请填写TA叫我什么", ShadowToast.getTextOfLatestToast());
        assertTrue(user.stars.isEmpty());
    }

    @Test
    public void aFailedSaveKeepsTheEditorOpen() throws Exception {
        Store.User user = userWithCharacter("老板");
        EditStarInfoNewActivity editor = pickCharacter();
        SignIn.server.dropConnections(true);
        try {
            editor.findViewById(R.id.tv_save).performClick();
            SignIn.waitFor(() -> SignIn.toast() != null && !SignIn.toast().isEmpty());
        } finally {
            SignIn.server.dropConnections(false);
        }
        assertFalse(editor.isFinishing());
        assertTrue(user.stars.isEmpty());
    }
}
