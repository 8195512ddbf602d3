/*
 * Robolectric tests for three single pages on the review side. ContentEditActivity receives a
 * ReviewRecord under EXTRA_CONTENT and shows its main text line followed by any contentPlus lines,
 * one per row. On save, the edited text is split back into lines: the first line becomes content,
 * and each later non-blank line becomes one contentPlus entry. An empty text is refused with a
 * toast, and the page stays open. ReviewRuleActivity and ImproveReviewRateTipActivity each show a
 * title and a guide picture taller than the screen, checked by guideScrolls; both pages close from
 * their back control, and the rules page also starts the train-and-review hub.
 */
package com.veltenor.note.ui.train;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.ui.train.activity.ContentEditActivity;
import com.veltenor.note.ui.train.activity.ImproveReviewRateTipActivity;
import com.veltenor.note.ui.train.activity.ReviewRuleActivity;
import com.veltenor.note.ui.train.activity.TrainAndReviewActivity;
import com.veltenor.note.ui.train.bean.ReviewRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The review side's single pages: editing a reply under review, the review rules, and the tips to pass review. */
@RunWith(RobolectricTestRunner.class)
public class TrainPagesTest {
    /**
     * The test application, set before each test and used for intents, resources and
     * started-activity checks.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
    }

    @Test
    public void editedReplyIsHandedBackLineByLineAndAnEmptyOneIsRefused() {
        ReviewRecord record = morningReply();
        // Adds one extra line to the fixture, in the same JSON text form as the main content.
        record.contentPlus = new ArrayList<>();
        ReviewRecord.ContentPlusBean plus = new ReviewRecord.ContentPlusBean();
        plus.type = "text";
        plus.content = "{\"type\":\"text\",\"text\":\"吃了吗\"}";
        record.contentPlus.add(plus);
        Intent intent = new Intent(app, ContentEditActivity.class).putExtra(ContentEditActivity.EXTRA_CONTENT, record);
        ContentEditActivity page = Robolectric.buildActivity(ContentEditActivity.class, intent).setup().visible().get();
        EditText reply = page.findViewById(R.id.et_star_input);
        // The editor joins the main text and the extra line with a newline: 早安 from content, then
        // 吃了吗 from contentPlus.
        assertEquals("早安\n吃了吗", reply.getText().toString());
        for (int id : new int[]{R.id.img_upload_pic, R.id.img_upload_record, R.id.img_upload_aside}) {
            assertTrue(((android.widget.ImageView) page.findViewById(id)).getDrawable() != null);
        }

        // Clearing the editor and saving must show the toast and leave the page open without
        // returning a result.
        reply.setText("");
        page.findViewById(R.id.tv_save).performClick();
        assertEquals("text类型必须添加~!", TrainTestUser.lastToast());
        assertFalse(page.isFinishing());

        // Three lines with a blank middle one. Traced through the checks below: 早上好 becomes
        // content, the blank line is dropped, and 今天也加油 becomes the only contentPlus entry.
        reply.setText("早上好\n\n今天也加油");
        page.findViewById(R.id.tv_save).performClick();
        ShadowActivity shadow = shadowOf(page);
        // A successful save sets RESULT_OK and puts the edited record back under the same
        // EXTRA_CONTENT key.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The record read here has been serialized through the result intent, not taken from the
        // object passed in.
        ReviewRecord edited = (ReviewRecord) shadow.getResultIntent().getSerializableExtra(ContentEditActivity.EXTRA_CONTENT);
        assertEquals("{\"type\":\"text\",\"text\":\"早上好\"}", edited.content.content);
        assertEquals(1, edited.contentPlus.size());
        assertEquals("{\"type\":\"text\",\"text\":\"今天也加油\"}", edited.contentPlus.get(0).content);
        assertTrue(page.isFinishing());
    }

    @Test
    public void replyWithoutExtraLinesIsSavedWithTheTypedOnes() {
        // This record's contentPlus is never set, yet saving still creates a contentPlus list
        // holding the second typed line.
        ReviewRecord record = morningReply();
        Intent intent = new Intent(app, ContentEditActivity.class).putExtra(ContentEditActivity.EXTRA_CONTENT, record);
        ContentEditActivity page = Robolectric.buildActivity(ContentEditActivity.class, intent).setup().visible().get();
        ((EditText) page.findViewById(R.id.et_star_input)).setText("早上好\n今天也加油");
        page.findViewById(R.id.tv_save).performClick();
        ReviewRecord edited = (ReviewRecord) shadowOf(page).getResultIntent().getSerializableExtra(ContentEditActivity.EXTRA_CONTENT);
        assertEquals("{\"type\":\"text\",\"text\":\"今天也加油\"}", edited.contentPlus.get(0).content);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void reviewRulesLeadBackToTheTrainAndReviewHub() {
        // Started without an intent, so the page needs no extras to show its rules.
        ReviewRuleActivity page = Robolectric.buildActivity(ReviewRuleActivity.class).setup().visible().get();
        assertEquals("审核规则", ((TextView) page.findViewById(R.id.tv_top_title)).getText().toString());
        // The title and back stay on top; the guide picture, 3.2 widths tall, scrolls below them.
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(page.findViewById(R.id.tv_header_left));
        guideScrolls(page, R.id.iv_guide);
        page.findViewById(R.id.tv_header_left).performClick();
        // The back click is checked on the application's shadow, where the start of the hub is
        // recorded.
        assertEquals(TrainAndReviewActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The rules page also finishes itself, so the hub is shown in its place.
        assertTrue(page.isFinishing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void reviewTipsShowTheGuideAtScreenWidthAndClose() {
        ImproveReviewRateTipActivity page = Robolectric.buildActivity(ImproveReviewRateTipActivity.class).setup().visible().get();
        assertEquals("过审攻略", ((TextView) page.findViewById(R.id.main_title)).getText().toString());
        // The tip picture's layout width is set to the full display width in pixels.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, page.findViewById(R.id.iv_tip).getLayoutParams().width);
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(page.findViewById(R.id.iv_back));
        guideScrolls(page, R.id.iv_tip);
        // The back icon only finishes the page; no next activity is checked.
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    /** The guide picture shows its placeholder under the title and scrolls down to its end. */
    static void guideScrolls(Activity page, int id) {
        // Precondition: the picture must sit somewhere inside a ScrollView. The loop below walks
        // up through its parents until it finds one, and walking past the root would fail on the
        // cast to View.
        android.widget.ImageView guide = page.findViewById(id);
        View scroll = (View) guide.getParent();
        while (!(scroll instanceof android.widget.ScrollView)) scroll = (View) scroll.getParent();
        // The picture must have a drawable and be taller than the visible scroll area, or there
        // would be nothing to scroll.
        assertTrue(guide.getDrawable() != null && scroll.getHeight() > 0 && guide.getHeight() > scroll.getHeight());
        // ScrollView clamps scrollTo to its largest scroll offset, so asking for the picture's
        // full height lands exactly at the end.
        scroll.scrollTo(0, guide.getHeight());
        int[] end = new int[2], bottom = new int[2];
        guide.getLocationOnScreen(end);
        scroll.getLocationOnScreen(bottom);
        // At the end, the picture's bottom edge meets the scroll view's bottom edge. For example,
        // with the scroll view at y 100 and 1000 tall and the picture 2000 tall, the picture's top
        // is at -900, and both bottoms are at 1100.
        assertEquals(bottom[1] + scroll.getHeight(), end[1] + guide.getHeight());
    }

    /** A text reply under review whose only line is 早安. */
    private static ReviewRecord morningReply() {
        // Only content is filled in; contentPlus is left unset for the tests to add or leave out.
        ReviewRecord record = new ReviewRecord();
        record.content = new ReviewRecord.ContentBean();
        record.content.type = "text";
        record.content.content = "{\"type\":\"text\",\"text\":\"早安\"}";
        return record;
    }
}
