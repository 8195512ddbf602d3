package com.veltenor.note.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.net.URL;

/**
 * Every override narrows the return type to ImageRequestManager or ImageRequestBuilder, so chained
 * calls keep the app's own types. Each cast throws ClassCastException if the inherited method
 * returns a different type.
 */
public class ImageRequestManager extends com.bumptech.glide.l {

    public ImageRequestManager(@NonNull com.bumptech.glide.c_2 glide, @NonNull com.bumptech.glide.manager.h_2 lifecycle,
                               @NonNull com.bumptech.glide.manager.l treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Options that are already ImageRequestOptions pass through unchanged. Anything else is
     * wrapped first, so the stored options are always of that type.
     */
    @Override
    protected void X(@NonNull com.bumptech.glide.s.h_2 requestOptions) {
        if (requestOptions instanceof ImageRequestOptions) {
            super.X(requestOptions);
        } else {
            // Wrap foreign options so the app's own options type is always stored.
            super.X(new ImageRequestOptions().a(requestOptions));
        }
    }

    @NonNull
    @Override
    public ImageRequestManager r(com.bumptech.glide.s.g_2<Object> listener) {
        return (ImageRequestManager) super.r(listener);
    }

    /**
     * Kept synchronized, as V is, so the narrowed override does not drop the locking of the call
     * it wraps.
     */
    @NonNull
    @Override
    public synchronized ImageRequestManager s(@NonNull com.bumptech.glide.s.h_2 other) {
        return (ImageRequestManager) super.s(other);
    }

    /**
     * Creates the app's builder for resourceClass and passes the inherited fields a and b through
     * unchanged.
     */
    @NonNull
    @Override
    @CheckResult
    public <ResourceType> ImageRequestBuilder<ResourceType> t(@NonNull Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Bitmap> u() {
        return (ImageRequestBuilder<Bitmap>) super.u();
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<Drawable> v() {
        return (ImageRequestBuilder<Drawable>) super.v();
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<File> w() {
        return (ImageRequestBuilder<File>) super.w();
    }

    @NonNull
    @Override
    @CheckResult
    public ImageRequestBuilder<GifDrawable> x() {
        return (ImageRequestBuilder<GifDrawable>) super.x();
    }

    /**
     * Yields a File-typed builder, unlike n, which yields a Drawable-typed builder for the same
     * kind of model argument.
     */
    @Override
    @NonNull
    @CheckResult
    public ImageRequestBuilder<File> A(@Nullable Object model) {
        return (ImageRequestBuilder<File>) super.A(model);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequestBuilder<File> B() {
        return (ImageRequestBuilder<File>) super.B();
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> k(@Nullable Bitmap bitmap) {
        return (ImageRequestBuilder<Drawable>) super.k(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> f(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>) super.f(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> c(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.c(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> e(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.e(file);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> o(@Nullable @DrawableRes @RawRes Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.o(resourceId);
    }

    @NonNull
    @Override
    @CheckResult
    @SuppressWarnings("unchecked")
    public ImageRequestBuilder<Drawable> n(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.n(model);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> q(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.q(string);
    }

    @Override
    @Deprecated
    @CheckResult
    public ImageRequestBuilder<Drawable> b(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable>) super.b(url);
    }

    @Override
    @NonNull
    @CheckResult
    public ImageRequestBuilder<Drawable> d(@Nullable byte[] model) {
        return (ImageRequestBuilder<Drawable>) super.d(model);
    }

    @Override
    @NonNull
    public synchronized ImageRequestManager V(@NonNull com.bumptech.glide.s.h_2 toSet) {
        return (ImageRequestManager) super.V(toSet);
    }

}
