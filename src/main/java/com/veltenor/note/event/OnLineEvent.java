/*
 * Carries one OnLineBean in a public field named onLine.
 */
package com.veltenor.note.event;

import com.veltenor.note.bean.OnLineBean;

public class OnLineEvent {

    public OnLineBean onLine;

    public OnLineEvent(OnLineBean onLine) {
        this.onLine = onLine;
    }
}
