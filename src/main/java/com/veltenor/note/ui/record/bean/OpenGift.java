package com.veltenor.note.ui.record.bean;

/**
 * ctime is an int here, not a long as in other beans.
 */
public class OpenGift {
    public int id;
    public int ctime;
}
