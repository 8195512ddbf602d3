/*
 * Centre-crops a Glide bitmap to the requested output size, then draws it through a closed path
 * whose four corners have independent radii. The radii are given in dp and converted to pixels
 * once, in the constructor. transform calls drawRounded, which builds the outline in
 * buildCornerPath and paints it with a BitmapShader. The disk-cache digest and hashCode both use
 * one integer packed from the four pixel radii, while equals compares the radii exactly.
 */
package com.veltenor.note.widget.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.veltenor.note.library.utils.DensityUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * 四角指定半径图片转换器
 */
public class FourCornerTransform extends BitmapTransformation {

    private static final String ID = "com.veltenor.note.widget.transform.Glide4CornerTransform";

    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    private float topLeft;
    private float topRight;
    private float bottomLeft;
    private float bottomRight;

    public FourCornerTransform(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Every later calculation, including the cache key, works with these pixel values.
        this.topLeft = DensityUtils.dp2px(topLeft);
        this.topRight = DensityUtils.dp2px(topRight);
        this.bottomLeft = DensityUtils.dp2px(bottomLeft);
        this.bottomRight = DensityUtils.dp2px(bottomRight);
    }

    private Bitmap drawRounded(BitmapPool pool, Bitmap bitmap) {
        // The result matches the centre-cropped size; only pixels inside the path are painted by
        // the shader.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        Path path = new Path();
        buildCornerPath(bitmap, path);
        canvas.drawPath(path, paint);
        return result;
    }

    private void buildCornerPath(Bitmap bitmap, Path path) {
        // Each point is the centre of a corner's arc, sitting one radius in from both adjoining
        // edges.
        PointF p2 = new PointF(topLeft, topLeft);
        PointF p4 = new PointF(bottomLeft, bitmap.getHeight() - bottomLeft);
        PointF p6 = new PointF(bitmap.getWidth() - topRight, topRight);
        PointF p8 = new PointF(bitmap.getWidth() - bottomRight, bitmap.getHeight() - bottomRight);
        // Each corner rectangle is the square of side twice the radius, placed in its corner. For
        // example, a top-left radius of 30 gives (0,0,60,60).
        RectF rectTopLeft = new RectF(0, 0, p2.x * 2, p2.y * 2);
        RectF rectBottomLeft = new RectF(0, p4.y - bottomLeft, p4.x + bottomLeft, bitmap.getHeight());
        RectF rectBottomRight = new RectF(p8.x - bottomRight, p8.y - bottomRight, bitmap.getWidth(), bitmap.getHeight());
        RectF rectTopRight = new RectF(p6.x - topRight, 0, bitmap.getWidth(), p6.y + topRight);
        // The path starts on the top edge and runs counter-clockwise in screen coordinates through
        // the top-left, bottom-left, bottom-right and top-right corners. Negative sweeps turn
        // toward smaller angles, and each straight line ends exactly where the next arc begins.
        path.moveTo(p2.x, 0);               //p1
        path.arcTo(rectTopLeft, -90, -90);
        path.lineTo(0, p4.y);               //p3
        // Starting at -180, which is the circle's leftmost point, a -90 sweep ends at its bottom
        // point.
        path.arcTo(rectBottomLeft, -180, -90);
        path.lineTo(p8.x, bitmap.getHeight());      //p7
        path.arcTo(rectBottomRight, -270, -90);
        path.lineTo(bitmap.getWidth(), p6.y);       //p5
        // This sweep runs from the rightmost point up to the top, and close joins it back to the
        // starting point on the top edge.
        path.arcTo(rectTopRight, 0, -90);
        path.close();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        byte[] radiusData = ByteBuffer.allocate(4)
                .putInt((int) (((topLeft * 10 + bottomLeft) * 10 + topRight) * 10 + bottomRight)).array();
        messageDigest.update(radiusData);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The crop comes first, so the corner radii are applied in output pixels rather than
        // source pixels.
        return drawRounded(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FourCornerTransform) {
            FourCornerTransform other = (FourCornerTransform) o;
            // The pixel radii are compared exactly, matching the fields that feed the packed key.
            return this.topLeft == other.topLeft
                    && this.bottomLeft == other.bottomLeft
                    && this.topRight == other.topRight
                    && this.bottomRight == other.bottomRight;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same packed integer as updateDiskCacheKey, so equal instances always hash
        // alike.
        return Util.hashCode(105462647,
                Util.hashCode((int) (((topLeft * 10 + bottomLeft) * 10 + topRight) * 10 + bottomRight)));
    }
}
