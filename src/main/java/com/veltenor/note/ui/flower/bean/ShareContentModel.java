/*
 * Holds share data as text and link strings plus an int default icon, and implements Serializable
 * so it can go through Java serialization.
 */
package com.veltenor.note.ui.flower.bean;

import java.io.Serializable;

public class ShareContentModel implements Serializable {

    private static final long serialVersionUID = 4411269411771962464L;
    //分享标题
    public String title;
    //分享描述
    public String desc;
    //分享图片url
    public String imgUrl;
    //分享跳转的链接
    public String url;
    //默认icon
    public int defaultIcon;
}
