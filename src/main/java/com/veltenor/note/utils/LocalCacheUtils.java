package com.veltenor.note.utils;

import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.FileUtils;

import java.io.File;

/**
 * Drops what the signed-out user left in the app's cache directory (downloaded pictures, voice and
 * video files).
 */
public class LocalCacheUtils {

    public static void clear() {
        File[] children = FileUtils.getCacheDir(AppUtils.getContext()).listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.deleteFile(child);
            }
        }
    }
}
