package com.veltenor.note.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's reminders: the user's list, or the one notice of a star.
 */
public class NoticeResultWrapper {

    public List<Notice> items = new ArrayList<>();
    public Notice notice;

    public List<Notice> getItems() {
        return items;
    }
}
