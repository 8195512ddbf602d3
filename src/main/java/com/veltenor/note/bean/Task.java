package com.veltenor.note.bean;

/**
 * A task of the task repository, keyed by its id.
 */
public class Task {

    private String mId;
    private String title;

    public Task(String mId, String title) {
        this.mId = mId;
        this.title = title;
    }

    public String getmId() {
        return mId;
    }
}
