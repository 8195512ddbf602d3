package com.veltenor.note.library.utils;

import android.text.TextUtils;

/**
 * Checks and tidies URLs from the server before they are loaded.
 */
public class UrlUtils {

    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** Trims the URL and gives a protocol-relative one ("//host/...") the https scheme; null reads as "". */
    public static String normalize(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        return url.startsWith("//") ? "https:" + url : url;
    }
}
