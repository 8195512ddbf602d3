/*
 * Extends SyncCallback with pull outcomes: one failing table name, or the list of succeeded
 * tables.
 */
package com.veltenor.note.bean;

import java.util.List;

public interface PullCallback extends SyncCallback {
    void onPullFail(String table);

    void onPullSuccess(List<String> tables);
}
