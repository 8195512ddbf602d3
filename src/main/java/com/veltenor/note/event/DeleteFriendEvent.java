package com.veltenor.note.event;

import com.veltenor.note.ui.login.bean.DataResult;

/**
 * Friends were removed; result carries the group chat logs the server returned for the change.
 */
public class DeleteFriendEvent {

    private final DataResult result;

    public DeleteFriendEvent(DataResult result) {
        this.result = result;
    }

    public DataResult getResult() {
        return result;
    }
}
