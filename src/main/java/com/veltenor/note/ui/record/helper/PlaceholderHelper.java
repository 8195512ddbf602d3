/*
 * Declares an empty public class with no fields or methods.
 */
package com.veltenor.note.ui.record.helper;

public class PlaceholderHelper {
}
