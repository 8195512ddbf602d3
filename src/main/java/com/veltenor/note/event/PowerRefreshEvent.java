package com.veltenor.note.event;

/**
 * Energy or paid-service state changed; success tells subscribers to reload it.
 */
public class PowerRefreshEvent {

    public boolean success;

    public PowerRefreshEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
