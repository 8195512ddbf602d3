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
import com.bumptech.glide.s.l.p;

/**
 * Every call goes through Glide.with(context), so a request's lifecycle follows the context it was
 * given.
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * @param context 当前上下文
     * @see #resumeRequests(Context)
     */
    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).R();
    }

    /**
     * @param context 当前上下文
     * @see #pauseRequests(Context)
     */
    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).T();
    }

    /**
     * 取消 View 或 Target 上的加载并释放对应资源
     * @param model View 或 Target
     * @param <T>
     */
    @Override
    public <T> void clear(Context context,T model) {
        // Models that are neither a View nor a p are ignored without error.
        if (model instanceof View) {
            Glide.with(context).clear((View) model);
        } else if (model instanceof p) {
            Glide.with(context).clear((p) model);
        }
    }

    @SuppressLint("CheckResult")
    private RequestBuilder buildRequest(ImageLoadParams params) {
        RequestManager requestManager = Glide.with(params.getContext());
        RequestBuilder requestBuilder;
        if (params.isBitmap()){
            requestBuilder = requestManager.u();
        }else if (params.isGif()){
            requestBuilder = requestManager.x();
        }else if (params.isFile()){
            requestBuilder = requestManager.w();
        }else {
            requestBuilder = requestManager.v();
        }

        if (params.getPath() != null) {
            requestBuilder.q(params.getPath());
        } else if (params.getFile() != null) {
            requestBuilder.e(params.getFile());
        } else if (params.getUri() != null) {
            requestBuilder.c(params.getUri());
        } else if (params.getResourceId() > 0) {
            requestBuilder.o(params.getResourceId());
        } else if (params.getBytes() != null) {
            requestBuilder.d(params.getBytes());
        } else if (params.getBitmap() != null) {
            requestBuilder.k(params.getBitmap());
        } else if (params.getModel() != null) {
            requestBuilder.n(params.getModel());
        }

        return requestBuilder;
    }

    @SuppressLint("CheckResult")
    private com.bumptech.glide.s.h_2 buildOptions(ImageLoadParams params) {
        com.bumptech.glide.s.h_2  requestOptions = new com.bumptech.glide.s.h_2();

        if (params.getErrorId() != 0) {
            requestOptions.w0(params.getErrorId());
        } else if(params.getErrorDrawable()!=null){
            requestOptions.x0(params.getErrorDrawable());
        }
        if (params.getPlaceholderId() != 0) {
            requestOptions.x(params.getPlaceholderId());
        } else if(params.getPlaceholder()!=null){
            requestOptions.y(params.getPlaceholder());
        }
        if (params.isSkipDiskCache()) {
            requestOptions.G0(true);
        }
        if (params.isSkipMemoryCache()) {
            requestOptions.r(com.bumptech.glide.load.p.j_2.b);
        }
        if (params.getOverrideWidth() > 0 && params.getOverrideHeight() > 0) {
            requestOptions.v0(params.getOverrideWidth(), params.getOverrideHeight());
        }
        if (params.isCenterCrop()) {
            requestOptions.s();
        }
        // When isSkipMemoryCache is also set, this r call comes after the one above.
        if (params.getDiskCacheStrategy() != null) {
            requestOptions.r(params.getDiskCacheStrategy());
        }
        if (params.isFitCenter()) {
            requestOptions.j();
        }
        if (params.isDontTransform()) {
            requestOptions.B();
        }
        if (params.isCircleCrop()) {
            requestOptions.h();
        }
        if (params.getTransformation()!=null){
            requestOptions.J0(params.getTransformation());
        }else if (params.isAnimate()){
        }

        if (params.getTransformOption() != null) {
            requestOptions.M0(params.getTransformOption().a(),params.getTransformOption().b());
        }else if (params.isAnimate()){
        }

        if (params.getRequestListener()!=null){
            requestOptions.y0(params.getRequestListener());
        }
        return requestOptions;
    }

    @SuppressLint("CheckResult")
    private RequestBuilder applyRequestSource(ImageLoadParams params, RequestBuilder requestBuilder) {
        if (params.getTransitionType() == 1){
            requestBuilder.transition(GenericTransitionOptions.with(params.getTransitionId()));
        }else if (params.getTransitionType() == 3){
            requestBuilder.transition((GenericTransitionOptions.j(params.getTransitionFactory())));
        }else if (params.getTransitionType() == 2){
            requestBuilder.transition((GenericTransitionOptions.i(new com.bumptech.glide.s.m.h_2<>(params.getAnimation()))));
        }
        return requestBuilder;
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadImage(ImageLoadParams params){
        // Order: options are built, applied with a(), then the thumbnail multiplier (only when
        // non-zero), then the transition, and the target comes last.
        com.bumptech.glide.s.h_2 options = buildOptions(params);
        RequestBuilder  requestBuilder = buildRequest(params);
        if (requestBuilder == null){
            return;
        }

        requestBuilder.a(options);
        if (params.getThumbnailMultiplier()!=0){
            requestBuilder.A1(params.getThumbnailMultiplier());
        }
        applyRequestSource(params,requestBuilder);

        // The target must be an ImageView or a p. Anything else, including null, throws
        // IllegalArgumentException after the builder has already been set up.
        if(params.getTarget() instanceof ImageView) {
            requestBuilder.into((ImageView) params.getTarget());
        }else if (params.getTarget() instanceof  p){
            requestBuilder.f1((p) params.getTarget());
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
        Glide glide = Glide.get(context);
        glide.setMemoryCategory(memoryCategory);

        GlideBuilder builder = new GlideBuilder();
        //设置磁盘缓存
        if (openBaseCacheInterior) {
            // This is int arithmetic: cacheSize 2047 gives 2,146,435,072 bytes, but 2048 or more
            // exceeds int range and wraps.
            builder.j(new com.bumptech.glide.load.p.b0.h_2(context, cacheSize * 1024 * 1024));
        } else {
            builder.j(new com.bumptech.glide.load.p.b0.g_2(context, cacheSize * 1024 * 1024));
        }
        //设置内存缓存
        long maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.q(new com.bumptech.glide.load.p.b0.i_2(maxMemory));
        builder.e(new com.bumptech.glide.load.p.a0.k(maxMemory));
    }
}
