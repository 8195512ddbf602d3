package com.veltenor.note.ui.record.bean;

/**
 * Pixel size of an image.
 */
public class RImage {
    public int width;
    public int height;

    public RImage(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
