package com.veltenor.note.widget.picker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a picked or recorded media URI: a file URI's path, the media store's path, or,
 * when the provider gives none, a copy in the cache.
 */
public class CameraUtils {

    public static String getPathFromUri(Context context, Uri uri) throws IOException {
        if (uri == null) {
            throw new IOException("no uri");
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (IllegalArgumentException | SecurityException ignored) {
            // The provider has no file path column; the content is copied below.
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }

    public static String getPath(Context context, Uri uri) throws IOException {
        return getPathFromUri(context, uri);
    }

    public static String getRealPath(Context context, Uri uri) throws IOException {
        return getPathFromUri(context, uri);
    }
}
