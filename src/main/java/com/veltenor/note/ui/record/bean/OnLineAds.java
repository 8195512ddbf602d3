package com.veltenor.note.ui.record.bean;

import java.io.Serializable;

/**
 * An entry the online parameters may show on the mine page: its title, text and link, unless hidden.
 */
public class OnLineAds implements Serializable {

    private String title;
    private String text;
    private String link;
    private int hidden;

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
        return hidden == 1;
    }
}
