package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;

/**
 * A red dot (or "new" badge) of one entry of the mine tab, by position: table "dot_entity".
 */
public class DotEntity implements Serializable {

    public long position;
    public int style;
    public String desc;
    public long count;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
