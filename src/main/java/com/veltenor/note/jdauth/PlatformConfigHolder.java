/*
 * Caches the platform configuration and copies its sections into static PreferenceKeys fields read
 * elsewhere, such as the tag id that openProductDetail sends to the SDK. setConfig stores first
 * and then applies both sections through getConfig.
 */
package com.veltenor.note.jdauth;

import com.veltenor.note.library.constant.PreferenceKeys;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.flower.bean.PlatformConfig;

public class PlatformConfigHolder {
    public static PlatformConfig config;

    /**
     * Lazy load: the first call, or any call after config was set to null, parses the
     * platform_config string from the global preferences; a parse that yields null is tried again
     * on the next call.
     */
    public static PlatformConfig getConfig() {
        if (config == null) {
            String globalKey = "global";
            config = JsonUtils.fromJson(SpUtils.getInstance(globalKey).getString("platform_config"), PlatformConfig.class);
        }
        return config;
    }

    public static void setConfig(PlatformConfig config) {
        PlatformConfigHolder.config = config;
        // Passing null clears the cache, so getConfig reloads from preferences and applies those
        // stored values instead.
        applyTbConfig(getConfig());
        applyJdConfig(getConfig());
    }

    private static void applyTbConfig(PlatformConfig config) {
        // A missing section leaves the current PreferenceKeys values untouched rather than
        // clearing them.
        if (config == null || config.tb == null)
            return;
        PlatformConfig.TbConfig tb = config.tb;
        PreferenceKeys.ALLIANCE_PID = tb.adzone_id;
        PreferenceKeys.PLATFORM_APP_ID = tb.union_id;
        PreferenceKeys.ADZONE_PID = tb.pid;
        PreferenceKeys.ADZONE_PID_ALIAS = tb.sub_pid;
        PreferenceKeys.APP_CHANNEL_ID = tb.app_key;

    }

    private static void applyJdConfig(PlatformConfig jdConfig) {
        if (jdConfig == null || jdConfig.jd == null)
            return;
        PlatformConfig.JdConfig jd = jdConfig.jd;
        PreferenceKeys.CONFIG_HASH_PRIMARY = jd.app_key;
        PreferenceKeys.CONFIG_HASH_SECONDARY = jd.app_secret;
        PreferenceKeys.KPL_APP_KEY = jd.tag_id;
    }


}
