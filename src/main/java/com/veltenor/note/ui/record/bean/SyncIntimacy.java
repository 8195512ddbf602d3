package com.veltenor.note.ui.record.bean;

import java.util.List;

/**
 * A star's new intimacy value, sent back with a push result.
 */
public class SyncIntimacy {
    private String autokid;
    private int intimacy_value;
    private List<UnlockIntimacyProject> unlock_items;

    public String getAutokid() {
        return autokid;
    }

    public int getIntimacy_value() {
        return intimacy_value;
    }

    public List<UnlockIntimacyProject> getUnlock_items() {
        return unlock_items;
    }
}
