/*
 * Sets the layout width and height of an ImageView from a source image size and a maximum width.
 * FIT_XY makes the image stretch to fill whatever box results.
 */
package com.veltenor.note.ui.common;

import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageViewScaler {
    public static void scaleImageView(int originalWidth, int originalHeight, int maxWidth, int maxHeight
            , ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        // Unknown source size: the view becomes a maxWidth square if maxWidth is below
        // originalWidth, and wraps its content otherwise.
        if (originalWidth <= 0 || originalHeight <= 0) {
            if (originalWidth > maxWidth) {
                params.width = maxWidth;
                params.height = maxWidth;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else {
            if (originalWidth < maxWidth) {
                // Integer division: a 100-wide source with maxWidth 600 gives 6 and keeps its own
                // size, while a 200-wide source gives 3 and is scaled to 600 wide with its aspect
                // ratio kept.
                int ratio = maxWidth / originalWidth;
                if (ratio > 5) {
                    params.width = originalWidth;
                    params.height = originalHeight;
                } else {
                    params.width = maxWidth;
                    params.height = (int) ((1.0 * originalHeight / originalWidth) * maxWidth);
                }
            } else {
                params.width = maxWidth;
                params.height = (int) ((1.0 * originalHeight / originalWidth) * maxWidth);
            }
        }
        imageView.setLayoutParams(params);
    }
}
