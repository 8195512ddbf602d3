/*
 * Holds the class loader, asset manager and resources created for one plugin file, so code can
 * load its classes and read its resources. The fields are public and are also reachable through
 * plain getters and setters.
 */
package com.veltenor.note.plugin;

import android.content.res.AssetManager;
import android.content.res.Resources;

import dalvik.system.DexClassLoader;

/**
 * 插件代表对象
 */
public class PluginBundle {
    public AssetManager assets;
    public Resources resources;
    public DexClassLoader classLoader;

    public AssetManager getAssets() {
        return assets;
    }

    public void setAssets(AssetManager assets) {
        this.assets = assets;
    }

    public Resources getResources() {
        return resources;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public DexClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(DexClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
