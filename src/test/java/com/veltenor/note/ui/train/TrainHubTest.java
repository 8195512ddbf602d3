/*
 * Exercises the train-and-review hub, TrainAndReviewActivity, against the server that
 * AppStart.server() exposes. Rules submitted for the signed-in user show in the hub's list with
 * their replies. Their rows open the reply detail, the add-reply screen, the rule screen and the
 * rule dialog. Other tests cover a failed next-page load and its retry, the new-rule screen's
 * default topic and category, the review tab with a friend to guard, layout against the train
 * button, contrast on the review banner, avatar placeholders and the title's first-open text.
 * setUp signs in a user with friend 502 before each test, and each test reads that user's stored
 * rules and extras through the Store.User it holds.
 */
package com.veltenor.note.ui.train;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.network.RetrofitClient;
import com.veltenor.note.server.Store;
import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.train.activity.AddCorpusActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;
import com.veltenor.note.ui.train.activity.TrainRecordDetailActivity;
import com.veltenor.note.ui.train.activity.TrainRuleActivity;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.mine.ScreenTestSupport;
import com.veltenor.note.ui.train.bean.AddCorpus;
import com.veltenor.note.ui.train.dialog.TrainRecordDialog;
import com.veltenor.note.ui.train.fragment.ReviewRecordFragment;
import com.veltenor.note.ui.train.fragment.TrainMainFragment;
import com.veltenor.note.ui.train.fragment.TrainRecordFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The train and review hub as the Mine tab opens it: my counts, my rules and their replies, a reply's detail. */
@RunWith(RobolectricTestRunner.class)
public class TrainHubTest {
    /**
     * The signed-in user's server record; its rules and extra are read directly to check what the
     * screens sent.
     */
    private Store.User user;
    /**
     * The friend with id 502; the guard tests expect this id back in audit_guard.
     */
    private UStar friend;

