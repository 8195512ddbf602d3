package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;

/**
 * A medal the user can earn; own is true once earned.
 */
public class Medal implements Serializable {

    public String icon;
    public String name;
    public String desc;
    private String small_icon;
    private boolean own;

    public String getSmall_icon() {
        return small_icon;
    }

    public boolean isOwn() {
        return own;
    }
}
