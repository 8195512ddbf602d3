/*
 * Static helpers that send every chat image load through ImageLoaderManager, whose request chain
 * ends in into(iv). They differ in what they add: a fixed default drawable, placeholder and error
 * drawables, or a Bitmap transform applied to both still images and animated WebP. Only
 * loadWebpWithTransform also sets a disk cache strategy.
 */
package com.veltenor.note.ui.record.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltenor.note.R;
import com.veltenor.note.library.imageloader.ImageLoaderManager;

/**
 * 聊天图片加载
 */
public class RecordImageLoader {

    /**
     * 加载图片默认图
     * */
    public static void showDefaultImage(Context context, ImageView iv){
        // Loads the bundled default drawable, with no URL, placeholder or transform.
        ImageLoaderManager.with(context).load(R.drawable.chatlog_image_default).into(iv);
    }

    /**
     * 加载webp图，带变换和缓存策略
     * */
    public static void loadWebpWithTransform(Context context, String url, @DrawableRes int placeHolder, @DrawableRes int error, Transformation<Bitmap> transform, ImageView iv){
        // The transform is registered twice. Once for WebpDrawable through
        // WebpDrawableTransformation, so animated frames get it, and once for ordinary bitmaps;
        // dropping either leaves that image kind untransformed. DiskCacheStrategy.RESOURCE caches
        // the decoded, transformed result rather than the source data.
        ImageLoaderManager.with(context).load(url).placeholder(placeHolder)
                          .error(error)
                          .transform(WebpDrawable.class, new WebpDrawableTransformation(transform))
                          .transform(transform)
                          .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(iv);
    }

    /**
     * Same as loadWebpWithPlaceholder but without any transform.
     */
    public static void loadImageWithPlaceholder(Context context, String url, @DrawableRes int placeHolder, @DrawableRes int error, ImageView iv){
        ImageLoaderManager.with(context).load(url).placeholder(placeHolder)
                          .error(error).into(iv);
    }

    /**
     * Uses the same double transform as loadWebpWithTransform but does not set a disk cache
     * strategy.
     */
    public static void loadWebpWithPlaceholder(Context context, String url, @DrawableRes int placeHolder, @DrawableRes int error, Transformation<Bitmap> transform, ImageView iv){
        ImageLoaderManager.with(context).load(url).placeholder(placeHolder)
                          .error(error).transform(WebpDrawable.class, new WebpDrawableTransformation(transform))
                          .transform(transform).into(iv);
    }

    public static void loadImageSimple(Context context, String url, ImageView iv){
        // No placeholder, error drawable or transform is set.
        ImageLoaderManager.with(context).load(url).into(iv);
    }
}