    @After
    public void closeReviewScreens() {
        TrainTestUser.closeReviewScreens();
    }

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        user = TrainTestUser.signIn();
        friend = TrainTestUser.addFriend(user.id, 502, "小鱼");
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myRuleShowsWithItsReplyAndOpensTheReplyDetail() throws Exception {
        // Puts one rule on the server for the user: its reply reads 早上好呀, and the add-reply screen
        // later reads its keywords back as 开心,早安.
        TrainTestUser.submitMorningRule();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class)
                .putExtra("intent_is_show_review_dot", true);
        Activity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, intent).setup().visible().get();
        RecyclerView list = hub.findViewById(R.id.recyclerView);
        // Rows arrive from the server after setup, so the test waits first for more than one item
        // and then for the reply text itself.
        TrainTestUser.await(() -> list.getAdapter().getItemCount() > 1);
        TrainTestUser.await(() -> withText(list, "早上好呀") != null);
        // One submitted rule gives a pass count of 1 in the header.
        assertEquals("1", ((TextView) hub.findViewById(R.id.tv_audit_pass_count)).getText().toString());

        ((View) withText(list, "早上好呀").getParent()).findViewById(R.id.cl_main).performClick();
        // The row is found as the parent of the reply's text view, and its cl_main takes the tap;
        // the intent that tap started is then read back.
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(TrainRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // intent_is_last_content is read with a default of false, so the true must come from the
        // hub.
        assertEquals(true, detail.getBooleanExtra("intent_is_last_content", false));

        // The rule's "添加" opens the add-reply screen for that rule.
        withText(list, "添加").performClick();
        Intent add = shadowOf(hub).getNextStartedActivity();
        assertEquals(AddCorpusActivity.class.getName(), add.getComponent().getClassName());
        // The AddCorpus extra must carry the id the server gave the rule, so the add-reply screen
        // works on that rule.
        assertEquals(user.rules.get(0).get("rule_id").getAsInt(), ((AddCorpus) add.getSerializableExtra("AddCorpus")).ruleId);
        // It shows the rule's topic and keywords, read back from the server's rule.
        AddCorpusActivity adding = Robolectric.buildActivity(AddCorpusActivity.class, add).setup().visible().get();
        // The keyword box joins topic and keyword with an ASCII comma; the detail later shows them
        // with a full-width comma after 话题:.
        assertEquals("开心,早安", ((TextView) adding.findViewById(R.id.et_user_input)).getText().toString().trim());
        // The reply's picture, voice and aside buttons show on the screen; no video yet, so no cover.
        for (int id : new int[]{R.id.img_upload_pic, R.id.img_upload_record, R.id.img_upload_aside}) {
            com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(adding.findViewById(id));
            org.junit.Assert.assertNotNull(((android.widget.ImageView) adding.findViewById(id)).getDrawable());
        }
        assertEquals(View.GONE, adding.findViewById(R.id.iv_cover).getVisibility());
        // Its rule link opens the rule screen, whose picture shows at full width and scrolls.
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(adding.findViewById(R.id.tv_rule));
        // (a tap before the rule's wrapper has come from the server finds none: the test waits for it as a user would)
        TrainTestUser.await(() -> org.robolectric.util.ReflectionHelpers.getField(adding, "daoDaoWrapper") != null);
        adding.findViewById(R.id.tv_rule).performClick();
        // The rule screen is built from the intent that the add-reply screen started.
        Activity rule = Robolectric.buildActivity(TrainRuleActivity.class, shadowOf(adding).getNextStartedActivity()).setup().visible().get();
        // At full width, the picture is exactly as wide as the decor view under the 360 dp × 640
        // dp xhdpi qualifiers.
        assertEquals(rule.getWindow().getDecorView().getWidth(), rule.findViewById(R.id.iv1).getWidth());
        TrainPagesTest.guideScrolls(rule, R.id.iv1);
        rule.finish();
        adding.finish();

        // The detail intent saved earlier from the row tap is built into an activity only now,
        // after the rule screen and the add-reply screen are finished.
        TrainRecordDetailActivity page = Robolectric.buildActivity(TrainRecordDetailActivity.class, detail).setup().visible().get();
        TrainTestUser.await(() -> withText(page.getWindow().getDecorView(), "早上好呀") != null);
        // The topic rule's detail names its topic before the keywords.
        assertEquals("话题:开心，早安", ((TextView) page.findViewById(R.id.tv_keywords)).getText().toString());
        android.view.ViewGroup back = page.findViewById(R.id.ll_back);
        // The back control's first child must be an ImageView with a drawable, and a tap on the
        // group must finish the detail.
        org.junit.Assert.assertNotNull(((android.widget.ImageView) back.getChildAt(0)).getDrawable());
        back.performClick();
        org.junit.Assert.assertTrue(page.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRuleThatComesWithoutItsCharacterListStillOpensItsReplyDetail() throws Exception {
        TrainTestUser.submitMorningRule();
        // The stored rule loses its star_object before the hub loads it.
        user.rules.get(0).remove("star_object");

        Activity hub = Robolectric.buildActivity(TrainAndReviewActivity.class).setup().visible().get();
        RecyclerView list = hub.findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> withText(list, "早上好呀") != null);
        ((View) withText(list, "早上好呀").getParent()).findViewById(R.id.cl_main).performClick();
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(TrainRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The avatar extra is present but empty, so the row tap still built the detail intent.
        assertEquals("", detail.getStringExtra("intent_avatar"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aNextPageThatFailsOnTheNetworkCanBeRetried() throws Exception {
        // More rules than the screen holds, so the next page is asked for only at the list's end.
        for (int i = 0; i < 6; i++) TrainTestUser.submitMorningRule();
        Activity hub = Robolectric.buildActivity(TrainAndReviewActivity.class).setup().visible().get();
        RecyclerView list = hub.findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> list.getAdapter().getItemCount() > 6);
        ((com.google.android.material.appbar.AppBarLayout) hub.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        // The server's connection-dropping mode is switched on here. The finally block switches it
        // off even if the wait fails, so later steps and tests talk to a working server.
        com.veltenor.note.AppStart.server().dropConnections(true);
        try {
            TrainTestUser.await(() -> {
                // Each poll scrolls to the last item, so the list's end keeps being reached until
                // the failure footer appears.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return withText(list, "加载失败，点击重试") != null;
            });
        } finally {
            com.veltenor.note.AppStart.server().dropConnections(false);
        }
        ((View) withText(list, "加载失败，点击重试").getParent()).performClick();
        // The footer text's parent takes the retry tap. With connections restored and no rules
        // beyond the six, the retry ends at 没有更多了.
        TrainTestUser.await(() -> withText(list, "没有更多了") != null);
    }

    @Test
    public void trainButtonOpensANewRuleOnTheDefaultTopic() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class)
                .putExtra("intent_is_show_review_dot", false);
        Activity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, intent).setup().visible().get();
        // The default topic arrives after setup, so the keyword box is awaited before it is
        // checked.
        hub.findViewById(R.id.btn_train).performClick();
        Intent train = shadowOf(hub).getNextStartedActivity();
        TrainDaoDaoNewActivity page = Robolectric.buildActivity(TrainDaoDaoNewActivity.class, train).setup().visible().get();
        EditText keywords = page.findViewById(R.id.et_user_input);
        TrainTestUser.await(() -> keywords.length() > 0);
        // The default topic fills the box with a trailing ASCII comma, ready for a keyword.
        assertEquals("开心,", keywords.getText().toString());
    }

    @Test
    public void aNewUserReachesTheReviewTabAndGuardsAFriend() throws Exception {
        // The friend as the role screen saves it on the server.
        Map<String, String> save = new HashMap<>();
        // The friend is saved as JSON under star_info, and blockingFirst waits for the server's
        // answer, so the review tab finds the friend when it loads.
        save.put("star_info", JsonUtils.toJson(friend));
        RetrofitClient.getInstance().getApiService().saveStar(save).blockingFirst();

        ReviewRecordFragment tab = TrainTestUser.reviewTabOfHub();
        TrainAndReviewActivity hub = (TrainAndReviewActivity) tab.getActivity();
        View review = tab.getView();
        RecyclerView stars = review.findViewById(R.id.recyclerview_star);
        // One entry in the star list's BaseQuickAdapter means the saved friend arrived.
        TrainTestUser.await(() -> ((BaseQuickAdapter<?, ?>) stars.getAdapter()).getData().size() == 1);
        // The review tab stays, offering the friend to guard.
        assertTrue(hub.findViewById(R.id.tv_review).isSelected());
        // The list is measured and laid out at exactly 720 × 1280 px, so the holder at position 0
        // is bound.
        stars.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        stars.layout(0, 0, 720, 1280);
        assertEquals("小鱼", ((TextView) stars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_star)).getText().toString());

        // The title's 审核规则 opens the server's rule page.
        hub.findViewById(R.id.tv_rule).performClick();
        // The rule link starts an activity that carries the page address in its url extra.
        assertEquals("https://m.bookkeeping.example/article/webshow/20", shadowOf(hub).getNextStartedActivity().getStringExtra("url"));

        // Tapping the friend's head image asks to guard that friend; the server records the
        // request in the user's audit_guard array.
        stars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_star_head_image).performClick();
        TrainTestUser.await(() -> user.extra.getAsJsonArray("audit_guard").size() == 1);
        assertEquals(502, user.extra.getAsJsonArray("audit_guard").get(0).getAsJsonObject().get("star_id").getAsInt());
        // The grant shows as a notice; no page opens.
        com.veltenor.note.ui.login.dialog.TipDialog notice = TrainTestUser.shown(tab.getChildFragmentManager(), com.veltenor.note.ui.login.dialog.TipDialog.class);
        assertEquals("你已成为小鱼的审核官", ((TextView) notice.getDialog().findViewById(R.id.tv_message)).getText().toString());
        // The rule link's intent was already taken above, so null here means the guard tap started
        // no activity.
        org.junit.Assert.assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void topicAndCategoryRulesMadeOnTheNewRuleScreenOpenTheirDialogAndDetailAndTheIncomeCardReadsIncome() throws Exception {
        // The hub's 调教 opens the new-rule screen: a rule on its default topic, then one on the 记账 tab's default category (收, an income).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class).putExtra("intent_is_show_review_dot", false);
        // This intent is kept and reused later to open the hub again.
        Activity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, intent).setup().visible().get();
        hub.findViewById(R.id.btn_train).performClick();
        TrainDaoDaoNewActivity page = Robolectric.buildActivity(TrainDaoDaoNewActivity.class, shadowOf(hub).getNextStartedActivity()).setup().visible().get();
        // The hub is finished at once; from here the new-rule screen is driven on its own.
        hub.finish();
        EditText keywords = page.findViewById(R.id.et_user_input);
        EditText reply = page.findViewById(R.id.et_star_input);
        TrainTestUser.await(() -> keywords.length() > 0);
        // Appending to the default 开心, gives the keywords 开心,早安.
        keywords.append("早安");
        reply.setText("早上好呀");
        // The topic rule's reply carries an album picture too.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.veltenor.note.AppStart.uploadReady();
        // Photo.install and Photo.pick, from MyInfoTest, supply the album picture; storage
        // permissions are granted and the upload side is readied first.
        com.veltenor.note.ui.mine.MyInfoTest.Photo.install();
        page.findViewById(R.id.img_upload_pic).performClick();
        withText(TrainTestUser.shown(page.getSupportFragmentManager(), com.veltenor.note.ui.train.dialog.ChoosePhotoDialog.class).getView(), "从相册选择").performClick();
        com.veltenor.note.ui.mine.MyInfoTest.Photo.pick(page);
        page.findViewById(R.id.tv_save_1).performClick();
        TrainTestUser.shown(page.getSupportFragmentManager(), TipDialog.class).getDialog().findViewById(R.id.btn_positive).performClick();
        // Sent, the screen starts over on the default topic.
        TrainTestUser.await(() -> user.rules.size() == 1 && "开心,".contentEquals(keywords.getText()));
        ScreenTestSupport.tapText(page.findViewById(R.id.magic_indicator), "记账");
        // The 记账 tab fills the box with its default category 收 followed by an ASCII colon.
        TrainTestUser.await(() -> "收:".contentEquals(keywords.getText()));
        keywords.append("工资");
        reply.setText("发工资啦");
        Thread.sleep(1000); // the save button drops a tap within a second of the last
        page.findViewById(R.id.tv_save_1).performClick();
        // No confirmation is tapped this time; the test waits until the server holds two rules.
        TrainTestUser.await(() -> user.rules.size() == 2);
        page.finish();

        // Back in the hub, each rule's row opens its dialog and each reply its detail, with the rule's keywords.
        Activity rules = Robolectric.buildActivity(TrainAndReviewActivity.class, intent).setup().visible().get();
        // Opened again with the same intent, the hub lists both rules from the server.
        RecyclerView list = rules.findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> withText(list, "早上好呀") != null && withText(list, "发工资啦") != null);
        // Without a scroll, each rule shows whole: its words, its reply and 添加; the picture reply's mark shows its picture.
        for (String word : new String[]{"早安", "工资"}) {
            // Each rule's row is the parent of the text view that shows its keyword.
            View row = (View) withText(list, word).getParent();
            for (View v : new View[]{row.findViewById(R.id.tv_keywords), row.findViewById(R.id.cl_main), row.findViewById(R.id.tv_add)}) ScreenTestSupport.onScreen(v);
        }
        android.widget.ImageView mark = ((View) withText(list, "早安").getParent()).findViewById(R.id.iv_img_extra);
        ScreenTestSupport.onScreen(mark);
        org.junit.Assert.assertNotNull(mark.getDrawable());
        // TrainRecordDialog is looked up in TrainRecordFragment's child fragment manager. That
        // fragment is itself a child of TrainMainFragment in the hub.
        androidx.fragment.app.FragmentManager inList = TrainTestUser.shown(TrainTestUser.shown(((TrainAndReviewActivity) rules).getSupportFragmentManager(),
                TrainMainFragment.class).getChildFragmentManager(), TrainRecordFragment.class).getChildFragmentManager();
        // Each entry holds the keyword to tap, the reply to tap and the detail's keyword line: 话题:
        // before the topic rule's words, and 收： with a full-width colon before the category
        // rule's.
        String[][] made = {{"早安", "早上好呀", "话题:开心，早安"}, {"工资", "发工资啦", "收：工资"}};
        for (String[] rule : made) {
            ScreenTestSupport.tapText(list, rule[0]);
            TrainRecordDialog dialog = TrainTestUser.shown(inList, TrainRecordDialog.class);
            // The dialog's views are read only once it has resumed.
            TrainTestUser.await(dialog::isResumed);
            assertEquals(rule[0], ((TextView) dialog.getDialog().findViewById(R.id.tv_key)).getText().toString());
            dialog.getDialog().findViewById(R.id.btn_ok).performClick();
            TrainTestUser.await(() -> !dialog.isAdded());
            ScreenTestSupport.tapText(list, rule[1]);
            // The detail is built from the intent that the reply tap started.
            TrainRecordDetailActivity detail = Robolectric.buildActivity(TrainRecordDetailActivity.class, shadowOf(rules).getNextStartedActivity()).setup().visible().get();
            assertEquals(rule[2], ((TextView) detail.findViewById(R.id.tv_keywords)).getText().toString());
            detail.finish();
        }
        rules.finish();

        // Another user, guarding 小鱼, reviews the category rule's card: it reads the income category plainly.
        TrainTestUser.signIn().extra.add("audit_guard", com.google.gson.JsonParser.parseString("[{\"star_id\":502,\"star_name\":\"小鱼\"}]"));
        // The newly signed-in account is given audit_guard for star 502 before its review tab
        // opens.
        RecyclerView cards = TrainTestUser.openReview().getView().findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> withText(cards, "发工资啦") != null);
        // The card at position 0 must show the category as 收 alone.
        assertEquals("收", ((TextView) cards.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_category)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void atTheListsEndTheLastAddAndTheFooterAreClearOfTheTrainButton() throws Exception {
        // Six rules are enough for the list to run past a 360 × 640 dp screen.
        for (int i = 0; i < 6; i++) TrainTestUser.submitMorningRule();
        Activity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class)).setup().visible().get();
        RecyclerView list = hub.findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> list.getAdapter().getItemCount() > 6);
        // Scrolled to its end, as a swipe up folds the header away: the next page finds none and the footer shows.
        ((com.google.android.material.appbar.AppBarLayout) hub.findViewById(R.id.appBarLayout)).setExpanded(false, false);
        TrainTestUser.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return withText(list, "没有更多了") != null;
        });
        // button holds the train button's visible rectangle in window coordinates; shown is reused
        // for each checked view.
        android.graphics.Rect button = new android.graphics.Rect(), shown = new android.graphics.Rect();
        hub.findViewById(R.id.btn_train).getGlobalVisibleRect(button);
        // With rows starting at position 0, position 5 holds the last of the six rules.
        View lastAdd = list.getLayoutManager().findViewByPosition(5).findViewById(R.id.tv_add);
        for (View v : new View[]{lastAdd, withText(list, "没有更多了")}) {
            // Fully shown means the visible rectangle is as tall as the view, so no part is
            // clipped; the view must also not overlap the button.
            assertTrue(v.isShown() && v.getGlobalVisibleRect(shown) && shown.height() == v.getHeight());
            org.junit.Assert.assertFalse(shown + " under " + button, android.graphics.Rect.intersects(shown, button));
        }
        hub.finish();
    }

    /**
     * Depth-first search for the first visible TextView whose text equals the string exactly; it
     * returns null when nothing matches. A view that is not VISIBLE is skipped along with all its
     * children. contentEquals compares the characters of any CharSequence, so styled text still
     * matches.
     */
    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** On the 审核 tab the title's 审核规则 stands on the banner, whose colour there lets it read. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void reviewRulesReadsOnTheReviewTabsBanner() throws Exception {
        // With a friend on the server to guard, the 审核 tab stays.
        RetrofitClient.getInstance().getApiService().saveStar(java.util.Collections.singletonMap("star_info", JsonUtils.toJson(friend))).blockingFirst();
        // saveStar gets a one-entry map carrying the friend under star_info.
        TrainAndReviewActivity hub = (TrainAndReviewActivity) TrainTestUser.reviewTabOfHub().getActivity();
        TextView rule = hub.findViewById(R.id.tv_rule);
        // The wait ends only once the title reads 审核规则 in colour #917fb3.
        TrainTestUser.await(() -> "审核规则".contentEquals(rule.getText()) && rule.getCurrentTextColor() == android.graphics.Color.parseColor("#917fb3"));
        View page = hub.findViewById(R.id.container);
        // NATIVE graphics mode makes draw render real pixels, so the container's bitmap shows what
        // lies behind the title.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        page.draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2], from = new int[2];
        rule.getLocationInWindow(at);
        page.getLocationInWindow(from);
        // The title's window position minus the container's gives its offset in the bitmap, and
        // the pixel at the title's centre is used as the background. For example, a title at (100,
        // 60) in a container at (0, 24), with size 80 × 40, samples pixel (140, 56).
        int behind = drawn.getPixel(at[0] - from[0] + rule.getWidth() / 2, at[1] - from[1] + rule.getHeight() / 2);
        // calculateContrast gives the ratio between the text colour and that pixel, which must be
        // at least 3.
        assertTrue(Integer.toHexString(behind), androidx.core.graphics.ColorUtils.calculateContrast(rule.getCurrentTextColor(), behind) >= 3);
        hub.finish();
    }

    /** A new user has no head image: the add-reply screen and the reply's detail, opened from the hub's rule, show the avatar placeholder. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aNewUsersAvatarShowsItsPlaceholderOnTheAddReplyScreenAndTheReplysDetail() throws Exception {
        TrainTestUser.submitMorningRule();
        Activity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class)
                .putExtra("intent_is_show_review_dot", false)).setup().visible().get();
        RecyclerView list = hub.findViewById(R.id.recyclerView);
        TrainTestUser.await(() -> withText(list, "早上好呀") != null);
        withText(list, "添加").performClick();
        AddCorpusActivity adding = Robolectric.buildActivity(AddCorpusActivity.class, shadowOf(hub).getNextStartedActivity()).setup().visible().get();
        // The add-reply screen's private daoDaoWrapper is polled by reflection until it is loaded,
        // before the hub row is tapped.
        TrainTestUser.await(() -> org.robolectric.util.ReflectionHelpers.getField(adding, "daoDaoWrapper") != null);
        ((View) withText(list, "早上好呀").getParent()).findViewById(R.id.cl_main).performClick();
        TrainRecordDetailActivity detail = Robolectric.buildActivity(TrainRecordDetailActivity.class, shadowOf(hub).getNextStartedActivity()).setup().visible().get();
        TrainTestUser.await(() -> withText(detail.getWindow().getDecorView(), "早上好呀") != null);
        for (android.widget.ImageView avatar : new android.widget.ImageView[]{adding.findViewById(R.id.img_user), detail.findViewById(R.id.iv_avatar)}) {
            ScreenTestSupport.onScreen(avatar);
            org.junit.Assert.assertNotNull(avatar.getResources().getResourceEntryName(avatar.getId()) + " shows nothing", avatar.getDrawable());
            // getCreatedFromResId names the resource the drawable was made from, so the avatar
            // must be default_avatar itself. A failure message names the view's resource entry.
            assertEquals(R.drawable.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        }
        detail.finish();
        adding.finish();
        hub.finish();
    }

    /** The hub opens on its 调教 tab, and its title's rule link names that tab's rules before any tab is tapped. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHubsTitleNamesTheTrainRulesOnFirstOpen() throws Exception {
        Activity hub = Robolectric.buildActivity(TrainAndReviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), TrainAndReviewActivity.class)
                .putExtra("intent_is_show_review_dot", false)).setup().visible().get();
        TextView rule = hub.findViewById(R.id.tv_rule);
        // await with an always-true condition is called once before the title is read.
        TrainTestUser.await(() -> true);
        assertEquals("调教规则", rule.getText().toString());
        ScreenTestSupport.onScreen(rule);
        // One line at 360 dp width means the title does not wrap.
        assertEquals(1, rule.getLineCount());
        hub.finish();
    }
}
