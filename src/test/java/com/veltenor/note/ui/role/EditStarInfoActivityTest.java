/*
 * Opens the older profile editor for a role star arriving from contacts. Saving is refused until
 * my nickname is set. The nickname is then set through the nickname screen the editor launches,
 * and the saved star is read back from the fake server.
 */
package com.veltenor.note.ui.role;

import android.content.Intent;
import android.widget.EditText;

import com.veltenor.note.R;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.role.activity.EditChatMemberNickActivity;
import com.veltenor.note.ui.role.activity.EditStarInfoActivity;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.UStarTransParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older profile editor (nothing starts it; built and registered): my nickname is required, then the friend is saved. */
@RunWith(RobolectricTestRunner.class)
public class EditStarInfoActivityTest {

    @Test
    public void savesOnceMyNicknameIsSet() throws Exception {
        Store.User user = SignIn.newUser();
        // A role star with a name but no self nickname; the saved star_nick is later checked
        // against star_name.
        UStar star = new UStar();
        star.key = UStar.KEY_ROLE;
        star.value = 2;
        star.role_id = 2;
        star.sex = 1;
        star.star_name = "妈妈";
        star.headimg = "http://img.example/m.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditStarInfoActivity.class)
                .putExtra("add_ustar_param", new UStarTransParams(star, new EnterType(EnterType.PAGE_FROM_CONTACT)));
        EditStarInfoActivity editor = Robolectric.buildActivity(EditStarInfoActivity.class, intent).setup().visible().get();
        editor.findViewById(R.id.tv_save).performClick();
        // The first save fails validation because self_nick is still unset.
        assertEquals("请输入我的昵称", SignIn.toast());

        editor.findViewById(R.id.et_called).performClick();
        // Tapping et_called starts the nickname screen, which is built from that recorded intent
        // rather than by filling the editor directly.
        Intent nick = shadowOf(editor).getNextStartedActivity();
        EditChatMemberNickActivity nickEditor = Robolectric.buildActivity(EditChatMemberNickActivity.class, nick).setup().get();
        ((EditText) nickEditor.findViewById(R.id.et_nick)).setText("宝贝");
        nickEditor.findViewById(R.id.tv_save).performClick();

        editor.findViewById(R.id.tv_save).performClick();
        // The save reaches the server asynchronously, so the editor must finish before the store
        // is read.
        SignIn.waitFor(editor::isFinishing);
        // Screens of earlier tests still take the nickname event and toast their own answers, so the save is read on the server.
        assertEquals("宝贝", user.stars.values().iterator().next().get("self_nick").getAsString());
        // star_nick is saved equal to the star_name set above, since none was typed.
        assertEquals("妈妈", user.stars.values().iterator().next().get("star_nick").getAsString());
    }
}
