package com.veltenor.note.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of the input screens.
 */
public class WindowUtils {

    /** The content shrinks above the soft keyboard instead of being covered by it. */
    public static void adjustWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
