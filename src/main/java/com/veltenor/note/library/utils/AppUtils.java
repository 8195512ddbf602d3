package com.veltenor.note.library.utils;

import android.app.Application;
import android.content.Context;

/**
 * Holds the Application for code that has no Context of its own; QnApplication sets it at start.
 */
public class AppUtils {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    /** Remembers the install channel in the "global" store. */
    public static void saveChannel(String channel) {
        SpUtils.getInstance("global").putString("channel", channel);
    }
}
