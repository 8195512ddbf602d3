/*
 * Static pass-through to Glide: the first group reaches the Glide singleton and its cache folders
 * and sets it up or tears it down. Each with overload returns the request manager Glide gives for
 * an Activity, Fragment, Context, View or FragmentActivity, cast to ImageRequestManager.
 */
package com.veltenor.note.library.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Glide 的静态入口封装，with 系列方法返回 {@link ImageRequestManager}
 */
public final class GlideUtil {
    /**
     * Private constructor; the class only offers static methods.
     */
    private GlideUtil() {
    }

    /**********************初始化*********************/

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        // Null when no cache directory is available.
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Builds the singleton from the given GlideBuilder.
        Glide.init(context, builder);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        // Drops the current Glide singleton; the next get or with builds a new one.
        Glide.tearDown();
    }

    /*********************图片管理器，控制图片加载**************************************/

    @NonNull
    public static ImageRequestManager with(@NonNull Activity context) {
        // The cast only succeeds when the request manager Glide produces is an
        // ImageRequestManager; otherwise each with call throws ClassCastException.
        return (ImageRequestManager) Glide.with(context);//传入activity 可返回给其他方法使用
    }

    @Deprecated
    @NonNull
    public static ImageRequestManager with(@NonNull Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull Context context) {
        return (ImageRequestManager) Glide.with(context);
    }

    /**
     * called only in ui thread
     */
    @NonNull
    public static ImageRequestManager with(@NonNull View view) {
        // Glide resolves the view's Fragment or Activity to pick the lifecycle.
        return (ImageRequestManager) Glide.with(view);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull androidx.fragment.app.Fragment fragment) {
        return (ImageRequestManager) Glide.with(fragment);
    }

    @NonNull
    public static ImageRequestManager with(@NonNull FragmentActivity fragmentActivity) {
        return (ImageRequestManager) Glide.with(fragmentActivity);
    }
}
