package com.veltenor.note.ui.common.bean;

/** A picture a web page asks to save. */
public class H5PicUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
