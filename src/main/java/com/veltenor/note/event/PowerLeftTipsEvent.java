package com.veltenor.note.event;

import com.veltenor.note.ui.record.bean.PowerLeft;

/**
 * The energy left ran low in a scene (targetType, one of the POWER_TIPS_SCENES keys); the tips
 * dialog shows the matching offer.
 */
public class PowerLeftTipsEvent {

    private final PowerLeft powerLeft;
    private final String targetType;

    public PowerLeftTipsEvent(PowerLeft powerLeft, String targetType) {
        this.powerLeft = powerLeft;
        this.targetType = targetType;
    }

    public PowerLeft getPowerLeft() {
        return powerLeft;
    }

    public String getTargetType() {
        return targetType;
    }
}
