package com.veltenor.note.jdauth;

import com.veltenor.note.library.constant.PreferenceKeys;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.flower.bean.PlatformConfig;

/**
 * Caches the platform config and copies its values into static PreferenceKeys fields that other
 * code reads.
 */
public class PlatformConfigHolder {
    public static PlatformConfig config;

    public static PlatformConfig getConfig() {
        // Parsed on demand from "platform_config" in the "global" preferences. A null result is
        // retried on the next call.
        if (config == null) {
            String globalKey = "global";
            config = JsonUtils.fromJson(SpUtils.getInstance(globalKey).getString("platform_config"), PlatformConfig.class);
        }
        return config;
    }

    /**
     * Passing null makes getConfig reload the stored config, and those values are then applied.
     * Keys of an absent section keep their old values.
     */
    public static void setConfig(PlatformConfig config) {
        PlatformConfigHolder.config = config;
        applyTbConfig(getConfig());
        applyJdConfig(getConfig());
    }

    private static void applyTbConfig(PlatformConfig config) {
        if (config == null || config.tb == null)
            return;
        PlatformConfig.TbConfig tb = config.tb;
        PreferenceKeys.TB_ADZONE_ID = tb.adzone_id;
        PreferenceKeys.TB_UNION_ID = tb.union_id;
        PreferenceKeys.TB_PID = tb.pid;
        PreferenceKeys.TB_SUB_PID = tb.sub_pid;
        PreferenceKeys.TB_APP_KEY = tb.app_key;

    }

    private static void applyJdConfig(PlatformConfig jdConfig) {
        if (jdConfig == null || jdConfig.jd == null)
            return;
        PlatformConfig.JdConfig jd = jdConfig.jd;
        PreferenceKeys.JD_APP_KEY = jd.app_key;
        PreferenceKeys.JD_APP_SECRET = jd.app_secret;
        PreferenceKeys.JD_TAG_ID = jd.tag_id;
    }


}
