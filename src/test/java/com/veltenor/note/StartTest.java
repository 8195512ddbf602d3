package com.veltenor.note;

import android.app.Application;
import android.widget.TextView;

import com.veltenor.note.ui.home.activity.BlankActivity;
import com.veltenor.note.ui.login.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the manifest's launcher is BlankActivity, and on a first run it hands on to the welcome screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void theLauncherOpensTheWelcomeScreenOnAFirstRun() throws Exception {
        AppStart.server();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof QnApplication);
        // shown is static and every run call adds to it, so clearing it keeps screens from other
        // tests out of indexes 0 and 1.
        AppStart.shown.clear();
        AppStart.run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), 2, 4000);
        assertEquals(BlankActivity.class, AppStart.shown.get(0).getClass());
        assertTrue(AppStart.shown.get(0).isFinishing());
        WelcomeActivity welcome = (WelcomeActivity) AppStart.shown.get(1);
        assertEquals("新用户注册", ((TextView) welcome.findViewById(R.id.btn_role)).getText().toString());
    }
}
