/*
 * Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper; no registry serves it),
 * written for this project from its callers: shows an image fitted into the view with a crop
 * window over it (the whole image at first). The window's corners and edges are dragged to resize
 * it and its inside to move it; the rest of the image is dimmed. getCroppedImage cuts the window's
 * part out of the image at full size.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;

    private Bitmap bitmap;
    /** The crop window in bitmap pixels. */
    private final RectF crop = new RectF();
    /** Where the bitmap is drawn in the view. */
    private final RectF imageRect = new RectF();
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean autoZoomEnabled = true;
    private OnSetCropWindowChangeListener onSetCropWindowChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private int dragging;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
    }

    /** This stand-in never zooms the image; the flag is kept for callers. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setOnCropWindowChangedListener(OnSetCropWindowChangeListener listener) {
        onSetCropWindowChangeListener = listener;
    }

    /** Decodes the image off the main thread, then shows it with the window over all of it. */
    public void setImageUriAsync(final Uri uri) {
        final Context context = getContext();
        // Unlike the library, this decodes the image at full size on a plain thread, with no
        // down-sampling of large images and no rotation by EXIF orientation.
        new Thread(() -> {
            Bitmap decoded = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // An unreadable image leaves the view empty.
            }
            final Bitmap result = decoded;
            post(() -> setBitmap(result));
        }, "CropImageView-decode").start();
    }

    private void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            // The library starts the window inset from the image edges by a padding ratio, rather
            // than over all of it as here.
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        layoutImage();
        invalidate();
    }

    /** A new bitmap of the part of the image inside the crop window, or null without an image. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(crop.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(crop.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, new Rect(left, top, left + width, top + height),
                new Rect(0, 0, width, height), null);
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        imageRect.setEmpty();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()),
                Matrix.ScaleToFit.CENTER);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        fit.mapRect(imageRect);
    }

    private float scale() {
        return imageRect.width() / bitmap.getWidth();
    }

    private RectF windowInView() {
        float s = scale();
        return new RectF(imageRect.left + crop.left * s, imageRect.top + crop.top * s,
                imageRect.left + crop.right * s, imageRect.top + crop.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, paint);
        RectF window = windowInView();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, paint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, paint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        canvas.drawRect(window, paint);
        if (guidelines == Guidelines.ON || guidelines == Guidelines.ON_TOUCH && dragging != 0) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, paint);
                canvas.drawLine(window.left, y, window.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                RectF window = windowInView();
                dragging = 0;
                if (Math.abs(x - window.left) < touchRadius) dragging |= LEFT;
                if (Math.abs(x - window.right) < touchRadius) dragging |= RIGHT;
                if (Math.abs(y - window.top) < touchRadius) dragging |= TOP;
                if (Math.abs(y - window.bottom) < touchRadius) dragging |= BOTTOM;
                if (dragging == 0 && window.contains(x, y)) {
                    dragging = MOVE;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return dragging != 0;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging != 0) {
                    moveWindow((x - lastX) / scale(), (y - lastY) / scale());
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != 0) {
                    dragging = 0;
                    invalidate();
                    if (onSetCropWindowChangeListener != null) {
                        onSetCropWindowChangeListener.onCropWindowChanged();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the dragged edges (or the whole window) by dx, dy bitmap pixels, inside the image. */
    private void moveWindow(float dx, float dy) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float min = Math.min(touchRadius * 2 / scale(), Math.min(width, height));
        if (dragging == MOVE) {
            dx = Math.max(-crop.left, Math.min(dx, width - crop.right));
            dy = Math.max(-crop.top, Math.min(dy, height - crop.bottom));
            crop.offset(dx, dy);
            return;
        }
        if ((dragging & LEFT) != 0) crop.left = Math.max(0, Math.min(crop.left + dx, crop.right - min));
        if ((dragging & RIGHT) != 0) crop.right = Math.min(width, Math.max(crop.right + dx, crop.left + min));
        if ((dragging & TOP) != 0) crop.top = Math.max(0, Math.min(crop.top + dy, crop.bottom - min));
        if ((dragging & BOTTOM) != 0) crop.bottom = Math.min(height, Math.max(crop.bottom + dy, crop.top + min));
    }

    public interface OnSetCropWindowChangeListener {
        void onCropWindowChanged();
    }
}
