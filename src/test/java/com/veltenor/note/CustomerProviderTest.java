/*
 * Writes a three-byte file into the app's cache directory, asks FileProvider for its content URI
 * under the app's authority, and queries that URI through the content resolver. The expected URI
 * shows that the provider maps the cache directory to the path segment cache. The cursor must
 * report the file's display name and its size in bytes.
 */
package com.veltenor.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The app's file provider hands out a downloaded file (the update apk, a shared image) under its authority. */
@RunWith(RobolectricTestRunner.class)
public class CustomerProviderTest {

    @Test
    public void servesAFileUnderTheAppAuthority() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("apk".getBytes());
        }

        Uri uri = FileProvider.getUriForFile(app, "com.veltenor.note.fileProvider", file);

        assertEquals("content://com.veltenor.note.fileProvider/cache/update.apk", uri.toString());
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("update.apk", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The size is 3 because "apk" is three ASCII characters, one byte each.
            assertEquals(3, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
