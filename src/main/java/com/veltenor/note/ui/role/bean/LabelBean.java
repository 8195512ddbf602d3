/*
 * Plain holder for a label's background resource, icon, color, text and number string, all set by
 * the constructor.
 */
package com.veltenor.note.ui.role.bean;

public class LabelBean {
    public int bgRes, icon, color;
    public String text, number;

    public LabelBean(int bgRes, int icon, String text,String number, int color) {
        this.bgRes = bgRes;
        this.icon = icon;
        this.text = text;
        this.number = number;
        this.color = color;
    }
}
