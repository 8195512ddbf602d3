/*
 * Runs the last sign-up screen for role id 4, types the two nicknames and saves. It then checks
 * three places the new star must land: the server user's stars map, the local star repository
 * listing, and a lookup by key role_id with value 4. It ends by checking that the screen starts
 * HomeActivity and closes itself. Sign-in has to happen before the activity is built, and settle
 * has to run before any check.
 */
package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.helper.ManagerHolder;
import com.veltenor.note.helper.UserSession;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.home.activity.HomeActivity;
import com.veltenor.note.ui.login.activity.SetRoleInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up's last step (SetRoleInfoPresenter): the first star's names go to the server (saveStar) and are stored. */
@RunWith(RobolectricTestRunner.class)
public class SetRoleInfoTest {

    @Test
    public void savesTheStarOnTheServerAndLocallyThenOpensHome() throws Exception {
        Store.User user = MineSignIn.signIn();
        // The role id put in the extra is the same 4 that the keyed lookup below searches for, so
        // the two values must stay equal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetRoleInfoActivity.class).putExtra("intent_role_id", 4);
        SetRoleInfoActivity activity = Robolectric.buildActivity(SetRoleInfoActivity.class, intent).setup().get();
        EditText call = activity.findViewById(R.id.et_call), called = activity.findViewById(R.id.et_called);

        call.setText("小猪");
        called.setText("宝贝");
        activity.findViewById(R.id.btn_save).performClick();
        MineSignIn.settle(20);

        // Exactly one star is expected, so a save that ran twice would also fail here.
        assertEquals(1, user.stars.size());
        JsonObject star = user.stars.values().iterator().next();
        assertEquals("小猪", star.get("star_nick").getAsString());
        assertEquals(1, star.get("is_friend").getAsInt());
        // listStars reads the local repository, so this passes only if the star was stored on the
        // device as well as sent to the server.
        assertEquals("小猪", ManagerHolder.getStarRepository().listStars(UserSession.getUserId()).get(0).getStar_nick());
        // A role star, keyed as the other star makers key it: found again by its key and value (as inviting it back looks it up).
        assertEquals("role_id", star.get("key").getAsString());
        // The key/value lookup succeeds only when the star is saved with key role_id and the role
        // id taken from the intent.
        assertEquals("小猪", ManagerHolder.getStarRepository().findFriendByTypeAndUser("role_id", 4, UserSession.getUserId()).getStar_nick());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
