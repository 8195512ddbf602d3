/*
 * Drives the training rules screen under Robolectric, launched with a statement address in its
 * chat_info extra. The statement text must be drawn underlined and anti-aliased. A tap on it must
 * start the browser screen carrying that same address under BrowserActivity.URL_KEY. A tap on the
 * back control must leave the page finishing.
 */
package com.veltenor.note.ui.train;

import android.content.Intent;

import com.veltenor.note.R;
import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.ui.record.activity.BrowserActivity;
import com.veltenor.note.ui.train.activity.TrainRuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The training rules page, as the add-reply screen opens it with the statement page's address. */
@RunWith(RobolectricTestRunner.class)
public class TrainRuleTest {

    @Test
    public void statementLinkOpensThePageAndBackCloses() {
        // AppUtils gets the Robolectric application before the activity is built, so the screen's
        // setup runs after it is initialised.
        AppUtils.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainRuleActivity.class)
                .putExtra("chat_info", "http://127.0.0.1/statement.html");
        TrainRuleActivity page = Robolectric.buildActivity(TrainRuleActivity.class, intent).setup().visible().get();
        // The Paint's flags are read rather than the text, because the underline is carried by the
        // Paint and not by the string.
        android.graphics.Paint paint = ((android.widget.TextView) page.findViewById(R.id.tv_statement)).getPaint();
        assertTrue(paint.isAntiAlias() && paint.isUnderlineText());

        page.findViewById(R.id.tv_statement).performClick();
        // getNextStartedActivity pops the intent the click started, so the two assertions below
        // check exactly the browser launch.
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/statement.html", web.getStringExtra(BrowserActivity.URL_KEY));

        // A click on the back control is enough to finish the page; isFinishing is true straight
        // after, with no looper idle needed.
        page.findViewById(R.id.tv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
