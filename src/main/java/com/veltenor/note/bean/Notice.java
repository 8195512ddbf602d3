package com.veltenor.note.bean;

import java.io.Serializable;

/**
 * A reminder (the bookkeeping reminder, a star's good-night message): its time of day, the days of
 * the week it repeats on, and whether it is switched off (is_close 1).
 */
public class Notice implements Serializable {

    public int notice_id;
    public String uuid;
    public int is_close;
    public Long ctime;
    public Long mtime;
    public String notice_name;
    public String notice_time;
    public String notice_content;
    public String notice_icon;
    public String repeat_dayofweek;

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
