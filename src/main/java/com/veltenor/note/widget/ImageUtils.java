package com.veltenor.note.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.ui.record.bean.RImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

/**
 * Bitmaps for sharing and uploads: a view drawn at a size, QR codes, crops and scales, image sizes
 * read without decoding the pixels, and JPEG files.
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";

    /** The pixel size of an image file; 0 x 0 when it can't be read. */
    public static RImage getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new RImage(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    public static RImage getRImage(String path) {
        return getImageSize(path);
    }

    public static RImage getImageInfo(String path) {
        return getImageSize(path);
    }

    public static RImage decode(String path) {
        return getImageSize(path);
    }

    public static RImage decodeImage(String path) {
        return getImageSize(path);
    }

    /** Lays the view out at width x height pixels and draws it into a new bitmap. */
    public static Bitmap createBitmapFromView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap getViewBitmap(View view, int width, int height) {
        return createBitmapFromView(view, width, height);
    }

    public static Bitmap viewToBitmap(View view, int width, int height) {
        return createBitmapFromView(view, width, height);
    }

    /** A black-on-white QR code of the text, or null if it can't be encoded. */
    public static Bitmap createQrCode(String text, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtils.e(TAG, "createQrCode: " + e.getMessage());
            return null;
        }
    }

    /** The centred square of the bitmap, scaled to size x size. */
    public static Bitmap cropSquare(Bitmap source, int size) {
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        return size > 0 && size != side ? Bitmap.createScaledBitmap(square, size, size, true) : square;
    }

    /** The bitmap scaled to the width, keeping its proportions. */
    public static Bitmap scaleBitmap(Bitmap source, int width) {
        int height = Math.max(1, Math.round(source.getHeight() * (width / (float) source.getWidth())));
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Writes the bitmap as a JPEG of the quality (0-100); false if it can't be written. */
    public static boolean saveBitmap(Context context, String path, Bitmap bitmap, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "saveBitmap: " + e.getMessage());
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return saveBitmap(null, file.getPath(), bitmap, 100);
    }
}
