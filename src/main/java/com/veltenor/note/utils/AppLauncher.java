package com.veltenor.note.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.veltenor.note.library.utils.AppUtils;
import com.veltenor.note.library.utils.SpUtils;

import java.util.TimeZone;
import java.util.UUID;

/**
 * Facts about this install that requests carry (device keys, version, screen, time zone), resource
 * lookup by name, and launching other apps or the system settings.
 */
public class AppLauncher {

    /** A random key made on first use and kept for the life of the install. */
    public static String getDeviceKey() {
        SpUtils sp = SpUtils.getInstance("device");
        String key = sp.getString("device_key");
        if (TextUtils.isEmpty(key)) {
            key = UUID.randomUUID().toString().replace("-", "");
            sp.putString("device_key", key);
        }
        return key;
    }

    /** The system's Android id. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A key derived from the Android id, stable across reinstalls. */
    public static String getDeviceKeyNew() {
        return Md5Utils.stringMd5(getDeviceId());
    }

    public static PackageInfo getPackageInfo() {
        Context context = AppUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static String getScreenWidth() {
        return String.valueOf(Resources.getSystem().getDisplayMetrics().widthPixels);
    }

    public static String getScreenHeight() {
        return String.valueOf(Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /** A drawable (or, failing that, mipmap) of the app by name; 0 if there is none. */
    public static int getResourceId(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        return id != 0 ? id : res.getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name);
    }

    public static int getImageResId(Context context, String name) {
        return getResourceId(context, name);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /** Opens the QQ group with the given key in QQ; false if QQ can't open it. */
    public static boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The system's settings page of this app. */
    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
