/*
 * Static helpers that read Build fields, system services and package data. Where a service or
 * package lookup can fail, the method returns a fallback such as an empty string, 0 or "none"
 * instead of throwing. The open methods start system settings screens with FLAG_ACTIVITY_NEW_TASK,
 * so any context, not just an activity, can launch them.
 */
package com.veltenor.note.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationManagerCompat;

import com.veltenor.note.library.utils.AppUtils;

import java.io.File;
import java.util.Locale;

/**
 * Device and app facts for the device report and the update and settings flows.
 */
public class DeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /** Lower-case manufacturer, e.g. "xiaomi". */
    public static String getManufacturer() {
        // Null-safe and lower-cased with Locale.ROOT, so matching below does not depend on the
        // user's locale (e.g. the Turkish dotless i).
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
    }

    public static String getVendor() {
        // Unlike getManufacturer, this is the raw value in its original case.
        return Build.MANUFACTURER;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        // The http.agent system property may be unset, and then an empty string is returned.
        return agent == null ? "" : agent;
    }

    public static String getAndroidId() {
        return AppLauncher.getDeviceId();
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // The label as the launcher shows it, turned into a String even when the label is styled
        // text.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup of the app's own package; the fallback keeps callers free of the checked
            // exception.
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static float getDensity(Context context) {
        // Pixels per dp, e.g. 3.0 on a 480 dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The name of the registered network operator, or an empty string when there is no
        // telephony service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    /** "wifi", "mobile" or "none". */
    @SuppressWarnings("deprecation")
    public static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, e.g. Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** Android no longer gives apps the MAC address; this reports the fixed value it returns. */
    public static String getMac(Context context) {
        return "02:00:00:00:00:00";
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static String getSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            // The SSID string as the platform returns it; an empty string when Wi-Fi info is
            // unavailable.
            return wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getSSID();
        } catch (SecurityException e) {
            // Without a needed permission the call may throw, and that reads as an empty string.
            return "";
        }
    }

    public static boolean isRoot() {
        // Looks for an su binary in three common system folders, and the first one found ends the
        // search.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** 1 when the user has turned the app's notifications off, else 0. */
    public static int getNotificationStatus() {
        // areNotificationsEnabled reports the app-wide switch, and the inversion turns disabled
        // into 1.
        return NotificationManagerCompat.from(AppUtils.getContext()).areNotificationsEnabled() ? 0 : 1;
    }

    public static boolean isPushClosed() {
        // True when the user has disabled notifications for the app.
        return getNotificationStatus() == 1;
    }

    /** Devices whose makers restrict access to shared media from Android 11 on. */
    public static boolean isRestrictedDevice() {
        String maker = getManufacturer();
        // A substring match on the lower-cased maker, so e.g. "HUAWEI" or "Honor" both match.
        return maker.contains("huawei") || maker.contains("honor");
    }

    /** On these devices a password field's secure keyboard hides toasts, so it is closed first. */
    public static boolean needsHideKeyboardForToast() {
        return isRestrictedDevice();
    }

    public static void openNotificationSettings(Context context) {
        // EXTRA_APP_PACKAGE tells the screen whose notification settings to show.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The system page where the user lets this app install packages. */
    public static void openInstallPermissionSettings(Context context) {
        // The package: URI opens this app's entry directly instead of a list of apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openInstallPermissionSetting(Context context) {
        openInstallPermissionSettings(context);
    }
}
