package com.veltenor.note.event;

/**
 * The end of an upload; success is true when every file arrived.
 */
public class UploadResultEvent {

    public boolean success;

    public UploadResultEvent(boolean success) {
        this.success = success;
    }
}
