package com.veltenor.note.library.imageloader;

import android.graphics.Bitmap;

/**
 * Receives either the loaded Bitmap or a failure signal that carries no cause.
 */
public interface ImageCallback {

    /**
     * Called when the resource load succeeds.
     *
     * @param resource The loaded {@link Bitmap}.
     */
    void onResourceReady(Bitmap resource);

    /**
     * 失败
     */
    void onFail();
}
