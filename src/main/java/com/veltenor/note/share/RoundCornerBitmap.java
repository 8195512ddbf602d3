/*
 * Produces a copy of a bitmap with only the chosen corners rounded, by drawing an opaque mask and
 * painting the source through it. roundCorners draws a rounded rectangle over the whole output. It
 * then paints square patches back over the corners that were not requested, and finally draws the
 * input with SRC_IN so that only masked pixels keep their colour. Callers combine the corner
 * constants with OR, and each private helper fills one cornerSize square in its corner.
 */
package com.veltenor.note.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundCornerBitmap
{
    /**
     * Bit flags for the cornerFlag argument, combined with OR; for example TOP_LEFT | BOTTOM_RIGHT
     * = 1 | 8 = 9 rounds two opposite corners.
     */
    public static final int NONE = 0x0;
    public static final int TOP_LEFT = 0x1;//1
    public static final int TOP_RIGHT = 0x2;//2
    public static final int BOTTOM_LEFT = 0x4;//2^2
    public static final int BOTTOM_RIGHT = 0x8;//2^3
    public static final int ALL = TOP_LEFT | TOP_RIGHT | BOTTOM_LEFT | BOTTOM_RIGHT;
    public static final int TOP = TOP_LEFT | TOP_RIGHT;//3
    public static final int BOTTOM = BOTTOM_LEFT | BOTTOM_RIGHT;//12
    public static final int LEFT = TOP_LEFT | BOTTOM_LEFT;//5
    public static final int RIGHT = TOP_RIGHT | BOTTOM_RIGHT;//10

    private static void drawBottomLeftCorner(Canvas canvas, Paint paint, int cornerSize, int w, int h)
    {
        canvas.drawRect(new Rect(0, h - cornerSize, cornerSize, h), paint);
    }

    private static void drawBottomRightCorner(Canvas canvas, Paint paint, int cornerSize, int w, int h)
    {
        canvas.drawRect(new Rect(w - cornerSize, h - cornerSize, w, h), paint);
    }

    private static void drawTopLeftCorner(Canvas canvas, Paint paint, int cornerSize, int w, int h)
    {
        canvas.drawRect(new Rect(0, 0, cornerSize, cornerSize), paint);
    }

    private static void drawTopRightCorner(Canvas canvas, Paint paint, int cornerSize, int w, int h)
    {
        canvas.drawRect(new Rect(w - cornerSize, 0, w, cornerSize), paint);
    }

    public static Bitmap roundCorners(Bitmap bitmap, int cornerSize, int cornerFlag)
    {
        try
        {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // Starts fully transparent, so pixels outside the mask stay transparent after the
            // SRC_IN draw.
            canvas.drawARGB(0, 0, 0, 0);
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xFF000000);
            final RectF rectF = new RectF(0, 0, w, h);
            canvas.drawRoundRect(rectF, cornerSize, cornerSize, paint);
            // Flips the flags to the corners that must stay square: for TOP (3), 3 ^ 15 = 12, so
            // square patches are filled over both bottom corners of the rounded rectangle.
            cornerFlag = cornerFlag ^ ALL;//取反
            if ((cornerFlag & TOP_LEFT) != 0) drawTopLeftCorner(canvas, paint, cornerSize, w, h);
            if ((cornerFlag & TOP_RIGHT) != 0) drawTopRightCorner(canvas, paint, cornerSize, w, h);
            if ((cornerFlag & BOTTOM_LEFT) != 0)drawBottomLeftCorner(canvas, paint, cornerSize, w, h);
            if ((cornerFlag & BOTTOM_RIGHT) != 0)drawBottomRightCorner(canvas, paint, cornerSize, w, h);
            // With SRC_IN, the source bitmap shows only where the black mask is already opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            final Rect src = new Rect(0, 0, w, h);
            final Rect dst = src;
            canvas.drawBitmap(bitmap, src, dst, paint);
            return output;
        } catch (Exception e)
        {
            // Any failure, including a null bitmap failing at getWidth, returns the input
            // unchanged.
            return bitmap;
        }
    }
}
