package com.veltenor.note.bean;

import java.io.Serializable;

/**
 * A reminder the server keeps for the user (bookkeeping reminder, a star's good-night notice).
 * is_close 0 means the reminder is on.
 */
public class Notice implements Serializable {

    private int notice_id;
    private String uuid;
    public int is_close;
    private Long ctime;
    private String notice_time;
    private String repeat_dayofweek;

    public int getNotice_id() {
        return notice_id;
    }

    public String getUuid() {
        return uuid;
    }

    public Long getCtime() {
        return ctime;
    }

    public String getNotice_time() {
        return notice_time;
    }

    public String getRepeat_dayofweek() {
        return repeat_dayofweek;
    }
}
