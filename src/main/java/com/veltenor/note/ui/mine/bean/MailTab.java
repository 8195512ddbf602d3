/*
 * Pairs an integer status with its display text for one mail tab, both set by the constructor.
 */
package com.veltenor.note.ui.mine.bean;

public class MailTab {
    public int status;
    public String text;

    public MailTab(int status, String text) {
        this.status = status;
        this.text = text;
    }
}
