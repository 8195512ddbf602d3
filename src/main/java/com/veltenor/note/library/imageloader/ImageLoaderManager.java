package com.veltenor.note.library.imageloader;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.Objects;

/**
 * Process-wide facade that forwards every load, pause and preload call to the current loader.
 */
public class ImageLoaderManager implements ImageLoader2 {

    /**
     * Mutable default used by preload(Context) when no timeout is given.
     */
    public static int defaultTimeout = 500;
    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile ImageLoaderManager instance;
    private ImageLoader2 loader;

    private void checkLoader() {
        Objects.requireNonNull(loader, "you must be set your imageLoader at first!");
    }

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderManager.class) {
                if (instance == null) {
                    instance = new ImageLoaderManager();
                }
            }
        }
        return instance;
    }


    /**
     * Falls back to GlideImageLoader when no loader has been set. After setLoader(null), the next
     * call creates that default again.
     */
    private ImageLoader2 getLoader() {
        if (loader == null) {
            loader = new com.veltenor.note.library.imageloader.GlideImageLoader();
        }
        return loader;
    }


    public static ImageRequest with(Context context) {
        return new ImageRequest(context);
    }

    /**
     * getContext() is null while the fragment is detached. The request then carries a null
     * context, and pause and resume ignore it.
     */
    public static ImageRequest withFragment(Fragment fragment) {
        Context context = fragment.getContext();
        return new ImageRequest(context);
    }


    public void pauseRequests(Context context) {
        if (context == null) return;

        getLoader().pauseRequests(context);
    }

    public void resumeRequests(Context context) {
        if (context == null) return;

        getLoader().resumeRequests(context);
    }

    @Override
    public <T> void loadInto(Context context, T t) {
        getLoader().loadInto(context, t);
    }

    @Override
    public void loadImage(ImageLoadParams params) {
        getLoader().loadImage(params);
    }


    @Override
    public void preloadImage(Context context, int timeout, com.bumptech.glide.Priority priority, boolean isOriginal) {

        getLoader().preloadImage(context, timeout, priority, isOriginal);
    }


    public void preload(Context context) {
        preloadWithSize(context, defaultTimeout);
    }

    public void preloadWithSize(Context context, int timeout) {
        preloadWithPriority(context, timeout, com.bumptech.glide.Priority.NORMAL);
    }


    /**
     * Always asks for the original size, since isOriginal is fixed to true here.
     */
    public void preloadWithPriority(Context context, int timeout, com.bumptech.glide.Priority priority) {
        preloadImage(context, timeout, priority, true);
    }


    public void setLoader(ImageLoader2 loader) {
        this.loader = loader;
    }

}
