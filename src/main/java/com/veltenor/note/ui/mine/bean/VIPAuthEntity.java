package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;

/**
 * One privilege of the paid ad-free service, as its price configuration lists them.
 */
public class VIPAuthEntity implements Serializable {

    public String title;
    public String icon;
    public String desc;
    public String title_tips = "";
}
