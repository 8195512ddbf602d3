package com.veltenor.note.ui.train.bean;

/**
 * Data of /api/guide/rule/alltype/getnum: the user's training counts, and whether training is allowed
 * (allow_guide 1) or the notice to show when it is not.
 */
public class TrainRecordCountEntity {

    private int all;
    private int checked;
    private int like_all_count;
    private int allow_guide;
    private String notice_msg;

    public int getAll() {
        return all;
    }

    public int getChecked() {
        return checked;
    }

    public int getLike_all_count() {
        return like_all_count;
    }

    public int getAllow_guide() {
        return allow_guide;
    }

    public String getNotice_msg() {
        return notice_msg;
    }
}
