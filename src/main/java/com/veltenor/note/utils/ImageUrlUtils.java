/*
 * Adds image-processing query strings to http and https URLs, returning null and other schemes
 * unchanged.
 */
package com.veltenor.note.utils;

import com.veltenor.note.library.utils.UrlUtils;

public class ImageUrlUtils {
    public static String normalizeUrl(String url) {
        // Delegates entirely to UrlUtils.normalize.
        return UrlUtils.normalize(url);
    }
    public static String thumbnailUrl(String url) {
        if (url == null) {
            return url;
        }
        if ((url.startsWith("http:") || url.startsWith("https:"))) {
            StringBuilder sb = new StringBuilder(url);
            // The "?" is added even when the URL already has a query; needsFormat returns false
            // for such URLs.
            sb.append("?imageView2/2/w/240/h/240");
            return sb.toString();
        }

        return url;
    }

    //按指定宽度缩放网络图片
    public static String resizedUrl(String url, int picSize) {
        if (url == null) {
            return url;
        }
        if ((url.startsWith("http:") || url.startsWith("https:"))) {
            StringBuilder sb = new StringBuilder(url);
            // picSize is appended as is, so 300 appends "?imageView2/0/w/300".
            sb.append("?imageView2/0/w/"+picSize);
            return sb.toString();
        }
        return url;
    }

    /** True for an http(s) URL that carries no processing parameters yet. */
    public static boolean needsFormat(String url) {
        return url != null && (url.startsWith("http:") || url.startsWith("https:")) && !url.contains("?");
    }

    //按指定高度缩放网络图片
    public static String formatWithHeight(String url, int height) {
        if (url == null) {
            return url;
        }
        if ((url.startsWith("http:") || url.startsWith("https:"))) {
            // Same as resizedUrl, but the size goes after "/h/".
            return url + "?imageView2/0/h/" + height;
        }
        return url;
    }
}
