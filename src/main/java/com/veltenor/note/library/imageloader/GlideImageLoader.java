/*
 * Implements the ImageLoader2 contract on top of Glide. loadImage drives one request: buildOptions
 * turns the ImageLoadParams flags into RequestOptions, and buildRequest picks the resource type
 * and the source model. The options and an optional thumbnail are applied, applyRequestSource adds
 * the transition, and the request is finally sent into an ImageView or Target. pauseRequests,
 * resumeRequests and clear act on the request manager Glide returns for the given context, and
 * init sets the global memory category.
 */
package com.veltenor.note.library.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.ViewAnimationFactory;

public class GlideImageLoader implements ImageLoader2 {

    /**
     * @param context 当前上下文
     * @see #resumeRequests(Context)
     */
    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    /**
     * @param context 当前上下文
     * @see #pauseRequests(Context)
     */
    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * 取消 View 或 Target 上的加载并释放对应资源
     * @param model View 或 Target
     * @param <T>
     */
    @Override
    public <T> void clear(Context context,T model) {
        // Models that are neither a View nor a Target are ignored without error.
        if (model instanceof View) {
            Glide.with(context).clear((View) model);
        } else if (model instanceof Target) {
            Glide.with(context).clear((Target<?>) model);
        }
    }

    @SuppressLint("CheckResult")
    private RequestBuilder buildRequest(ImageLoadParams params) {
        // Glide ties the request manager to the lifecycle of the given context.
        RequestManager requestManager = Glide.with(params.getContext());
        RequestBuilder requestBuilder;
        // Only the first set flag counts, in the order bitmap, GIF, file; with none set the result
        // is a Drawable, and a params with both isBitmap and isGif set loads a bitmap.
        if (params.isBitmap()){
            requestBuilder = requestManager.asBitmap();
        }else if (params.isGif()){
            requestBuilder = requestManager.asGif();
        }else if (params.isFile()){
            requestBuilder = requestManager.asFile();
        }else {
            requestBuilder = requestManager.asDrawable();
        }

        // The source is the first of path, file, URI, positive resource id, bytes, bitmap and
        // generic model that is present; e.g. a params with both a path and a URI loads the path.
        // With none present, load is never called on the builder.
        if (params.getPath() != null) {
            requestBuilder.load(params.getPath());
        } else if (params.getFile() != null) {
            requestBuilder.load(params.getFile());
        } else if (params.getUri() != null) {
            requestBuilder.load(params.getUri());
        } else if (params.getResourceId() > 0) {
            requestBuilder.load(params.getResourceId());
        } else if (params.getBytes() != null) {
            requestBuilder.load(params.getBytes());
        } else if (params.getBitmap() != null) {
            requestBuilder.load(params.getBitmap());
        } else if (params.getModel() != null) {
            requestBuilder.load(params.getModel());
        }

        return requestBuilder;
    }

    @SuppressLint("CheckResult")
    private RequestOptions buildOptions(ImageLoadParams params) {
        RequestOptions  requestOptions = new RequestOptions();

        // A non-zero error resource id wins over an error drawable; the same rule holds for the
        // placeholder below.
        if (params.getErrorId() != 0) {
            requestOptions.error(params.getErrorId());
        } else if(params.getErrorDrawable()!=null){
            requestOptions.error(params.getErrorDrawable());
        }
        if (params.getPlaceholderId() != 0) {
            requestOptions.placeholder(params.getPlaceholderId());
        } else if(params.getPlaceholder()!=null){
            requestOptions.placeholder(params.getPlaceholder());
        }
        if (params.isSkipDiskCache()) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (params.isSkipMemoryCache()) {
            requestOptions.skipMemoryCache(true);
        }
        // Size override only when both sides are positive; e.g. 200x0 leaves the size unset.
        if (params.getOverrideWidth() > 0 && params.getOverrideHeight() > 0) {
            requestOptions.override(params.getOverrideWidth(), params.getOverrideHeight());
        }
        // centerCrop, fitCenter, circleCrop and the explicit transformations are applied in this
        // order onto the same options object.
        if (params.isCenterCrop()) {
            requestOptions.centerCrop();
        }
        // A given strategy replaces the NONE that isSkipDiskCache set above.
        if (params.getDiskCacheStrategy() != null) {
            requestOptions.diskCacheStrategy(params.getDiskCacheStrategy());
        }
        if (params.isFitCenter()) {
            requestOptions.fitCenter();
        }
        if (params.isDontTransform()) {
            requestOptions.dontTransform();
        }
        if (params.isCircleCrop()) {
            requestOptions.circleCrop();
        }
        if (params.getTransformation()!=null){
            requestOptions.transform(params.getTransformation());
        }else if (params.isAnimate()){
        }

        // Binds the transformation to the resource class that the transform option names.
        if (params.getTransformOption() != null) {
            requestOptions.transform(params.getTransformOption().getResourceClass(), params.getTransformOption().getTransformation());
        }else if (params.isAnimate()){
        }

        return requestOptions;
    }

