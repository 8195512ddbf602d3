/*
 * Builds one shared RxCache that other code reaches through getInstance, storing entries in memory
 * and as Gson-serialized files on disk.
 */
package com.veltenor.note.cache;

import com.veltenor.note.QnApplication;
import com.zchu.rxcache.RxCache;
import com.zchu.rxcache.diskconverter.GsonDiskConverter;

import java.io.File;

public class RxCacheManager {
    public static class SingletonHolder {
        private static final RxCacheManager INSTANCE = new RxCacheManager();
    }
    public static RxCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    private final RxCache rxCache;

    public RxCacheManager() {
        // Limits are byte counts: 50 * 1024 * 1024 = 52,428,800 in memory and 104,857,600 on disk,
        // kept in a data-cache folder under the app cache directory.
        rxCache = new RxCache.Builder()
                .appVersion(1)
                .diskDir(new File(QnApplication.getInstance().getCacheDir().getPath() + File.separator + "data-cache"))
                .diskConverter(new GsonDiskConverter())
                .memoryMax(50 * 1024 * 1024)
                .diskMax(100 * 1024 * 1024)
                .build();
    }

    public RxCache getRxCache() {
        return rxCache;
    }
}
