/*
 * Pairs an int index with a text string, both public fields.
 */
package com.veltenor.note.event;

public class IndexTextEvent {

    public int index;
    public String text;

    public IndexTextEvent(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
