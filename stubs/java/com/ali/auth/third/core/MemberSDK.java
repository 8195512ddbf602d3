package com.ali.auth.third.core;

/**
 * Stand-in for the Alibaba sign-in SDK (not served by any registry): debug logging switch.
 */
public class MemberSDK {
    private static boolean debug;

    public static void turnOnDebug() {
        debug = true;
    }
}
