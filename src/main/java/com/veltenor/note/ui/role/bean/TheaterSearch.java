/*
 * Plain serializable holder of one found theater's id, name, head image and intro.
 */
package com.veltenor.note.ui.role.bean;

import java.io.Serializable;

/**
 * 搜索出来的群聊(剧场)条目
 */
public class TheaterSearch implements ISearch, Serializable {
    public String theater_id;
    public String name;
    public String headimg;
    public String intro;
}
