package com.veltenor.note.ui.record.bean;

/**
 * The app's own promotion on the mine page: a title, a text and the page it opens, unless hidden.
 */
public class OnLineAds {

    public String title;
    public String text;
    public String link;
    public int hidden;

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
