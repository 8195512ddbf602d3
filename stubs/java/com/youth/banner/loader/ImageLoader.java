/*
 * Stand-in for youth Banner 1.x (com.youth.banner; no registry serves it), written for this
 * project from its callers: a banner image loader whose pages are plain ImageViews.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
