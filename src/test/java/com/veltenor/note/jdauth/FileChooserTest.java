/*
 * Drives FileChooser the way a web page's chrome client would, with a callback that appends each
 * answer to the answers list, then feeds the activity result back by hand. One test checks the
 * request code and the wrapped image picker, then delivers the same pick twice. The other delivers
 * a null result as a cancel.
 */
package com.veltenor.note.jdauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The web page's file input: the chooser opens, and the pick (or the cancel) reaches the page once. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {
    private final List<Uri[]> answers = new ArrayList<>();

    private FileChooser openChooser(Activity activity) {
        FileChooser chooser = new FileChooser(activity);
        // The WebView and chooser params are passed as null, so the picker type checked below
        // comes from FileChooser itself.
        chooser.onShowFileChooser(null, answers::add, null);
        return chooser;
    }

    @Test
    public void pickedFileReachesThePageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FileChooser chooser = openChooser(activity);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileChooser.REQUEST_FILE_CHOOSER, started.requestCode);
        // The started intent is a chooser wrapper, and the actual picker is carried in its
        // EXTRA_INTENT.
        Intent picker = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        Uri picked = Uri.parse("content://media/external/images/1");
        chooser.onActivityResult(new Intent().setData(picked));
        // A second result for the same request must not reach the page again, which the size of 1
        // below confirms.
        chooser.onActivityResult(new Intent().setData(picked));

        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
    }

    @Test
    public void cancelAnswersThePageWithNothing() {
        FileChooser chooser = openChooser(Robolectric.buildActivity(Activity.class).setup().get());

        chooser.onActivityResult(null);

        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
