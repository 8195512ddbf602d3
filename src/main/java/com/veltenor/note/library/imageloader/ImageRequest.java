/*
 * Collects the settings for one image load through a fluent builder and hands them to the
 * process-wide loader. An ImageRequest wraps a Context, and each as* or load* call makes a fresh
 * inner Builder tagged with a ResourceType. intoView or intoTarget records the destination and
 * skips the load if the Context is a destroyed Activity. Otherwise build() copies the builder's
 * settings into a new ImageLoadParams, which goes to ImageLoaderManager.getInstance().loadImage.
 * Order matters for paths: setPath reads the width, height and animate settings at the moment it
 * runs.
 */
package com.veltenor.note.library.imageloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.request.target.Target;
import com.veltenor.note.utils.ImageUrlUtils;

import java.io.File;

public class ImageRequest {

    private Context context;

    public ImageRequest(Context context) {
        this.context = context;
    }

    /**
     * The type argument is inferred from each caller's declared return, so it only tags the
     * builder for intoTarget; the ResourceType passed here is what reaches the params.
     */
    private <T> Builder<T> newBuilder(ResourceType type) {
        return new Builder<>(context, type);
    }

    public Builder<Bitmap> asBitmap() {
        return newBuilder(ResourceType.BITMAP);
    }

    public Builder<Drawable> asDrawable() {
        return newBuilder(ResourceType.DRAWABLE);
    }

    public Builder<File> asFile() {
        return newBuilder(ResourceType.FILE);
    }

    /**
     * Typed as a Drawable builder, but tagged GIFDRAWABLE so the built params answer true to
     * isGif.
     */
    public Builder<Drawable> asGif() {
        return newBuilder(ResourceType.GIFDRAWABLE);
    }

