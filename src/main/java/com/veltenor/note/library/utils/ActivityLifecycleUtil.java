package com.veltenor.note.library.utils;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer that BaseActivity adds to every screen; it logs the screen's start and stop.
 */
public class ActivityLifecycleUtil implements DefaultLifecycleObserver {

    private static final String TAG = "ActivityLifecycle";

    @Override
    public void onResume(LifecycleOwner owner) {
        LogUtils.d(TAG, "resume " + owner.getClass().getSimpleName());
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        LogUtils.d(TAG, "pause " + owner.getClass().getSimpleName());
    }
}
