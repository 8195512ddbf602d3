/*
 * Centre-crops a Glide bitmap to a square of its shorter side and draws it as a filled circle
 * through a BitmapShader. When built with a width and colour, it also strokes a border ring inside
 * the edge. The border settings, rendered by borderKey, drive the disk-cache digest, equals and
 * hashCode together, so transforms with matching borders share cache entries.
 */
package com.veltenor.note.widget.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 基于Glide的圆形转换器
 */
public class CircleTransform extends BitmapTransformation {


    private static final String ID = "com.veltenor.note.widget.transform.GlideCircleTransform";

    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    /**
     * 画笔宽度
     */
    private float borderWidth;


    private Paint borderPaint;

    /**
     * Builds a borderless transform: borderPaint stays null and borderWidth stays 0.
     */
    public CircleTransform(Context context) {
    }

    public CircleTransform() {
    }

    /**
     * @param dp          边框宽度
     * @param borderColor 边框颜色
     */
    public CircleTransform(Context context, int dp, int borderColor) {
        // The border width is converted from dp to pixels using the system display density.
        float density = Resources.getSystem().getDisplayMetrics().density;
        borderWidth = density * dp;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // For a 400x300 source, size is 300, x is 50 and y is 0, so the square is taken from the
        // horizontal centre.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // A pooled bitmap is preferred, with a fresh ARGB_8888 allocation as the fallback.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (null != borderPaint) {
            // Shrinking the radius by half the stroke width keeps the whole centred stroke inside
            // the square result.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }
        return result;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Adding the border string after the ID gives transforms with different widths or colours
        // separate disk-cache entries.
        messageDigest.update(borderKey().getBytes(Key.CHARSET));
    }

    private String borderKey() {
        // For example, a width of 6.0 and the colour 0xFFFFFFFF render as "6.0:-1".
        return borderPaint == null ? "" : borderWidth + ":" + borderPaint.getColor();
    }

    public String cacheKey() {
        // Only the class name is returned, so every instance yields the same string regardless of
        // its border.
        return this.getClass().getName();
    }

    @Override
    public boolean equals(Object o) {
        // Instances compare equal when their borders match, matching hashCode and the digest.
        return o instanceof CircleTransform && borderKey().equals(((CircleTransform) o).borderKey());
    }

    @Override
    public int hashCode() {
        // Derived from the same borderKey that equals compares, so equal instances always hash
        // alike.
        return -2111807448 + 31 * borderKey().hashCode();
    }

}
