/*
 * Robolectric tests for the screen that trains a new rule. Before each test, a test user is signed
 * in with one friend (star 501), and TrainDaoDaoNewActivity is opened as a plain training screen
 * with target_type 2. A reply is only saved after the confirm dialog is accepted, and it lands in
 * the user's rules list with that friend's id, name and target type. A save with no text shows a
 * toast and stores nothing. The last test checks the reply buttons' pictures, the aside dialog,
 * and that scrolling to the bottom reaches the rules link, which opens a browser page.
 */
package com.veltenor.note.ui.train;

import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.google.gson.JsonObject;
import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.server.Store;
import com.veltenor.note.ui.login.dialog.TipDialog;
import com.veltenor.note.ui.train.activity.TrainDaoDaoNewActivity;
import com.veltenor.note.ui.train.dialog.AsideDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Training a character: a new rule and its reply, as the train tab's button opens the screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class TrainNewTest {
    /**
     * The signed-in test user; tests read its rules list directly to see what a save stored.
     */
    private Store.User user;
    private TrainDaoDaoNewActivity activity;

    @Before
    public void setUp() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Signing in comes first because addFriend needs the new user's id.
        user = TrainTestUser.signIn();
        TrainTestUser.addFriend(user.id, 501, "阿星");
        // The target_type extra set here is the "2" that the first test later finds in the stored
        // rule.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainDaoDaoNewActivity.class)
                .putExtra("isJustTrain", true).putExtra("target_type", 2);
        // Built through setup() and visible() so views have a window and can be clicked and
        // measured on screen.
        activity = Robolectric.buildActivity(TrainDaoDaoNewActivity.class, intent).setup().visible().get();
        TrainTestUser.await(() -> true);
    }

    @After
    public void tearDown() {
        // Finishes the activity after each test; the next test builds a fresh one in setUp.
        activity.finish();
    }

    @Test
    public void firstReplyForTheFriendIsConfirmedThenSubmittedAsANewRule() throws Exception {
        EditText reply = activity.findViewById(R.id.et_star_input);
        reply.setText("今天也要好好记账哦");
        activity.findViewById(R.id.tv_save_1).performClick();
        // Waits for the confirm TipDialog on the support fragment manager and returns it.
        TipDialog confirm = TrainTestUser.shown(activity.getSupportFragmentManager(), TipDialog.class);
        // Nothing is stored while the confirm dialog is still open; only the positive button sends
        // the rule.
        assertTrue(user.rules.isEmpty());
        confirm.getDialog().findViewById(R.id.btn_positive).performClick();
        // Waits until the rule is stored and the input box has been emptied, so the checks below
        // run after the whole save.
        TrainTestUser.await(() -> !user.rules.isEmpty() && reply.length() == 0);

        JsonObject rule = user.rules.get(0);
        // The star_id 501 and the who value both come from the friend added in setUp.
        assertEquals("501", rule.get("star_id").getAsString());
        assertEquals("2", rule.get("target_type").getAsString());
        assertEquals("阿星", rule.get("who").getAsString());
        // Checked with contains, so only the reply's presence in contents_list is tested, not how
        // that string is laid out.
        assertTrue(rule.get("contents_list").getAsString().contains("今天也要好好记账哦"));
        assertEquals("提交成功", TrainTestUser.lastToast());
    }

    @Test
    public void ruleWithoutAReplyIsNotSent() throws Exception {
        // The input is still empty because nothing was typed, so this save must be refused.
        activity.findViewById(R.id.tv_save_1).performClick();
        TrainTestUser.await(() -> true);
        assertEquals("请填写回复内容哦！", TrainTestUser.lastToast());
        assertTrue(user.rules.isEmpty());
    }

    @Test
    public void theReplysButtonsShowOnScreenAndTheRulesLinkScrollsIntoView() throws Exception {
        // The character, and the reply's picture, voice and aside buttons, show their art on the screen; no video yet, so no cover.
        for (int id : new int[]{R.id.img_star, R.id.img_upload_pic, R.id.img_upload_record, R.id.img_upload_aside}) {
            com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(activity.findViewById(id));
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        // The cover view stays GONE while no video has been chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_cover).getVisibility());
        activity.findViewById(R.id.img_upload_aside).performClick();
        // getLatestDialog returns the most recently created dialog, which is the one the aside
        // button just opened.
        Dialog aside = ShadowDialog.getLatestDialog();
        assertTrue(aside instanceof AsideDialog && aside.isShowing());
        // Closed so that the dialog is not left over the form for the screenshot and scroll checks
        // below.
        aside.dismiss();
        com.veltenor.note.ui.record.StarMessageTest.screen(activity, "train-new");

        // The form scrolls down to the video card and the rules' link, which opens the rules.
        View rule = activity.findViewById(R.id.tv_rule);
        ((ScrollView) activity.findViewById(R.id.scrollview)).fullScroll(View.FOCUS_DOWN);
        TrainTestUser.await(() -> true);
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(rule);
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(com.veltenor.note.ui.mine.ScreenTestSupport.findText(activity.getWindow().getDecorView(), "上传视频"));
        rule.performClick();
        // The intent recorded on the activity's shadow shows which page the rules link started.
        assertEquals(com.veltenor.note.ui.record.activity.BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
