/*
 * Pairs a resource class with a Glide Transformation of the same type T;
 * ImageRequest.Builder.setTransformOption fills both public fields directly.
 */
package com.veltenor.note.library.imageloader;

public class TransformOption<T> {

    public Class<T> resourceClass;
    public com.bumptech.glide.load.Transformation<T> transformation;

    public Class<T> getResourceClass() {
        return resourceClass;
    }

    public com.bumptech.glide.load.Transformation<T> getTransformation() {
        return transformation;
    }

}
