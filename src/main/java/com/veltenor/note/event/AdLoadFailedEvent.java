package com.veltenor.note.event;

/**
 * A splash ad failed to load; the splash goes on without it.
 */
public class AdLoadFailedEvent {
}
