/*
 * Tests the keyword search page for one bookkeeping category and the way its result reaches the
 * new-rule screen. setUp signs a user in, stores a rule with two comma-separated words through the
 * API service and opens the search for category 0. The first test filters by typed text and then
 * hands the search's result intent to a new-rule screen through onActivityResult; the second
 * checks that text matching no stored word is offered as it was typed.
 */
package com.veltenor.note.ui.train;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.train.activity.KeywordSearchActivity;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.veltenor.note.ui.mine.ScreenTestSupport.findText;
import static com.veltenor.note.ui.mine.ScreenTestSupport.tapText;
import static com.veltenor.note.ui.mine.ScreenTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching a bookkeeping keyword, as the new-rule screen's keyword popup opens the search for its category. */
@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {
    private KeywordSearchActivity page;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        user = TrainTestUser.signIn();
        Map<String, String> rule = new HashMap<>();
        rule.put("star_id", "503");
        rule.put("target_type", "2");
        rule.put("cate1_id", "0");
        // The two comma-separated words are the ones the search lists, with one of them sharing
        // the character typed in the first test.
        rule.put("word", "记账,早餐");
        rule.put("contents_list", "[{\"text\":\"记好了\",\"type\":\"text\"}]");
        // blockingFirst makes the rule stored before the search page opens and loads its words.
        RetrofitClient.getInstance().getApiService().submitRule(rule).blockingFirst();
        // cate_id 0 matches the rule's cate1_id, so the page searches the category the rule was
        // stored under.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeywordSearchActivity.class).putExtra("cate_id", 0);
        page = Robolectric.buildActivity(KeywordSearchActivity.class, intent).setup().visible().get();
    }

    @Test
    public void typedKeywordFindsMyRulesWordsAndThePickedOneIsReturned() throws Exception {
        // Before anything is typed, the page already lists the rule's words.
        waitUntil(() -> findText(page.findViewById(R.id.search_recycler), "早餐") != null);
        ((EditText) page.findViewById(R.id.et_keys)).setText("记");
        // Typing the character narrows the list: the word without it disappears, while the word
        // containing it stays.
        waitUntil(() -> findText(page.findViewById(R.id.search_recycler), "早餐") == null);
        assertNotNull(findText(page.findViewById(R.id.search_recycler), "记"));
        // Tapping a word finishes the page with RESULT_OK and returns the word under
        // EXTRA_KEYWORD.
        tapText(page.findViewById(R.id.search_recycler), "记账");

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("记账", shadowOf(page).getResultIntent().getStringExtra(KeywordSearchActivity.EXTRA_KEYWORD));

        // The new-rule screen, in the bookkeeping-category mode that opens the search, takes the keyword into its rule's input.
        TrainTestUser.addFriend(user.id, 503, "阿云");
        Intent train = new Intent(RuntimeEnvironment.getApplication(), TrainDaoDaoNewActivity.class)
                .putExtra("isJustTrain", true).putExtra("target_type", 1);
        TrainDaoDaoNewActivity caller = Robolectric.buildActivity(TrainDaoDaoNewActivity.class, train).setup().visible().get();
        // Its keyword box starts with the server's default category, the catalogue's first.
        EditText keywords = caller.findViewById(R.id.et_user_input);
        // The box is filled asynchronously, so its default text is awaited before it is compared.
        waitUntil(() -> keywords.length() > 0);
        assertEquals("收:", keywords.getText().toString());
        // Called directly with the search's result intent and the request code the new-rule screen
        // uses for the search.
        caller.onActivityResult(TrainDaoDaoNewActivity.REQUEST_KEYWORD_SEARCH, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // The box is checked with contains, because it keeps its category prefix alongside the
        // keyword.
        assertTrue(((EditText) caller.findViewById(R.id.et_user_input)).getText().toString().contains("记账"));
    }

    @Test
    public void keywordWithNoMatchIsOfferedAsTyped() throws Exception {
        ((EditText) page.findViewById(R.id.et_keys)).setText("午饭");
        waitUntil(() -> findText(page.findViewById(R.id.search_recycler), "午饭") != null);
        // A single row means the typed text itself is the only thing offered.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) page.findViewById(R.id.search_recycler)).getAdapter().getItemCount());
        tapText(page.findViewById(R.id.search_recycler), "午饭");
        assertEquals("午饭", shadowOf(page).getResultIntent().getStringExtra(KeywordSearchActivity.EXTRA_KEYWORD));
    }
}
