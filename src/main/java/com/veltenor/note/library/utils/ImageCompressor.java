package com.veltenor.note.library.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Shrinks picked images (through Luban) before they are uploaded. Images under the size limit,
 * and any that can't be compressed, are used as they are.
 */
public class ImageCompressor {

    public interface CompressCallback {
        void onCompressed(String path);
    }

    /** Compresses one image into targetDir; the callback gets the path to upload, on the main thread. */
    public static void compress(Context context, String path, String targetDir, final CompressCallback callback) {
        compressOne(context, path, 0, targetDir, callback);
    }

    /** Compresses the images larger than maxSizeKb; the paths come back in the given order. */
    public static Single<List<String>> compress(final Context context, final int maxSizeKb,
                                                final List<String> sources, final String targetDir) {
        return Single.create(emitter -> {
            final String[] results = new String[sources.size()];
            if (results.length == 0) {
                emitter.onSuccess(new ArrayList<>());
                return;
            }
            final AtomicInteger left = new AtomicInteger(results.length);
            for (int i = 0; i < results.length; i++) {
                final int index = i;
                compressOne(context, sources.get(i), maxSizeKb, targetDir, path -> {
                    results[index] = path;
                    if (left.decrementAndGet() == 0) {
                        emitter.onSuccess(new ArrayList<>(Arrays.asList(results)));
                    }
                });
            }
        });
    }

    private static void compressOne(Context context, final String path, int maxSizeKb, String targetDir, final CompressCallback callback) {
        Luban.with(context).load(path).ignoreBy(maxSizeKb).setTargetDir(targetDir)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        callback.onCompressed(file.getPath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.w("ImageCompressor", "kept " + path + ": " + e.getMessage());
                        callback.onCompressed(path);
                    }
                }).launch();
    }
}
