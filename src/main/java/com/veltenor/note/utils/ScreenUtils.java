package com.veltenor.note.utils;

import android.content.res.Resources;

/**
 * Screen size in pixels. Once the chat screen has measured its content area (setHeight), that
 * height stands for the screen's usable height.
 */
public class ScreenUtils {

    private static int measuredHeight;

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return measuredHeight > 0 ? measuredHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static void setHeight(int height) {
        measuredHeight = height;
    }
}
