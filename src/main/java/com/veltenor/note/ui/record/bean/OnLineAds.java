package com.veltenor.note.ui.record.bean;

import java.io.Serializable;

/**
 * The app's own advert line on the mine tab ("self_view_ad" of the online settings).
 */
public class OnLineAds implements Serializable {
    private String title;
    private String text;
    private String link;
    private boolean hidden;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public boolean isHidden() {
        return hidden;
    }
}
