/*
 * Holds picker settings that can be set only through PickerOptionsBuilder, whose setters return
 * the builder so calls chain before build. The defaults allow at most and at least one image, with
 * width and height 0.
 */
package com.veltenor.note.widget.picker;

/**
 * How a picked image is taken: how many may be chosen, and the size it is cropped to (0 for no
 * crop size).
 */
public class PickerOptions {

    private final int maxCount;
    private final int minCount;
    private final int width;
    private final int height;

    /**
     * Private, so build is the only way to create one. The four values are copied, so later
     * builder calls do not change built options.
     */
    private PickerOptions(PickerOptionsBuilder builder) {
        maxCount = builder.maxCount;
        minCount = builder.minCount;
        width = builder.width;
        height = builder.height;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class PickerOptionsBuilder {
        private int maxCount = 1;
        private int minCount = 1;
        private int width;
        private int height;

        public PickerOptionsBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public PickerOptionsBuilder setMinCount(int minCount) {
            this.minCount = minCount;
            return this;
        }

        public PickerOptionsBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public PickerOptionsBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Values are not checked against each other; for example, minCount 3 with maxCount 1
         * passes through unchanged.
         */
        public PickerOptions build() {
            return new PickerOptions(this);
        }
    }
}