    /**
     * Starts no load. It only asks the manager to clear whatever it holds for the ImageView, and
     * does nothing when the Context is an Activity that is already destroyed.
     */
    public void loadInto(ImageView imageView) {
        // Only Activity contexts are checked; an application or service Context always passes
        // through.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) {
                return;
            }
        }
        ImageLoaderManager.getInstance().clear(context, imageView);
    }

    /**
     * Each load* shortcut starts from a new Drawable builder and sets just one source, so any
     * other setting must be chained on the returned builder.
     */
    public Builder<Drawable> loadResource(int resourceId) {
        return asDrawable().setResourceId(resourceId);
    }

    public Builder<Drawable> loadBitmap(Bitmap bitmap) {
        return asDrawable().setBitmap(bitmap);
    }

    public Builder<Drawable> loadUri(Uri uri) {
        return asDrawable().setUri(uri);
    }

    public Builder<Drawable> loadFile(File file) {
        return asDrawable().setFile(file);
    }

    public Builder<Drawable> loadModel(Object model) {
        return asDrawable().setModel(model);
    }

    /**
     * This always uses a fresh builder with no width or height set. A path that needs formatting
     * therefore always goes through ImageUrlUtils.normalizeUrl here, never the width or height variant.
     */
    public Builder<Drawable> loadPath(String path) {
        return asDrawable().setPath(path);
    }

    public Builder<Drawable> loadBytes(byte[] bytes) {
        return asDrawable().setBytes(bytes);
    }

    public void pauseRequests() {
        ImageLoaderManager.getInstance().pauseRequests(context);
    }

    public void resumeRequests() {
        ImageLoaderManager.getInstance().resumeRequests(context);
    }

    /**
     * Read back by ImageLoadParams.isFile, isGif and isBitmap; DRAWABLE is the type every load*
     * shortcut uses.
     */
    public enum ResourceType {
        DRAWABLE, FILE, BITMAP, GIFDRAWABLE
    }

    /**
     * Non-static inner class, so each instance keeps its enclosing ImageRequest. T only constrains
     * the target type in intoTarget and is not checked against resourceType. build() reads fields
     * without resetting them, so one builder can be built more than once.
     */
    public class Builder<T> {

        private String path;
        private Bitmap bitmap;
        private byte[] bytes;
        private File file;
        private Uri uri;
        private int resourceId;
        private int placeholderId;
        private int errorId;
        private int transitionId;
        private int transitionType;// transition动作的类型
        private Animation transitionAnimation;
        private com.bumptech.glide.request.transition.ViewPropertyTransition.Animator transitionFactory;
        private Object model;
        private Object target;
        private ResourceType resourceType;
        private Drawable placeholder;
        private Drawable errorDrawable;
        private boolean circleCrop;
        private boolean fitCenter;
        private boolean centerCrop;
        private boolean dontTransform;
        private com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy;// 缓存策略
        /**
         * overrideWidth and overrideHeight are copied into the params by build(). The width,
         * height and has* fields below are not copied; they affect only how setPath rewrites a
         * path.
         */
        private int overrideWidth;
        private int overrideHeight;
        private Context context;
        private int width;
        private int height;
        /**
         * Set by setWidth and setHeight even for 0, so setWrapWidth counts as a width:
         * setWrapWidth().setPath(p) formats with ImageUrlUtils.resizedUrl(p, 0).
         */
        private boolean hasWidth;
        private boolean hasHeight;
        private float thumbnailMultiplier;//缩略图
        private boolean skipMemoryCache;//禁用内存缓存
        private boolean skipDiskCache;//禁用磁盘缓存
        /**
         * True by default. Besides being copied as the animate flag, it gates path formatting:
         * setAnimate(false) before setPath leaves the path as given.
         */
        private boolean animate = true;
        private com.bumptech.glide.request.RequestListener requestListener;
        private com.bumptech.glide.load.Transformation<Bitmap> transformation;
        private TransformOption transformOption;

        public Builder(Context context, ResourceType resourceType) {
            this.context = context;
            this.resourceType = resourceType;
        }

        public Builder<T> setErrorDrawable(Drawable drawable) {
            errorDrawable = drawable;
            return this;
        }

        public Builder<T> setRequestListener(com.bumptech.glide.request.RequestListener requestListener) {
            this.requestListener = requestListener;
            return this;
        }

        //禁用内存缓存，默认false
        public Builder<T> setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        //禁用磁盘缓存，默认false
        public Builder<T> setSkipDiskCache(boolean skipDiskCache) {
            this.skipDiskCache = skipDiskCache;
            return this;
        }

        public Builder<T> setThumbnail(float thumbnail) {
            this.thumbnailMultiplier = thumbnail;
            return this;
        }

        public Builder<T> setAnimate(boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder<T> setTransformation(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
            this.transformation = transformation;
            return this;
        }

        /**
         * Replaces any earlier option with a new TransformOption typed to tClass. It does not
         * touch setTransformation, so both can be set and build() copies both.
         */
        public <C> Builder<T> setTransformOption(Class<C> tClass, com.bumptech.glide.load.Transformation<C> transformation) {
            transformOption = new TransformOption<>();
            transformOption.resourceClass = tClass;
            transformOption.transformation = transformation;
            return this;
        }

        public Builder<T> setWrapHeight() {
            return setHeight(0);
        }

        public Builder<T> setHeight(int height) {
            this.height = height;
            this.hasHeight = true;
            return this;
        }

        public Builder<T> setWrapWidth() {
            return setWidth(0);
        }

        public Builder<T> setWidth(int width) {
            this.width = width;
            this.hasWidth = true;
            return this;
        }

        /**
         * Each transition setter overwrites transitionType (1, 2 or 3) but leaves the other
         * transition fields alone. For example, setTransitionId(a) then
         * setTransitionAnimation(anim) builds params with type 2, transitionId a and the
         * Animation, so only the type tells which one is current.
         */
        public Builder<T> setTransitionId(int animationId) {
            transitionType = 1;
            transitionId = animationId;
            return this;
        }

        public Builder<T> setTransitionAnimation(Animation anim) {
            this.transitionType = 2;
            this.transitionAnimation = anim;
            return this;
        }

        public Builder<T> setTransitionFactory(com.bumptech.glide.request.transition.ViewPropertyTransition.Animator factory) {
            transitionType = 3;
            this.transitionFactory = factory;
            return this;
        }

        /**
         * Makes a new ImageLoadParams on each call and copies field by field. The bitmap, byte
         * array, drawables and listener go across as the same references, and the builder itself
         * is left unchanged.
         */
        public ImageLoadParams build() {
            ImageLoadParams params = new ImageLoadParams();
            params.setContext(context);
            params.setPath(path);

            params.setBitmap(bitmap);
            params.setBytes(bytes);

            params.setFile(file);
            params.setUri(uri);
            params.setResourceId(resourceId);
            params.setModel(model);
            params.setTarget(target);
            params.setResourceType(resourceType);

            params.setErrorId(errorId);
            params.setErrorDrawable(errorDrawable);

            params.setPlaceholderId(placeholderId);
            params.setPlaceholder(placeholder);

            params.setCenterCrop(centerCrop);
            params.setFitCenter(fitCenter);
            params.setCircleCrop(circleCrop);
            params.setDontTransform(dontTransform);

            params.setTransitionType(transitionType);
            params.setTransitionId(transitionId);
            params.setAnimation(transitionAnimation);
            params.setTransitionFactory(transitionFactory);

            params.setSkipMemoryCache(skipMemoryCache);
            params.setSkipDiskCache(skipDiskCache);

            params.setThumbnailMultiplier(thumbnailMultiplier);

            params.setOverrideWidth(overrideWidth);
            params.setOverrideHeight(overrideHeight);

            params.setDiskCacheStrategy(diskCacheStrategy);

            params.setRequestListener(requestListener);

            params.setTransformation(transformation);
            params.setTransformOption(transformOption);
            params.setAnimate(animate);
            return params;
        }

        /**
         * The crop and dontTransform setters only switch a flag on; once set, a flag cannot be
         * cleared on this builder.
         */
        public Builder<T> setCircleCrop() {
            this.circleCrop = true;
            return this;
        }

        public Builder<T> setFitCenter() {
            this.fitCenter = true;
            return this;
        }

        public Builder<T> setDiskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public Builder<T> setCenterCrop() {
            this.centerCrop = true;
            return this;
        }

        /**
         * 加载时的占位图
         */
        public Builder<T> setPlaceholderId(@DrawableRes int resourceId) {
            placeholderId = resourceId;
            return this;
        }

        public Builder<T> setPlaceholder(Drawable drawable) {
            placeholder = drawable;
            return this;
        }

        public Builder<T> setDontTransform() {
            dontTransform = true;
            return this;
        }

        /**
         * The target is stored before the destroyed check, so a skipped call still leaves it on
         * the builder. Otherwise build() and loadImage run at once on the calling thread.
         */
        public void intoView(ImageView iv) {
            target = iv;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    return;
                }
            }
            ImageLoaderManager.getInstance().loadImage(build());

        }

        /**
         * The bound ties the target to the builder's type: a builder from asBitmap needs a
         * Target<Bitmap>, while the load* shortcuts give Drawable builders that need a
         * Target<Drawable>.
         */
        public <Y extends Target<T>> void intoTarget(Y y) {
            this.target = y;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed()) {
                    return;
                }
            }
            ImageLoaderManager.getInstance().loadImage(build());
        }

        public Builder<T> setResourceId(int id) {
            this.resourceId = id;
            return this;
        }

        public Builder<T> setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder<T> setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder<T> setFile(File file) {
            this.file = file;
            return this;
        }

        public Builder<T> setModel(Object model) {
            this.model = model;
            return this;
        }

        /**
         * Formats the path immediately, using the builder's state at call time. Null becomes ""
         * and skips formatting. Otherwise, when animate is true and
         * ImageUrlUtils.needsFormat(path) agrees, width wins over height:
         * setWidth(200).setHeight(100).setPath(p) stores resizedUrl(p, 200). With only
         * setHeight(100) it stores formatWithHeight(p, 100), and with neither it stores
         * normalizeUrl(p). Setting a size after setPath does not change the stored path.
         */
        public Builder<T> setPath(String path) {
            if (null == path) {
                this.path = "";
            } else {
                boolean needsFormat = animate && ImageUrlUtils.needsFormat(path);
                if (needsFormat) {
                    if (hasWidth) {
                        path = ImageUrlUtils.resizedUrl(path, width);
                    } else if (hasHeight) {
                        path = ImageUrlUtils.formatWithHeight(path, height);
                    } else {
                        path = ImageUrlUtils.normalizeUrl(path);
                    }
                }
                this.path = path;
            }
            return this;
        }

        public Builder<T> setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        /**
         * Values are stored without checks; passing 0 for both leaves the params the same as never
         * calling this.
         */
        public Builder<T> setOverrideSize(int width, int height) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        public Builder<T> setErrorId(@DrawableRes int error) {
            errorId = error;
            return this;
        }


    }
}
