package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;

/**
 * The app's share card from the online parameters (share_info): title, description, link and image.
 */
public class ShareInfo implements Serializable {

    private String title;
    private String desc;
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
