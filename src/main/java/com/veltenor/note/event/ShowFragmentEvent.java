package com.veltenor.note.event;

/**
 * Asks the home screen to switch to the tab at position.
 */
public class ShowFragmentEvent {

    private final int position;

    public ShowFragmentEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
