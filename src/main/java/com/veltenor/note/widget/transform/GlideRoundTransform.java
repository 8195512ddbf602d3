/*
 * Rounds a bitmap's corners with Glide's TransformationUtils, using a radius fixed at construction
 * and converted from dp to pixels with the system display density. updateDiskCacheKey, equals and
 * hashCode each mix in the runtime class and the pixel radius. Subclasses and different radii
 * therefore get separate cache entries, while two instances of one class with the same radius are
 * treated as the same transformation.
 */
package com.veltenor.note.widget.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the image's corners by a radius in dp (4 by default).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.veltenor.note.widget.transform.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    protected final int radius;

    public GlideRoundTransform() {
        this(4);
    }

    public GlideRoundTransform(int dp) {
        // Example: 4 dp at density 2.0 gives a radius of 8 px, and 3 dp at density 1.5 gives 4.5,
        // which Math.round turns into 5.
        radius = Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(getClass().getName().getBytes(Key.CHARSET));
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (getClass().getName() + radius).hashCode();
    }
}
