/*
 * Carries one UStarTransParams in a public field set at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.ui.role.bean.UStarTransParams;

public class StarTransEvent {

    public UStarTransParams params;

    public StarTransEvent(UStarTransParams params) {
        this.params = params;
    }
}
