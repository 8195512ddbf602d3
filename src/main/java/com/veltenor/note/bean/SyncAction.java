/*
 * Holds a sync action name; only the exact value "pull" asks for the sync data to be reset.
 */
package com.veltenor.note.bean;

public class SyncAction {

    public String action;

    public boolean needResetSyncData()
    {
        return "pull".equals(action);
    }

}
