/*
 * Manages cookies through the com.tencent.smtt CookieManager. syncCookies writes the app and
 * device fields from defaultParams as cookies for a page's host, but only when that host is listed
 * in the online config saved through SpUtils. syncSpecialCookies writes a caller-supplied list
 * with an explicit domain and path. Both remove session cookies before writing and persist the
 * store afterwards: CookieSyncManager before Lollipop, flush from Lollipop on. clearCookies
 * removes every cookie and persists the same way.
 */
package com.veltenor.note.ui.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.veltenor.note.bean.OnLineBean;
import com.veltenor.note.helper.AccessTokens;
import com.veltenor.note.library.utils.JsonUtils;
import com.veltenor.note.library.utils.LogUtils;
import com.veltenor.note.library.utils.SpUtils;
import com.veltenor.note.ui.flower.bean.UrlWithCookie;
import com.veltenor.note.utils.AppLauncher;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieUtil {

    private static String TAG = "CookieUtil";

    /**
     * Builds ten name=value pairs. Spaces are removed from hardware, so a model "Pixel 7" becomes
     * "Pixel7". The access token is read again on each call.
     */
    public static Map<String, String> defaultParams() {
        Map<String, String> map = new HashMap<>();
        map.put("version", "v1");
        map.put("is_new_user", "0");
        map.put("app_name", "ddjz_lite");
        map.put("platform", "android");
        map.put("app_real_name", "ddjz_lite");
        map.put("device_key", AppLauncher.getDeviceKey());
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("access_token", AccessTokens.getAccessToken());
        map.put("hardware", Build.MODEL.replaceAll(" ", ""));
        map.put("app_client_version", AppLauncher.getPackageInfo().versionName);
        return map;
    }

    /**
     * Splits on ";" and then on "=". Only the text between the first and second "=" is kept as the
     * value. Names keep any leading space, parts without "=" are skipped, and a repeated name
     * keeps its last value. Example: "a=1; b=2" gives {"a":"1", " b":"2"}.
     */
    public static Map<String, String> parseCookies(String cookieStr) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(cookieStr)) {
            return map;
        }

        String[] arrs = cookieStr.split(";");
        for (String s : arrs) {
            String[] subs = s.split("=");
            if (subs.length > 1) {
                map.put(subs[0], subs[1]);
            }
        }
        return map;
    }

    public static String getCookie(String url) {
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        return mCookieManager.getCookie(toDomain(url));
    }

    public static String toDomain(String url) {
        LogUtils.debug(TAG, "url:" + url);
        String domain = url.replace("http://", "").replace("https://", "");
        if (domain.contains("/")) {
            int index = domain.indexOf('/');
            domain = domain.substring(0, index);
        }
        LogUtils.debug(TAG, "domain:" + domain);
        return domain;
    }

    public static void logCookies(String webUrl) {
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        String endCookie = mCookieManager.getCookie(toDomain(webUrl));
        LogUtils.info(TAG, "onPageFinished: endCookie : " + endCookie);
    }

    public static void clearCookies(Context context) {
        // createInstance must run before CookieSyncManager.getInstance, which the pre-Lollipop
        // branch below calls.
        CookieSyncManager.createInstance(context);
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.removeSessionCookie();
        mCookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }


    public static void syncCookies(Context context, String webUrl) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }

        String domain = toDomain(webUrl);

        // If the stored config yields no bean or no white_host, the method returns without
        // touching any cookie.
        String fetchResult = SpUtils.getInstance("online_result").getString("online_result");
        OnLineBean onLineBean = JsonUtils.fromJson(fetchResult, OnLineBean.class);
        if (null == onLineBean || null == onLineBean.getWhite_host()) {
            return;
        }

        if (!onLineBean.getWhite_host().contains(domain)) return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        //同步cookie
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        // This removes the session cookies of every host, not only this one, before the new values
        // are written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mCookieManager.removeSessionCookie();
        } else {
            mCookieManager.removeSessionCookies(null);
        }
        Map<String, String> cookies = defaultParams();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            // Each pair is set without domain or path attributes, keyed by the bare host.
            mCookieManager.setCookie(domain, entry.getKey() + "=" + entry.getValue());
        }
        LogUtils.info(TAG, "syncCookie: cookies set for " + domain);

        // Persisting the store keeps the cookies if the process ends soon after.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public static void syncSpecialCookies(Context context, String webUrl, List<UrlWithCookie.SpecialCookie> specialCookies) {
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }

        String domain = "";

        try {
            URI uri = new URI(webUrl);
            domain = uri.getHost();
            if (domain == null) {
                domain = webUrl;
            } else if (domain.startsWith("www.")) {
                domain = domain.substring(4);
            }
        } catch (URISyntaxException e) {
            domain = webUrl;
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        //同步cookie
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mCookieManager.removeSessionCookie();
        } else {
            mCookieManager.removeSessionCookies(null);
        }

        // Unlike syncCookies, this has no white_host check, and each cookie carries an explicit
        // domain and a path of "/".
        for (int i = 0; i < specialCookies.size(); i++) {
            mCookieManager.setCookie(webUrl, specialCookies.get(i).key + "=" + specialCookies.get(i).value +";domain="+ domain +";path=/");
        }

        String newCookie = mCookieManager.getCookie(webUrl);
        LogUtils.info(TAG, "syncCookie: newCookie == " + newCookie);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }
}
