package com.veltenor.note.bean;

/**
 * A task of the project list: its id and title.
 */
public class Task {

    private final String mId;
    private final String mTitle;

    public Task(String id, String title) {
        mId = id;
        mTitle = title;
    }

    public String getId() {
        return mId;
    }
}
