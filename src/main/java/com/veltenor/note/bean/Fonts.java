/*
 * Holds a font's md5 and url, with getters but no setters.
 */
package com.veltenor.note.bean;

public class Fonts {
    private String md5;
    private String url;

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }
}
