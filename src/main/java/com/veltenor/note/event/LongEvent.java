/*
 * Wraps a long in a public field named time, set at construction.
 */
package com.veltenor.note.event;

public class LongEvent {

    public long time;

    public LongEvent(long time) {
        this.time = time;
    }
}
