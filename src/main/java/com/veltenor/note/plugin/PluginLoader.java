/*
 * Loads plugin files from a path into a PluginBundle and caches the result per path. getInstance
 * must run first: its constructor stores the context and creates the private opt directory and the
 * cache map, which loadPlugin, createClassLoader and createResources read through static fields. A
 * plugin's Resources combine its own assets with the host's display metrics and configuration.
 */
package com.veltenor.note.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 插件管理
 */
public class PluginLoader {

    //存放apk缓存目录，用于DexClassLoader
    private static File optDir;
    private static Context context;
    private static Map<String, PluginBundle> pluginCache;

    private static volatile PluginLoader instance;

    private PluginLoader(Context context) {
        this.context = context;
        //创建cache缓存目录，用于DexClassLoader
        optDir = context.getDir("opt", Context.MODE_PRIVATE);
        pluginCache = new HashMap<>();
    }

    /**
     * 创建 AssetManager 资产管理
     */
    private static AssetManager createAssetManager(String apkPath) {
        try {
            // The AssetManager constructor and addAssetPath are not public, so both are reached by
            // reflection. On any failure this throws an IllegalStateException.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, apkPath);
            return assetManager;
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Unable to create AssetManager for " + apkPath, e);
        }
    }

    /**
     * 创建 DexClassLoader 加载器
     */
    private static DexClassLoader createClassLoader(String path) {
        // Uses the opt directory for optimized output, with no native library path and a null
        // parent loader, so lookups see the plugin file's classes besides the boot classes.
        return new DexClassLoader(path,optDir.getAbsolutePath(),null,null);
    }

    /**
     * 创建 Resources
     * 使用宿主的屏幕参数和配置参数，和插件的资产资源目录
     */
    private static Resources createResources(String path) {
        AssetManager assetManager = createAssetManager(path);
        Resources hostResources = context.getResources();

        return new Resources(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
    }

    /**
     * 获取插件管理器实例
     */
    public static PluginLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (PluginLoader.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a loader; context arguments passed on later calls are ignored.
                if (instance == null) {
                    instance = new PluginLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加载插件，创建插件管理对象
     *
     * @param path 插件存放路径
     */
    public static PluginBundle loadPlugin(String path) {
        // A path that was loaded before returns the same bundle without creating new loaders.
        if (pluginCache.get(path) != null) {
            return pluginCache.get(path);
        }

        PluginBundle pluginBundle = new PluginBundle();
        pluginBundle.setClassLoader(createClassLoader(path));
        pluginBundle.setAssets(createAssetManager(path));
        pluginBundle.setResources(createResources(path));

        pluginCache.put(path, pluginBundle);
        return pluginBundle;
    }
}
