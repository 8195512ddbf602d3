/*
 * Holds one empty static method that does nothing when called.
 */
package com.veltenor.note.utils;

public class NoOpUtils {
    public static void noOp() {
    }
}