    @SuppressLint("CheckResult")
    private RequestBuilder applyRequestSource(ImageLoadParams params, RequestBuilder requestBuilder) {
        // Transition type 1 uses an animation resource id, 2 wraps the params' Animation in a
        // ViewAnimationFactory and 3 uses a supplied transition factory; any other value leaves
        // the builder's transition untouched.
        if (params.getTransitionType() == 1){
            requestBuilder.transition(GenericTransitionOptions.with(params.getTransitionId()));
        }else if (params.getTransitionType() == 3){
            requestBuilder.transition((GenericTransitionOptions.with(params.getTransitionFactory())));
        }else if (params.getTransitionType() == 2){
            requestBuilder.transition((GenericTransitionOptions.with(new ViewAnimationFactory<>(params.getAnimation()))));
        }
        return requestBuilder;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadImage(ImageLoadParams params){
        // Order: options are built, applied with apply(), then the thumbnail multiplier (only when
        // non-zero), then the transition, and the target comes last.
        RequestOptions options = buildOptions(params);
        RequestBuilder  requestBuilder = buildRequest(params);
        if (requestBuilder == null){
            return;
        }

        requestBuilder.apply(options);
        // A multiplier such as 0.25 makes Glide also load a copy at a quarter of the target size
        // and show it until the full image arrives; 0 means no thumbnail.
        if (params.getThumbnailMultiplier()!=0){
            requestBuilder.thumbnail(params.getThumbnailMultiplier());
        }
        applyRequestSource(params,requestBuilder);
        // The listener is attached before into(), which starts the load, so it sees the result.
        if (params.getRequestListener() != null) {
            requestBuilder.listener(params.getRequestListener());
        }

        // The target must be an ImageView or a Target. Anything else, including null, throws
        // IllegalArgumentException after the builder has already been set up.
        if(params.getTarget() instanceof ImageView) {
            requestBuilder.into((ImageView) params.getTarget());
        }else if (params.getTarget() instanceof Target){
            requestBuilder.into((Target) params.getTarget());
        }else {
            throw new IllegalArgumentException("target don't have the target");
        }
    }


    /**
     * 设置内存类别；下面的 builder 只被配置，没有交给 Glide 使用
     *
     * @param context
     * @param cacheSize 磁盘缓存大小，单位 MB
     * @param memoryCategory
     * @param openBaseCacheInterior
     */
    @Override
    public void init(Context context, int cacheSize, MemoryCategory memoryCategory, boolean openBaseCacheInterior) {
        // The memory category is set on the running Glide singleton, so it takes effect at once.
        Glide glide = Glide.get(context);
        glide.setMemoryCategory(memoryCategory);

        GlideBuilder builder = new GlideBuilder();
        //设置磁盘缓存
        if (openBaseCacheInterior) {
            // Converts MB to bytes in int arithmetic; e.g. 250 gives 262144000, and 2048 or more
            // goes past the int range.
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheSize * 1024 * 1024));
        } else {
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, cacheSize * 1024 * 1024));
        }
        //设置内存缓存
        long maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.setMemoryCache(new LruResourceCache(maxMemory));
        builder.setBitmapPool(new LruBitmapPool(maxMemory));
    }
}
