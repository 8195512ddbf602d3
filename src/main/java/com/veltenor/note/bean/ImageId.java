/*
 * Pairs a resource id with an image id, both plain ints.
 */
package com.veltenor.note.bean;

public class ImageId {
    public int resourceId;
    public int imageId;
}
