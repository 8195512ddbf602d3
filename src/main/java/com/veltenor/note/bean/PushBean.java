/*
 * Carries push or jump parameters, mostly as public strings, with constructors that set theater_id
 * and optionally a delay flag or a chapter.
 */
package com.veltenor.note.bean;

import java.io.Serializable;

public class PushBean implements Serializable {

    public static final int THEATER_TYPE = 1;
    public static final int USTAR_TYPE = 2;

    public String ddjz_push_id;
    public String ddjz_action;
    public String ddjz_target;

    public String star_autokid;
    public String link;
    public int chapter_id;

    public PushBean() {
    }

    public PushBean(String theater_id) {
        this.theater_id = theater_id;
    }

    public PushBean(String id, boolean needDelay) {
        this.theater_id = id;
        // needDelay's initializer runs before any constructor body, so this assignment wins, and
        // the other constructors leave it true.
        this.needDelay = needDelay;
    }

    public PushBean(String id, int chapter_id) {
        theater_id = id;
        this.chapter_id = chapter_id;
    }

    /**
     * 是否需要延迟跳转
     */
    public boolean needDelay = true;

    public String theater_id;
}
