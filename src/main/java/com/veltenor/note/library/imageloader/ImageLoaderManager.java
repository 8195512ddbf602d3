package com.veltenor.note.library.imageloader;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestManager;

import java.util.Objects;

/**
 * Process-wide facade for image loading. with and withFragment give Glide's request manager of
 * the context or fragment, whose load chains the screens use; init, pause, resume and clear go to
 * the current loader.
 */
public class ImageLoaderManager implements ImageLoader2 {

    /**
     * Mutable default disk cache size in MB, used by init(Context) when none is given.
     */
    public static int defaultCacheSize = 500;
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


    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * Requests follow the fragment's lifecycle: they pause when it stops and end when it is
     * destroyed.
     */
    public static RequestManager withFragment(Fragment fragment) {
        return Glide.with(fragment);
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
    public <T> void clear(Context context, T t) {
        getLoader().clear(context, t);
    }

    @Override
    public void loadImage(ImageLoadParams params) {
        getLoader().loadImage(params);
    }


    @Override
    public void init(Context context, int cacheSize, MemoryCategory memoryCategory, boolean openBaseCacheInterior) {

        getLoader().init(context, cacheSize, memoryCategory, openBaseCacheInterior);
    }


    public void init(Context context) {
        initWithSize(context, defaultCacheSize);
    }

    public void initWithSize(Context context, int cacheSize) {
        initWithCategory(context, cacheSize, MemoryCategory.NORMAL);
    }


    /**
     * Always uses the internal disk cache, since openBaseCacheInterior is fixed to true here.
     */
    public void initWithCategory(Context context, int cacheSize, MemoryCategory memoryCategory) {
        init(context, cacheSize, memoryCategory, true);
    }


    public void setLoader(ImageLoader2 loader) {
        this.loader = loader;
    }

}
