package com.veltenor.note.jdauth;

/**
 * A share that a screen sends to one platform.
 */
public class ShareTask {

    public interface ShareCallback {
        void onShare();
    }
}
