package com.veltenor.note.ui.common.bean;

/**
 * What a web page asks to confirm before it is left: show 1 asks; type tells on which button
 * ("back", "close" or "all").
 */
public class H5BackTipsParam {
    public int show;
    public String type;
    public String title;
    public String message;

    public boolean isShow() {
        return show == 1;
    }

    public boolean isBack() {
        return "back".equals(type);
    }

    public boolean isClose() {
        return "close".equals(type);
    }

    public boolean isAll() {
        return "all".equals(type);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
