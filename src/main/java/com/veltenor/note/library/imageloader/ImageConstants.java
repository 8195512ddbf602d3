/*
 * Two bit flags, each a different single bit, so they combine with bitwise OR.
 */
package com.veltenor.note.library.imageloader;

public interface ImageConstants {
    int FLAG_ONE = 1;
    int FLAG_TWO = 1 << 1;
}
