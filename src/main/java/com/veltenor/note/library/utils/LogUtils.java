/*
 * Wraps android.util.Log with one process-wide debug flag. Verbose, debug and info output check
 * that flag; warnings and errors skip it. The longer method names forward to the short ones.
 * Messages are Objects turned into text with String.valueOf, so a null message prints "null".
 */
package com.veltenor.note.library.utils;

import android.util.Log;

/**
 * Logcat output that can be switched off for release builds (setDebug). Errors and warnings are
 * always written.
 */
public class LogUtils {

    /**
     * Starts true, so debug and info output appear until setDebug(false) is called.
     */
    private static boolean debug = true;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void d(String tag, Object msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, Object msg) {
        d(tag, msg);
    }

    public static void verbose(String tag, Object msg) {
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void log(String tag, Object msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, Object msg) {
        i(tag, msg);
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, Object msg) {
        w(tag, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Object msg) {
        e(tag, msg);
    }
}
