/*
 * Sets the app-wide Glide cache sizes when Glide is built. Each setter called later replaces the
 * earlier value, so the result is an external disk cache folder named "cache" of 500 MB, plus a
 * memory cache and bitmap pool each sized at one eighth of the heap limit.
 */
package com.veltenor.note.library.imageloader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Description:一个Application或Library（AAR）每一个包只能有一个AppGlideModule,
 * 它是任意一个Glide的注解处理器能够获取到modules并且合并为一个GeneratedAppGlideModule。
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
    /**
     * 500 MB in bytes, 524288000, which still fits in an int.
     */
    private int DISK_CACHE_SIZE = 500 * 1024 * 1024;
    private int MEMORY_CACHE_SIZE = (int) Runtime.getRuntime().maxMemory() / 8;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DISK_CACHE_SIZE));
        // Replaces the internal disk cache set on the line above.
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "cache", DISK_CACHE_SIZE));
        // Sizes the calculator suggests for this device; the pair is replaced further down.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int bitmapPoolSize = calculator.getBitmapPoolSize();

        int memoryCacheSize = calculator.getMemoryCacheSize();
        builder.setMemoryCache(new LruResourceCache(bitmapPoolSize));

        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));

        //设置自己的size，覆盖上面按计算结果设置的大小
        builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE));
        builder.setBitmapPool(new LruBitmapPool(MEMORY_CACHE_SIZE));
    }
}
