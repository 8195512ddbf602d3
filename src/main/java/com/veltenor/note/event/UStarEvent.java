/*
 * Carries UStarTransParams, optionally with a UStar and a DataResult; each constructor sets only
 * the fields among its arguments and leaves the rest null.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.UStar;
import com.veltenor.note.ui.login.bean.DataResult;
import com.veltenor.note.ui.role.bean.UStarTransParams;

public class UStarEvent {
    public UStarTransParams params;
    public UStar star;
    public DataResult result;

    public UStarEvent(UStarTransParams params) {
        this.params = params;
    }

    public UStarEvent(UStarTransParams params, UStar star) {
        this.params = params;
        this.star = star;
    }

    /**
     * Takes the DataResult first, ahead of params and star, which differs from the field order.
     */
    public UStarEvent(DataResult result,UStarTransParams params, UStar star) {
        this.result = result;
        this.params = params;
        this.star = star;
    }

}
