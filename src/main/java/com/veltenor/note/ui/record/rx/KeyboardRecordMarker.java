/*
 * Declares an empty interface with no methods, usable only as a type marker.
 */
package com.veltenor.note.ui.record.rx;

public interface KeyboardRecordMarker {
}
