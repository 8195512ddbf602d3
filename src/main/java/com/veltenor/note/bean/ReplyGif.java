/*
 * Holds a GIF reply's image source and its width and height.
 */
package com.veltenor.note.bean;

public class ReplyGif extends BaseRecord{

    public String img_src;
    public int width;
    public int height;

}
