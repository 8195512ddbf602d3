package com.veltenor.note.event;

/**
 * The end of a data sync: its result and message, whether the home screen started it, and
 * whether it was a reset (the user's data cleared and pulled again).
 */
public class DataSyncEvent {

    public boolean success;
    public String message;
    public boolean fromHome;
    public boolean isReset;

    public DataSyncEvent(boolean success, String message, boolean fromHome, boolean isReset) {
        this.success = success;
        this.message = message;
        this.fromHome = fromHome;
        this.isReset = isReset;
    }
}
