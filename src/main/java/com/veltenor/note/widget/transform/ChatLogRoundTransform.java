/*
 * Produces a square bitmap with rounded corners for Glide, where the top-left corner uses a small
 * 3dp radius and the other three use the configured radius. roundCrop first obtains a square
 * through ImageUtils.cropSquare, using either the fixed size or the source width. It then fills a
 * rounded rectangle through a BitmapShader and paints a second, smaller rounded rectangle anchored
 * at the origin. Cache identity combines an ID string with size and radius in the digest, equals
 * compares both fields, and hashCode mixes them into one float.
 */
package com.veltenor.note.widget.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.veltenor.note.library.utils.DensityUtils;
import com.veltenor.note.widget.ImageUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 基于Glide的圆角转换器，先裁剪为正方形
 */
public class ChatLogRoundTransform extends BitmapTransformation {


    private static final String ID = "com.veltenor.note.widget.transform.GlideChatLogRoundTransform";

    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    /**
     * 圆角大小
     */
    private float radius = 0f;

    /**
     * 裁剪正方形大小  0 为宽度
     */
    private int size = 0;

    /**
     * A size of 0 makes roundCrop pass the source width as the crop side.
     */
    public ChatLogRoundTransform(int dp) {
        this(dp, 0);
    }

    public ChatLogRoundTransform(int dp, int size) {
        // Device's pixel density. 1dp = density * 1px
        float density = Resources.getSystem().getDisplayMetrics().density;
        // The radius is stored in pixels. For example, 8dp at density 2.75 gives 22px.
        radius = density * dp;
        this.size = size;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {

        if (source == null) {
            return null;
        }
        Bitmap cropSrc = null;
        if (size != 0) {
            cropSrc = ImageUtils.cropSquare(source, size);
        } else {
            cropSrc = ImageUtils.cropSquare(source, source.getWidth());
        }


        Log.d("RoundTransform", "roundCrop");
        // The output takes the cropped bitmap's dimensions; the outWidth and outHeight passed to
        // transform are not used.
        Bitmap result = pool.get(cropSrc.getWidth(), cropSrc.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(cropSrc, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, cropSrc.getWidth(), cropSrc.getHeight());

        canvas.drawRoundRect(rectF, radius, radius, paint);
        // 左上区域改用小圆角覆盖
        canvas.drawRoundRect(new RectF(0, 0, rectF.right - radius, rectF.bottom - radius), DensityUtils.dp2px(3f), DensityUtils.dp2px(3f), paint);
        return result;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The key holds size and radius separately. hashCode uses the sum size + radius*10.
        byte[] radiusData = ByteBuffer.allocate(8).putInt(size).putFloat(radius).array();
        messageDigest.update(radiusData);
    }

    public String cacheKey() {
        // Only the rounded radius is appended, so instances differing only in size return the same
        // string. For example, a radius of 22.4 yields the class name followed by 22.
        return this.getClass().getName() + Math.round(radius);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChatLogRoundTransform) {
            ChatLogRoundTransform other = (ChatLogRoundTransform) o;
            // The floats are compared exactly, so equality holds for transforms built from the
            // same dp on the same device.
            return other.radius == this.radius && this.size == other.size;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For example, size 0 and radius 22 hash the float 220. Unequal pairs may share a hash,
        // such as size 10 with radius 0 and size 0 with radius 1, which equals still separates.
        return Util.hashCode(-1068982250,
                Util.hashCode((float) (size + radius * 10)));
    }
}
