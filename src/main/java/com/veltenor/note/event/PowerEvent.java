package com.veltenor.note.event;

import com.veltenor.note.ui.record.bean.PowerLeft;

/**
 * The energy left was reloaded.
 */
public class PowerEvent {

    public PowerLeft powerInfo;

    public PowerEvent(PowerLeft powerInfo) {
        this.powerInfo = powerInfo;
    }
}
