/*
 * Keeps one Platform per SHARE_MEDIA, made on first lookup; setWeixin fills the WEIXIN one's keys.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK (not served by any registry): the app keys of each platform.
 */
public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> PLATFORMS = new EnumMap<>(SHARE_MEDIA.class);

    public static class Platform {
        public final SHARE_MEDIA name;
        public String appId = "";
        public String appSecret = "";

        Platform(SHARE_MEDIA name) {
            this.name = name;
        }
    }

    public static void setWeixin(String appId, String appSecret) {
        Platform platform = getPlatform(SHARE_MEDIA.WEIXIN);
        platform.appId = appId;
        platform.appSecret = appSecret;
    }

    public static synchronized Platform getPlatform(SHARE_MEDIA name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
