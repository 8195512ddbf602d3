package com.veltenor.note.ui.role;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltenor.note.AppStart;
import com.veltenor.note.R;
import com.veltenor.note.ui.role.activity.AddFriendActivity;
import com.veltenor.note.ui.role.activity.EditStarInfoNewActivity;
import com.veltenor.note.ui.role.activity.SearchStarActivity;
import com.veltenor.note.ui.role.activity.TheaterRecommendActivity;
import com.veltenor.note.ui.role.bean.EnterType;
import com.veltenor.note.ui.role.bean.RecommendFriendWrapper;
import com.veltenor.note.ui.role.bean.UStarTransParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older add-friend screen (nothing starts it; built and registered): the catalogue's themes, and the star search it opens, which finds the catalogue's characters or makes one by name. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActivityTest {

    @Test
    public void listsThemesAndFindsAStarToAdd() throws Exception {
        AddFriendActivity activity = openAsNewUser();
        RecyclerView themes = activity.findViewById(R.id.recyclerView);
        SignIn.waitFor(() -> {
            themes.measure(0, 0);
            themes.layout(0, 0, 1000, 2000);
            return themes.findViewById(R.id.text_title) != null;
        });
        TextView title = themes.findViewById(R.id.text_title);
        assertEquals("古风剧场", title.getText().toString());
        // A row bound to a theme with types, then bound again to one without, shows no tabs of the first.
        RecyclerView.ViewHolder row = themes.getChildViewHolder((android.view.View) title.getParent());
        RecommendFriendWrapper.RecommendTheme shown = (RecommendFriendWrapper.RecommendTheme) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) themes.getAdapter()).getData().get(0);
        shown.themeTypes = com.veltenor.note.library.utils.JsonUtils.parseList("[{tcate_name:'侠客',star_info:[]}]", RecommendFriendWrapper.ThemeType.class);
        themes.getAdapter().bindViewHolder(row, row.getAdapterPosition());
        shown.themeTypes = null;
        themes.getAdapter().bindViewHolder(row, row.getAdapterPosition());
        org.junit.Assert.assertFalse(row.itemView.findViewById(R.id.magic_indicator).isShown());
        title.performClick();
        Intent theme = shadowOf(activity).getNextStartedActivity();
        assertEquals(TheaterRecommendActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(5, theme.getIntExtra(AddFriendActivity.THEME_ID, 0));

        activity.findViewById(R.id.et_search).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchStarActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(EnterType.PAGE_FROM_CONTACT, ((EnterType) search.getSerializableExtra(AddFriendActivity.ENTER_TYPE)).enterType);

        // The search screen finds the star by a part of its name; adding it goes on to the profile editor.
        // The match, then the typed name as a row of its own (no result has exactly that name).
        SearchStarActivity searching = search(search, "修罗", 2);
        // A tap on the screen's bare room (here its title line) hides the keyboard.
        android.view.inputmethod.InputMethodManager keyboard = (android.view.inputmethod.InputMethodManager) searching.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(searching.findViewById(R.id.et_keys), 0);
        com.veltenor.note.ui.mine.ScreenTestSupport.tap(searching.findViewById(R.id.tv_search_title));
        org.junit.Assert.assertFalse(shadowOf(keyboard).isSoftInputVisible());
        RecyclerView found = searching.findViewById(R.id.search_recycler);
        assertEquals("修罗天", ((TextView) found.findViewById(R.id.tv_name)).getText().toString());
        Intent edit = addFirst(searching);
        assertEquals(EditStarInfoNewActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("修罗天", ((UStarTransParams) edit.getSerializableExtra("add_ustar_param")).getStar().getStar_name());
    }

    @Test
    public void aCharacterMadeByNameGetsAnAvatarFromTheLibrary() throws Exception {
        SignIn.newUser();
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchStarActivity.class)
                .putExtra(AddFriendActivity.ENTER_TYPE, new EnterType(EnterType.PAGE_FROM_CONTACT));
        // No character of the catalogue has that name: only the row that makes one.
        Intent edit = addFirst(search(search, "阿福", 1));
        UStarTransParams params = (UStarTransParams) edit.getSerializableExtra("add_ustar_param");
        assertEquals("阿福", params.getStar().getStar_name());
        assertEquals(AppStart.server().storage().domain() + "catalogue/head1.png", params.getStar().getHeadImg());
        // The editor takes the avatar and asks for what is still missing, the character.
        ActivityController<EditStarInfoNewActivity> editor = Robolectric.buildActivity(EditStarInfoNewActivity.class, edit).setup().visible();
        // Its avatar shows (a placeholder until the picture is in), and a tap on it opens the album to change it.
        android.widget.ImageView avatar = editor.get().findViewById(R.id.avatarView);
        org.junit.Assert.assertTrue(avatar.isShown() && avatar.getDrawable() != null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        avatar.performClick();
        assertEquals(com.veltenor.note.ui.album.AlbumActivity.class.getName(), shadowOf(editor.get()).getNextStartedActivity().getComponent().getClassName());
        editor.get().findViewById(R.id.tv_save).performClick();
        assertEquals("请选择性格", SignIn.toast());
        editor.destroy();
    }

    @Test
    public void aCategoryReplyWithNoListLeavesNoRowToTap() throws Exception {
        SignIn.newUser();
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchStarActivity.class)
                .putExtra(AddFriendActivity.ENTER_TYPE, new EnterType(EnterType.PAGE_FROM_CONTACT));
        SearchStarActivity searching = search(search, "修罗", 2);
        // The first category has no list: the rows found before go, and the list no longer shows them.
        searching.showCategories(com.veltenor.note.library.utils.JsonUtils.parseList("[{title:'热门'}]", com.veltenor.note.ui.train.bean.CharacterCategoryWrapper.class));
        org.junit.Assert.assertNotEquals(android.view.View.VISIBLE, searching.findViewById(R.id.search_recycler).getVisibility());
    }

    @Test
    public void aThemePageMadeFromStarsShowsTheirNames() throws Exception {
        AddFriendActivity activity = openAsNewUser();
        com.veltenor.note.table.UStar star = new com.veltenor.note.table.UStar();
        star.setKey(com.veltenor.note.table.UStar.KEY_STAR);
        star.setValue(7);
        star.setStar_name("修罗天");
        com.veltenor.note.ui.role.fragment.RecommendFriendFragment page = com.veltenor.note.ui.role.fragment.RecommendFriendFragment
                .newInstanceFromStars(new EnterType(EnterType.PAGE_FROM_CONTACT), new java.util.ArrayList<>(java.util.Collections.singletonList(star)));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView rows = page.getView().findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("修罗天", ((TextView) rows.findViewById(R.id.tv_label)).getText().toString());
    }

    /** Opens the search screen, searches for the keyword and waits for the rows, laid out. */
    private static SearchStarActivity search(Intent search, String keyword, int rows) throws InterruptedException {
        SearchStarActivity searching = Robolectric.buildActivity(SearchStarActivity.class, search).setup().visible().get();
        EditText keys = searching.findViewById(R.id.et_keys);
        keys.setText(keyword);
        keys.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = searching.findViewById(R.id.search_recycler);
        SignIn.waitFor(() -> found.getAdapter().getItemCount() == rows);
        found.measure(0, 0);
        found.layout(0, 0, 1000, 2000);
        return searching;
    }

    /** Adds the first row found and confirms; returns the screen it starts. */
    private static Intent addFirst(SearchStarActivity searching) throws InterruptedException {
        searching.findViewById(R.id.search_recycler).findViewById(R.id.tv_item_train_character_apply).performClick();
        SignIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        return shadowOf(searching).getNextStartedActivity();
    }

    /** Signs a new user in and opens the add-friend screen with the contacts' entry type. */
    private static AddFriendActivity openAsNewUser() throws Exception {
        SignIn.newUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFriendActivity.class)
                .putExtra(AddFriendActivity.ENTER_TYPE, new EnterType(EnterType.PAGE_FROM_CONTACT));
        return Robolectric.buildActivity(AddFriendActivity.class, intent).setup().visible().get();
    }
}
