/*
 * Three distinct int codes, 1 to 3, for choosing a load mode.
 */
package com.veltenor.note.library.imageloader;

public interface LoadMode {
    int MODE_RESOURCE = 0x00000001;

    int MODE_THUMBNAIL = 0x00000002;

    int MODE_FILE = 0x00000003;
}
