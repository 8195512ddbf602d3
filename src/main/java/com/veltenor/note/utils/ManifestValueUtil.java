package com.veltenor.note.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The install's distribution channel (the UMENG_CHANNEL meta-data of the manifest) and the build
 * kinds it implies.
 */
public class ManifestValueUtil {

    public static final String CHANNEL_KEY = "UMENG_CHANNEL";

    /** The channel name, or "" when the manifest names none. */
    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = meta == null ? null : meta.get(CHANNEL_KEY);
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isTestChannel(Context context) {
        return "test".equals(getChannel(context));
    }

    public static boolean isDevChannel(Context context) {
        return "dev".equals(getChannel(context));
    }

    /** A debuggable build. */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
