/*
 * Crops a Glide bitmap to a centred square, slightly shrunk by half the border width, and paints
 * it as a filled circle through a BitmapShader. When the two-argument constructor was used, it
 * also strokes a ring of the given width and colour inside the circle's edge. The no-argument
 * constructor leaves borderPaint null and borderWidth at 0, so the result is a plain circle.
 */
package com.veltenor.note.widget.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 基于Glide的带边框圆形转换器
 */
public class BorderCircleTransform extends BitmapTransformation {


    /**
     * 画笔宽度
     */
    private float borderWidth;


    private Paint borderPaint;

    public BorderCircleTransform() {
    }

    /**
     * @param dp          边框宽度
     * @param borderColor 边框颜色
     */
    public BorderCircleTransform(int dp, int borderColor) {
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
        // The float subtraction is truncated to int. For example, a 200x300 source with a 3dp
        // border at density 2 gives borderWidth 6 and size (int)(200-3) = 197, so x = 1 and y =
        // 51.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - borderWidth / 2);
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // A reused pool bitmap is used when available; otherwise a new ARGB_8888 bitmap is created
        // at the square size.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // With r at half the side, the filled circle touches all four edges of the result.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (null != borderPaint) {
            // A stroke is centred on its path, so insetting the radius by half the width keeps the
            // ring inside the bitmap. For example, r 98.5 and width 6 give a ring spanning 92.5 to
            // 98.5.
            canvas.drawCircle(r, r, r - borderWidth / 2, borderPaint);
        }
        return result;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
