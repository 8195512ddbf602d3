/*
 * Checks that EditImageActivity resizes a picked picture to the width and height set in
 * PickerOptions. The test writes a 200×100 JPEG into the cache and asks the editor's launcher to
 * start it from a plain host activity. It then builds the editor from the intent Robolectric
 * captured and taps confirm in a polling loop until the editor finishes. Last, it decodes the file
 * named by the image_path result extra.
 */
package com.veltenor.note.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.fragment.app.FragmentActivity;

import com.veltenor.note.R;
import com.veltenor.note.widget.picker.PickerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cropping a picked picture to the size the picker options ask for. */
@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {

    @Test
    public void cropsToTheOptionsSize() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File source = new File(host.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A 200×100 source against a 50×40 target means a 50 by 40 result cannot be the
            // untouched file.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PickerOptions options = new PickerOptions.PickerOptionsBuilder().setMaxCount(1).setMinCount(1)
                .setWidth(50).setHeight(40).build();
        // The launcher only records a started intent on the host, with request code 102. The
        // editor is built from that intent by hand.
        EditImageActivity.launcher.start(host, source.getPath(), options, 102);
        Intent intent = shadowOf(host).getNextStartedActivity();

        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();
        // The loop runs up to 600 rounds of 50 ms, about 30 seconds. Each round runs the main
        // looper's tasks and taps confirm again, since an early tap may come before the editor is
        // ready.
        for (int i = 0; i < 600 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            editor.findViewById(R.id.tv_confirm).performClick();
        }
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String path = shadowOf(editor).getResultIntent().getStringExtra("image_path");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(50, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
    }
}
