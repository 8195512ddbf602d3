/*
 * A plain width and height pair. The constructor sets both, but the fields stay public and
 * writable.
 */
package com.veltenor.note.ui.record.bean;

/**
 * The pixel size of an image.
 */
public class RImage {

    public int width;
    public int height;

    public RImage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
