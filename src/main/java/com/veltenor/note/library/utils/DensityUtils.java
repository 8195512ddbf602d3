/*
 * Converts density-independent and scale-independent sizes to whole pixels by multiplying by the
 * display metrics' density or scaledDensity factor and rounding. The several dp names all forward
 * to the two dp2px forms, and the status bar height is handed to StatusBarUtils.
 */
package com.veltenor.note.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * dp and sp to pixels, rounded to the nearest pixel. The forms without a Context use the
 * system's display density.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Math.round rounds a half upward, so 1.5dp at density 3.0 gives 4.5 and then 5 pixels.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxInt(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity follows the user's font size setting, so with large text chosen the same
        // number gives more pixels here than dp2px does.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
