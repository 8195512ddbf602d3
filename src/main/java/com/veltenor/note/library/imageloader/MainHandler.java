/*
 * Lazily creates one Handler bound to the main looper and returns it on every later call, for
 * posting work to the UI thread.
 */
package com.veltenor.note.library.imageloader;

import android.os.Handler;
import android.os.Looper;

public class MainHandler {

    private static Handler mainHandler;

    public static Handler getMainHandler() {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
