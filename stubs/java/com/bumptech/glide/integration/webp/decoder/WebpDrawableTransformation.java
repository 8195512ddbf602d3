/*
 * Stand-in for the Glide WebP integration (com.bumptech.glide.integration.webp; no registry serves
 * it), written for this project from its callers: applies a bitmap transformation (rounded
 * corners, crops) to a WebpDrawable's frame.
 */
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
    private final Transformation<Bitmap> wrapped;

    public WebpDrawableTransformation(Transformation<Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    @NonNull
    @Override
    public Resource<WebpDrawable> transform(@NonNull Context context, @NonNull Resource<WebpDrawable> resource,
                                            int outWidth, int outHeight) {
        Bitmap frame = resource.get().getFirstFrame();
        Resource<Bitmap> input = BitmapResource.obtain(frame, Glide.get(context).getBitmapPool());
        Resource<Bitmap> output = wrapped.transform(context, input, outWidth, outHeight);
        if (output == input) {
            return resource;
        }
        // Unlike the Glide WebP library, which keeps the same drawable and applies the
        // transformation to every frame, this stub builds a new single-frame WebpDrawable from the
        // transformed bitmap.
        return new SimpleResource<>(new WebpDrawable(output.get()));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
