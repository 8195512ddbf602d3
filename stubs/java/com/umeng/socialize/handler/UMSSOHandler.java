package com.umeng.socialize.handler;

import android.content.Context;

import com.umeng.socialize.PlatformConfig;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): the per-platform handler.
 */
public class UMSSOHandler {
    protected PlatformConfig.Platform config;

    public void onCreate(Context context, PlatformConfig.Platform config) {
        this.config = config;
    }
}
