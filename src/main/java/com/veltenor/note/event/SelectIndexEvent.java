/*
 * Carries an int index in a public field set by the constructor.
 */
package com.veltenor.note.event;

public class SelectIndexEvent {

    public int index;

    public SelectIndexEvent(int index) {
        this.index = index;
    }
}
