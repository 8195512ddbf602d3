package com.veltenor.note.ui.record.bean;

/**
 * A star's new intimacy value, sent back with a push result.
 */
public class SyncIntimacy {
    private String autokid;
    private int intimacy_value;

    public String getAutokid() {
        return autokid;
    }

    public int getIntimacy_value() {
        return intimacy_value;
    }
}
