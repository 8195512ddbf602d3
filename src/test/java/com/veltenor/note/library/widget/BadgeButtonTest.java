package com.veltenor.note.library.widget;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The badge over a button: a change made while it shows asks the button to draw again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BadgeButtonTest {

    @Test
    public void showingTheBadgeRedrawsTheButton() {
        BadgeButton button = new BadgeButton(RuntimeEnvironment.getApplication());
        shadowOf(button).clearWasInvalidated();
        button.setBadgeVisible(true);
        assertTrue(shadowOf(button).wasInvalidated());
    }
}
