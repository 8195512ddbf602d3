/*
 * Holds an image's source address and integer size; the JSON key img_src maps to imgSrc.
 */
package com.veltenor.note.bean;

import com.google.gson.annotations.SerializedName;

public class ImageBean {

    @SerializedName("img_src")
    public String imgSrc;
    public int width;
    public int height;

    @Override
    public String toString() {
        return "ImageBean{" +
                "imgSrc='" + imgSrc + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
