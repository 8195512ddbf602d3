package com.veltenor.note.ui.role;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.veltenor.note.R;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.role.activity.AddFriendActivity;
import com.veltenor.note.ui.role.activity.EditStarInfoNewActivity;
import com.veltenor.note.ui.role.activity.SearchStarActivity;
import com.veltenor.note.ui.role.activity.TheaterRecommendActivity;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.UStarTransParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older add-friend screen (nothing starts it; built and registered): recommended themes from the server, and the star search it opens. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    @Test
    public void listsThemesAndFindsAStarToAdd() throws Exception {
        Store.User user = SignIn.newUser();
        user.extra.add("themes", JsonParser.parseString("[{theme_id:5,theme_name:'古风剧场'}]"));
        user.extra.add("search_stars", JsonParser.parseString("[{name:'修罗天',star_id:379},{name:'小龙女',star_id:380}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class)
                .putExtra(AddFriendActivity.ENTER_TYPE, new EnterType(EnterType.PAGE_FROM_CONTACT));
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class, intent).setup().visible().get();
        RecyclerView themes = activity.findViewById(R.id.recyclerView);
        SignIn.waitFor(() -> {
            themes.measure(0, 0);
            themes.layout(0, 0, 1000, 2000);
            return themes.findViewById(R.id.text_title) != null;
        });
        TextView title = themes.findViewById(R.id.text_title);
        assertEquals("古风剧场", title.getText().toString());
        title.performClick();
        Intent theme = shadowOf(activity).getNextStartedActivity();
        assertEquals(TheaterRecommendActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(5, theme.getIntExtra(AddFriendActivity.THEME_ID, 0));

        activity.findViewById(R.id.et_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchStarActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(EnterType.PAGE_FROM_CONTACT, ((EnterType) search.getSerializableExtra(AddFriendActivity.ENTER_TYPE)).enterType);

        // The search screen finds the star by a part of its name; adding it goes on to the profile editor.
        SearchStarActivity searching = Robolectric.buildActivity(SearchStarActivity.class, search).setup().visible().get();
        EditText keys = searching.findViewById(R.id.et_keys);
        keys.setText("修罗");
        keys.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = searching.findViewById(R.id.search_recycler);
        // The match, then the typed name as a row of its own (no result has exactly that name).
        SignIn.waitFor(() -> found.getAdapter().getItemCount() == 2);
        found.measure(0, 0);
        found.layout(0, 0, 1000, 2000);
        assertEquals("修罗天", ((TextView) found.findViewById(R.id.tv_name)).getText().toString());
        found.findViewById(R.id.tv_item_train_character_apply).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        Intent edit = shadowOf(searching).getNextStartedActivity();
        assertEquals(EditStarInfoNewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("修罗天", ((UStarTransParams) edit.getSerializableExtra("add_ustar_param")).getStar().getStar_name());
    }
}
