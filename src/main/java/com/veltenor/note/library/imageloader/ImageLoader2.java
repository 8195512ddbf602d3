/*
 * Backend contract: init sets cache size and memory category, loadImage runs one ImageLoadParams
 * request, and pause, resume and clear act per Context.
 */
package com.veltenor.note.library.imageloader;

import android.content.Context;

public interface ImageLoader2 {

    void pauseRequests(Context context);

    void resumeRequests(Context context);

    <T> void clear(Context context, T t);

    void loadImage(ImageLoadParams params);

    void init(Context context, int cacheSize, com.bumptech.glide.MemoryCategory memoryCategory, boolean openBaseCacheInterior);
}
