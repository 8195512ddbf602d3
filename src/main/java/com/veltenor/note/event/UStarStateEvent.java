/*
 * Reports a UStar with its DataResult and a deleted flag, all three required by the single
 * constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.bean.DataResult;

public class UStarStateEvent {
    public UStar star;
    public DataResult result;
    public boolean deleted;

    public UStarStateEvent(UStar star, DataResult result, boolean deleted) {
        this.star = star;
        this.result = result;
        this.deleted = deleted;
    }
}
