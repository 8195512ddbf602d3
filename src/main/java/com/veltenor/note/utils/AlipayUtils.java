package com.veltenor.note.utils;

import android.content.Context;

/**
 * Whether the Alipay app is there to pay with.
 */
public class AlipayUtils {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAlipayInstalled(Context context) {
        return AppLauncher.isAppInstalled(context, ALIPAY_PACKAGE);
    }

    public static boolean isInstalled(Context context) {
        return isAlipayInstalled(context);
    }
}
