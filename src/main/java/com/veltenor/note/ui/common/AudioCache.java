/*
 * Keeps a disk LRU cache in a named folder under the app's disk cache directory. openCache creates
 * the folder if it is missing, and opens the cache again whenever it is null or closed.
 */
package com.veltenor.note.ui.common;

import android.content.Context;

import com.veltenor.note.library.utils.FileUtils;
import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

public class AudioCache {
    /**
     * 500 MiB, which is 524,288,000 bytes.
     */
    private static final int MAX_CACHE_SIZE = 1024 * 1024 * 500;

    private DiskLruCache cache;
    private Context context;

    public AudioCache(Context context) {
        this.context = context;
    }

    private void openCache() {
        if (cache == null || cache.isClosed()) {
            try {
                File file = FileUtils.getDiskCacheDir(context, "ddjz_audio");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The cache has app version 1 and one value per entry. An IOException leaves the
                // cache field as it was, so it stays null or closed.
                cache = DiskLruCache.open(file,
                        1, 1, MAX_CACHE_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Does nothing.
    public void save(String path) {
    }
}
