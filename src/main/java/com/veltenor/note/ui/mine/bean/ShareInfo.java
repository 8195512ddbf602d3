package com.veltenor.note.ui.mine.bean;

/**
 * What the app shares to invite people: title, description, image and page.
 */
public class ShareInfo {

    public String title;
    public String desc;
    public String img;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
