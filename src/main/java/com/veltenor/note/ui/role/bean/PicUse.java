/*
 * Holds an int id with content and description strings, all set by the constructor.
 */
package com.veltenor.note.ui.role.bean;

public class PicUse {

    public int id;
    public String content,desc;

    public PicUse(int id,String content,  String desc) {
        this.id = id;
        this.content = content;
        this.desc = desc;
    }
}
