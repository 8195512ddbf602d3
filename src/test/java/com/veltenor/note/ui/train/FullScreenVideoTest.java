/*
 * Opens the full-screen video page from a bare activity, with the intent its launcher builds, and
 * checks that the given title is shown and that the back button is drawn inside the window with an
 * image.
 */
package com.veltenor.note.ui.train;

import android.app.Activity;
import android.content.Intent;

import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.ui.train.activity.FullScreenVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A reply's video full screen, opened as the reply detail opens it. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void videoOpensWithItsTitle() throws Exception {
        AppUtils.init(RuntimeEnvironment.getApplication());
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        // The third argument evaluates to 2048 / 1024.0 = 2.0.
        FullScreenVideoActivity.Launcher.start(detail, "http://127.0.0.1/reply.mp4", 2048 / 1024.0d, "我的回复视频");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Built from the launcher's intent, so the title and URL arrive as the reply detail passes
        // them.
        Activity video = Robolectric.buildActivity(FullScreenVideoActivity.class, intent).setup().visible().get();
        TrainTestUser.await(() -> true);
        assertNotNull(TrainHubTest.withText(video.getWindow().getDecorView(), "我的回复视频"));
        // Its back shows whole in the window, with its picture.
        android.widget.ImageView back = video.findViewById(com.veltenor.note.R.id.tv_back);
        com.veltenor.note.ui.mine.ScreenTestSupport.onScreen(back);
        assertNotNull(back.getDrawable());
    }
}
