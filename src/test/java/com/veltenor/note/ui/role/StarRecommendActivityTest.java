/*
 * Drives two invitation flows in Robolectric, each for a freshly signed-up user from
 * SignIn.newUser. Each screen is built from the intent the one before it started, taken back with
 * shadowOf(...).getNextStartedActivity(), so every step checks which activity comes next and what
 * it carries. Lists fill asynchronously, so their rows are awaited with SignIn.waitFor before
 * being read or tapped. Both flows end in AddFriendNewActivityTest.saveInEditor, which saves the
 * editor's intent for the user and hands back the saved fields as JSON.
 */
package com.veltenor.note.ui.role;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.role.activity.EditStarInfoNewActivity;
import com.veltenor.note.ui.role.activity.SearchTagActivity;
import com.veltenor.note.ui.role.activity.SelectAvatarActivity;
import com.veltenor.note.ui.role.activity.StarRecommendActivity;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.UStarTransParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Inviting a star of the catalogue from the group chat's add tile: a recommended one, with its avatar picked from the library, or one found by name; either is saved as a friend. */
@RunWith(RobolectricTestRunner.class)
public class StarRecommendActivityTest {

    @Test
    public void invitesARecommendedStarWithAnAvatarFromItsLibrary() throws Exception {
        // Signs up first, because the recommendation and avatar lists are fetched for a signed-in
        // user.
        Store.User user = SignIn.newUser();
        // A bare FragmentActivity is enough to act as the group chat, since only its startActivity
        // call is used.
        FragmentActivity group = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The start helper only builds and fires an intent; the next line takes it from the
        // group's shadow to build the real screen.
        StarRecommendActivity.Companion.start(group, 0, new EnterType(0), "const::friend");
        StarRecommendActivity recommend = Robolectric.buildActivity(StarRecommendActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().visible().get();
        assertEquals("邀请新成员", ((TextView) recommend.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView stars = recommend.findViewById(R.id.recyclerView);
        // Both conditions are needed: the adapter can report an item before the row is bound, and
        // tv_label is only found once a bound row is in the list.
        SignIn.waitFor(() -> stars.getAdapter().getItemCount() >= 1 && stars.findViewById(R.id.tv_label) != null);
        assertEquals("修罗天", ((TextView) stars.findViewById(R.id.tv_label)).getText().toString());
        // Choosing the first row's star opens a confirmation dialog rather than going straight on.
        stars.findViewById(R.id.tv_choose).performClick();
        // Idling the main looper lets the dialog be shown so ShadowDialog.getLatestDialog()
        // returns it.
        ShadowLooper.idleMainLooper();
        // Confirming the dialog is what starts the avatar picker, checked on the next lines.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent pick = shadowOf(recommend).getNextStartedActivity();
        assertEquals(SelectAvatarActivity.class.getName(), pick.getComponent().getClassName());

        SelectAvatarActivity avatars = Robolectric.buildActivity(SelectAvatarActivity.class, pick).setup().visible().get();
        RecyclerView grid = avatars.findViewById(R.id.recyclerView);
        // At least two avatars are needed because the tap below is at position 1, the second one.
        SignIn.waitFor(() -> grid.getAdapter().getItemCount() >= 2);
        // The second avatar is the one whose URL ends in catalogue/head2.png, as the assertion on
        // the editor's parameters shows.
        SignIn.tap(grid, 1);
        Intent edit = shadowOf(avatars).getNextStartedActivity();
        assertEquals(EditStarInfoNewActivity.class.getName(), edit.getComponent().getClassName());
        // The picker passes the chosen star to the editor as a serializable extra under
        // add_ustar_param.
        UStarTransParams params = (UStarTransParams) edit.getSerializableExtra("add_ustar_param");
        // The head image is the storage domain joined with the catalogue path, so the expected
        // value is built from the same domain.
        assertEquals(AppStart.server().storage().domain() + "catalogue/head2.png", params.getStar().getHeadImg());
        assertEquals("修罗天", params.getStar().getStar_name());
        // The recommended star becomes a friend with that avatar once it has names and a role.
        assertEquals(AppStart.server().storage().domain() + "catalogue/head2.png", AddFriendNewActivityTest.saveInEditor(user, edit).get("headimg").getAsString());
    }

    @Test
    public void searchFromTheRecommendationsFindsACharacterToInvite() throws Exception {
        // This flow needs no avatar step: the search result goes straight to the editor after its
        // confirmation.
        Store.User user = SignIn.newUser();
        FragmentActivity group = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StarRecommendActivity.Companion.start(group, 0, new EnterType(0), "const::friend");
        StarRecommendActivity recommend = Robolectric.buildActivity(StarRecommendActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        // Tapping the search box starts the separate search screen instead of letting the user
        // type here.
        recommend.findViewById(R.id.et_search).performClick();
        Intent search = shadowOf(recommend).getNextStartedActivity();
        assertEquals(SearchTagActivity.class.getName(), search.getComponent().getClassName());

        SearchTagActivity searching = Robolectric.buildActivity(SearchTagActivity.class, search).setup().visible().get();
        ((EditText) searching.findViewById(R.id.et_keys)).setText("修罗");
        RecyclerView found = searching.findViewById(R.id.recyclerView);
        // Exactly one match is expected for the typed text, so the single row below is the one
        // asserted on.
        SignIn.waitFor(() -> found.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list binds its rows, without which findViewById cannot find
        // tv_name.
        found.measure(0, 0);
        found.layout(0, 0, 1000, 2000);
        assertEquals("修罗天", ((TextView) found.findViewById(R.id.tv_name)).getText().toString());
        // The create button on the match opens a confirmation dialog, confirmed two lines down
        // after the looper has shown it.
        found.findViewById(R.id.tv_create).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent edit = shadowOf(searching).getNextStartedActivity();
        assertEquals(EditStarInfoNewActivity.class.getName(), edit.getComponent().getClassName());
        // The star passed to the editor keeps the value the search result carried, asserted as
        // 379.
        assertEquals(379, ((UStarTransParams) edit.getSerializableExtra("add_ustar_param")).getStar().getValue());
        // Saving the editor's intent stores the found star's name as the friend's star_name.
        assertEquals("修罗天", AddFriendNewActivityTest.saveInEditor(user, edit).get("star_name").getAsString());
    }
}
