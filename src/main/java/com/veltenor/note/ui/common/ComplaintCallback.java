package com.veltenor.note.ui.common;

/** Told when a complaint has been accepted by the server. */
public interface ComplaintCallback {
    void onSuccess();
}
