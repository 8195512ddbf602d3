/*
 * Holds one fully described image load: ImageRequest.Builder.build copies the builder's settings
 * here one by one, and the result goes to ImageLoaderManager.loadImage. Fields are plain mutable
 * values with no checks, so unset numbers stay 0, unset references stay null and booleans stay
 * false. The exception is animate, which the builder sends as true by default. The only derived
 * answers are the is* checks: isFile, isGif and isBitmap test resourceType, and isGifPath tests
 * the path's suffix.
 */
package com.veltenor.note.library.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.animation.Animation;

import java.io.File;

/**
 * Instances start empty and are filled through setters. Nothing checks combinations, so several
 * sources (path, bitmap, bytes, uri, file, resourceId, model) may be set at once, and this class
 * does not choose among them.
 */
public class ImageLoadParams {

    private Context context;
    // 加载资源使用Target句柄
    private Object target;
    // 加载图标资源id
    private int resourceId;
    /**
     * Placeholder and error images each come in two forms: a resource id here and a Drawable
     * further down. An id of 0 is the unset value, and this class does not decide which form wins.
     */
    private int placeholderId;
    private int errorId;
    /**
     * Set by the builder together with transitionType: 1 means transitionId is used, 2 the
     * Animation, 3 the Animator factory, and 0 that no transition was chosen. Fields of an earlier
     * choice are not cleared, so only transitionType tells which one is current.
     */
    private int transitionId;
    private int transitionType;// transition动作的类型
    private Animation animation;
    private com.bumptech.glide.request.transition.ViewPropertyTransition.Animator transitionFactory;
    /**
     * Raw-typed pair of a resource class and its transformation, kept apart from the Bitmap-only
     * transformation below. The builder copies both as they are, so either or both may be null.
     */
    private TransformOption transformOption;
    private com.bumptech.glide.load.Transformation<Bitmap> transformation;
    private com.bumptech.glide.request.RequestListener requestListener;
    /**
     * Free-form source object from ImageRequest.loadModel, kept as given.
     */
    private Object model;

    /**
     * Taken from the builder's constructor argument; the is* checks below treat null as no match.
     */
    private ImageRequest.ResourceType resourceType;
    private String path;
    private Bitmap bitmap;
    private byte[] bytes;

    private Uri uri;
    private File file;

    /**
     * These crop flags are independent, and the builder can only switch each one on, so more than
     * one may be true.
     */
    private boolean centerCrop;
    private boolean fitCenter;
    private boolean circleCrop;

    // 下面是一些特殊表示，对应glide相关功能
    private boolean dontTransform; // 使原图加载，避免transform
    private com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy; // 影像缓存策略
    // 添加裁剪功能，width和height
    private int overrideWidth;
    /**
     * Together with overrideWidth, comes from Builder.setOverrideSize; 0 is both the default and
     * what an unset size looks like.
     */
    private int overrideHeight;
    private Drawable placeholder;
    private Drawable errorDrawable;

    /**
     * Thumbnail multiplier from Builder.setThumbnail; 0 unless set.
     */
    private float thumbnailMultiplier;
    private boolean skipMemoryCache;
    private boolean skipDiskCache;
    /**
     * False on a bare instance, but the builder sends true unless setAnimate(false) was called.
     */
    private boolean animate;


    /**
     * Returns false for a null resourceType, so hand-built params with no type never count as a
     * file, GIF or bitmap load.
     */
    public boolean isFile() {
        return resourceType != null && resourceType == ImageRequest.ResourceType.FILE;
    }

    public boolean isGif() {
        return resourceType != null && resourceType == ImageRequest.ResourceType.GIFDRAWABLE;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isFitCenter() {
        return fitCenter;
    }

    public boolean isAnimate() {
        return animate;
    }

    public boolean isCenterCrop() {
        return centerCrop;
    }

    public boolean isDontTransform() {
        return dontTransform;
    }

    /**
     * Case-sensitive suffix test on the path string only, independent of resourceType: "a.gif" is
     * true, while "a.GIF" and "a.gif?x=1" are false. A null path gives false, and so does the ""
     * the builder stores for a null path.
     */
    public boolean isGifPath() {
        return null != path && path.endsWith(".gif");
    }

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public boolean isSkipDiskCache() {
        return skipDiskCache;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setTransitionId(int transitionId) {
        this.transitionId = transitionId;
    }

    public void setTransitionType(int transitionType) {
        this.transitionType = transitionType;
    }

    public void setTransitionFactory(com.bumptech.glide.request.transition.ViewPropertyTransition.Animator transitionFactory) {
        this.transitionFactory = transitionFactory;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }

    public void setFitCenter(boolean fitCenter) {
        this.fitCenter = fitCenter;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        this.diskCacheStrategy = diskCacheStrategy;
    }

    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
    }

    public void setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setDontTransform(boolean dontTransform) {
        this.dontTransform = dontTransform;
    }

    public int getTransitionId() {
        return transitionId;
    }

    public void setModel(Object model) {
        this.model = model;
    }

    public int getTransitionType() {
        return transitionType;
    }

    public void setErrorDrawable(Drawable errorDrawable) {
        this.errorDrawable = errorDrawable;
    }

    public com.bumptech.glide.request.transition.ViewPropertyTransition.Animator getTransitionFactory() {
        return transitionFactory;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setRequestListener(com.bumptech.glide.request.RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setResourceType(ImageRequest.ResourceType resourceType) {
        this.resourceType = resourceType;
    }

    public Context getContext() {
        return context;
    }

    public void setSkipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
    }

    public com.bumptech.glide.load.engine.DiskCacheStrategy getDiskCacheStrategy() {
        return diskCacheStrategy;
    }

    public void setSkipDiskCache(boolean skipDiskCache) {
        this.skipDiskCache = skipDiskCache;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public void setOverrideHeight(int overrideHeight) {
        this.overrideHeight = overrideHeight;
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public void setOverrideWidth(int overrideWidth) {
        this.overrideWidth = overrideWidth;
    }

    public File getFile() {
        return file;
    }

    public void setThumbnailMultiplier(float thumbnailMultiplier) {
        this.thumbnailMultiplier = thumbnailMultiplier;
    }

    public Object getModel() {
        return model;
    }

    public void setTransformOption(TransformOption transformOption) {
        this.transformOption = transformOption;
    }

    public Drawable getErrorDrawable() {
        return errorDrawable;
    }

    public void setTransformation(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        this.transformation = transformation;
    }

    public int getErrorId() {
        return errorId;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public com.bumptech.glide.request.RequestListener getRequestListener() {
        return requestListener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public ImageRequest.ResourceType getResourceType() {
        return resourceType;
    }

    public Object getTarget() {
        return target;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public float getThumbnailMultiplier() {
        return thumbnailMultiplier;
    }

    public TransformOption getTransformOption() {
        return transformOption;
    }

    public com.bumptech.glide.load.Transformation<Bitmap> getTransformation() {
        return transformation;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public boolean isBitmap() {
        return resourceType != null && resourceType == ImageRequest.ResourceType.BITMAP;
    }

}
