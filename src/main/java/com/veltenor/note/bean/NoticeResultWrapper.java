package com.veltenor.note.bean;

import java.util.List;

/**
 * Data of api/user/notice (the list of reminders) and of api/dg/dailynight (one star's good-night notice).
 */
public class NoticeResultWrapper {

    public Notice notice;

    private List<Notice> items;

    public List<Notice> getItems() {
        return items;
    }
}
