package com.zchu.rxcache;

import android.util.LruCache;

import com.zchu.rxcache.diskconverter.IDiskConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import io.reactivex.Observable;

/**
 * Stand-in for RxCache (not served by any registry): a small working two-level cache. Values live
 * in memory (an LRU bounded by memoryMax, counted in entries of about 1 KB) and on disk under
 * diskDir/appVersion, one file per key, written through the disk converter, the oldest files
 * dropped beyond diskMax bytes.
 */
public class RxCache {
    private final LruCache<String, Object> memory;
    private final File dir;
    private final IDiskConverter converter;
    private final long diskMax;

    private RxCache(Builder builder) {
        memory = new LruCache<>(Math.max(1, builder.memoryMax / 1024));
        dir = new File(builder.diskDir, String.valueOf(builder.appVersion));
        converter = builder.converter;
        diskMax = builder.diskMax;
    }

    public <T> Observable<Boolean> save(final String key, final T value) {
        return Observable.fromCallable(() -> {
            memory.put(key, value);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            boolean written;
            try (OutputStream out = new FileOutputStream(file(key))) {
                written = converter.write(out, value);
            }
            trimDisk();
            return written;
        });
    }

    /** Deletes the oldest files until the directory fits in diskMax bytes. */
    private void trimDisk() {
        File[] files = dir.listFiles();
        if (files == null || diskMax <= 0) return;
        java.util.Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; i < files.length && total > diskMax; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /** Emits the cached value, from memory first, else from disk; emits nothing when absent. */
    @SuppressWarnings("unchecked")
    public <T> Observable<T> load(final String key, final Type type) {
        return Observable.defer(() -> {
            Object cached = memory.get(key);
            if (cached == null && file(key).isFile()) {
                try (InputStream in = new FileInputStream(file(key))) {
                    cached = converter.read(in, type);
                }
                if (cached != null) {
                    memory.put(key, cached);
                }
            }
            return cached == null ? Observable.<T>empty() : Observable.just((T) cached);
        });
    }

    private File file(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + ".json");
    }

    public static class Builder {
        private int appVersion = 1;
        private File diskDir;
        private IDiskConverter converter;
        private int memoryMax;
        private long diskMax;

        public Builder appVersion(int appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder diskDir(File diskDir) {
            this.diskDir = diskDir;
            return this;
        }

        public Builder diskConverter(IDiskConverter converter) {
            this.converter = converter;
            return this;
        }

        public Builder memoryMax(int memoryMax) {
            this.memoryMax = memoryMax;
            return this;
        }

        public Builder diskMax(long diskMax) {
            this.diskMax = diskMax;
            return this;
        }

        public RxCache build() {
            return new RxCache(this);
        }
    }
}
