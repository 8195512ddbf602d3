/*
 * Marker type without fields or explicit constructors.
 */
package com.veltenor.note.event;

public class ExitEvent {
}
