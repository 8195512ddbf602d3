package com.veltenor.note.bean;

/**
 * The picture-customizing entry of the mine page: shown when show is 1, opening url.
 */
public class PictureCustomize {

    public int show;
    public String url;
}
