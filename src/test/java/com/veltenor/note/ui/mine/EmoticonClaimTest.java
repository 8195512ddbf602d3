package com.veltenor.note.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import com.veltenor.note.R;
import com.veltenor.note.ui.mine.activity.EmoticonExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Emoticon authorship claim: the example pages the claim form links to. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonClaimTest {

    private EmoticonExampleActivity example(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmoticonExampleActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(EmoticonExampleActivity.class, intent).setup().get();
    }

    @Test
    public void examplePageFollowsTheLinkTappedAndCloses() {
        EmoticonExampleActivity screenshot = example("EXAMPLE_EMOTICON_SCREEN_SHOT");
        assertEquals("正确的截图示例", ((TextView) screenshot.findViewById(R.id.tv_title_middle)).getText().toString());
        EmoticonExampleActivity creator = example("EXAMPLE_EMOTICON_CREATOR");
        assertEquals("署名示例", ((TextView) creator.findViewById(R.id.tv_title_middle)).getText().toString());

        creator.findViewById(R.id.tv_close).performClick();
        assertTrue(creator.isFinishing());
    }
}
