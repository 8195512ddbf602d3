/*
 * Sync job that maps a type to a key and runs with a callback.
 */
package com.veltenor.note.push;

import com.veltenor.note.bean.SyncCallback;

public interface SyncTask <T extends SyncCallback> {
    String convertKey(String type);
    void run(String mode, T callback);

}
