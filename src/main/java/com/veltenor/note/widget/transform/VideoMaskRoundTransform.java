/*
 * Runs the ChatLogRoundTransform shaping first, then darkens the resulting bitmap in place with a
 * translucent black layer. Cache identity builds on the parent's disk key, hash and equality, and
 * adds a marker. Dimmed and plain covers with the same settings therefore get different disk keys
 * and hash values.
 */
package com.veltenor.note.widget.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

/**
 * A video cover in the chat bubble shape, dimmed so the play button on it stands out.
 */
public class VideoMaskRoundTransform extends ChatLogRoundTransform {

    public VideoMaskRoundTransform(Context context, int dp, int size) {
        super(dp, size);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = super.transform(pool, toTransform, outWidth, outHeight);
        if (result != null) {
            Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
            mask.setColor(Color.argb(0x4D, 0, 0, 0));
            // SRC_ATOP paints only where the shaped bitmap already has pixels, so transparent
            // areas outside the bubble stay clear. Alpha 0x4D is 77 of 255, about 30 percent
            // black.
            mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            new Canvas(result).drawRect(0, 0, result.getWidth(), result.getHeight(), mask);
        }
        return result;
    }

    /** Kept apart from the undimmed bubble of the same size in Glide's caches. */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        super.updateDiskCacheKey(messageDigest);
        messageDigest.update("mask".getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Both objects must be mask transforms before the parent's comparison is consulted.
        return o instanceof VideoMaskRoundTransform && super.equals(o);
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + 1;
    }
}
