/*
 * Plain record for one splash image: id, use value, path and tag.
 */
package com.veltenor.note.ui.mine.bean;

/**
 * 开屏图片实体
 */
public class AdSplashImageEntity {
    public int coopen_icon_id;
    public int use;
    public String icon_path = "";
    public int tag;//标志位，根据这个值来修改assets里对应的图片
}
