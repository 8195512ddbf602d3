package com.veltenor.note.library.imageloader;

import android.content.Context;

/**
 * The loading backend that ImageLoaderManager forwards every call to. It can be replaced through
 * setLoader.
 */
public interface ImageLoader2 {

    void pauseRequests(Context context);

    void resumeRequests(Context context);

    <T> void loadInto(Context context, T t);

    void loadImage(ImageLoadParams params);

    void preloadImage(Context context, int width, com.bumptech.glide.Priority priority, boolean isOriginal);
}
