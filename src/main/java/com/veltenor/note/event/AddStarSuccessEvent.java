package com.veltenor.note.event;

/**
 * A star was added; the screens of the adding flow close.
 */
public class AddStarSuccessEvent {
}
