package com.veltenor.note.library.base;

/**
 * A contract type that is neither a presenter nor a view.
 */
public interface Marker {
}
