package com.veltenor.note.utils;

/**
 * Display sizes of images that keep their proportions.
 */
public class ImageSizeUtils {

    /** The height at the given width for an image of width x height; the width itself if either is 0. */
    public static int getScaledHeight(int showWidth, int width, int height) {
        if (width <= 0 || height <= 0) {
            return showWidth;
        }
        return Math.round(showWidth * (height / (float) width));
    }

    public static int calculateHeight(int showWidth, int width, int height) {
        return getScaledHeight(showWidth, width, height);
    }

    /** The first zoom of an image viewer: fill the screen's width, or its height for tall images. */
    public static float getInitScale(int imageWidth, int imageHeight, int screenWidth, int screenHeight) {
        if (imageWidth <= 0 || imageHeight <= 0) {
            return 1f;
        }
        float byWidth = screenWidth / (float) imageWidth;
        float byHeight = screenHeight / (float) imageHeight;
        return imageHeight * byWidth > screenHeight ? byWidth : Math.min(byWidth, byHeight);
    }
}
