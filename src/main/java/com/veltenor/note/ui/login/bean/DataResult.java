package com.veltenor.note.ui.login.bean;

import com.veltenor.note.table.ChatLog;

import java.util.List;

/**
 * The common data of endpoints that change something: a code (200 is success) or success flag with a message,
 * and, by endpoint, a count, an on/off state, or the chat group's name and chat lines.
 */
public class DataResult {

    private boolean success;
    private int code;
    private String message;
    private int count;
    private int open;
    private String chat_group_name;
    private List<ChatLog> lists;

    public DataResult() {
    }

    /**
     * The chat group's name and chat lines of a saved star, handed on in UStarEvent.
     */
    public DataResult(String chat_group_name, List<ChatLog> lists) {
        this.chat_group_name = chat_group_name;
        this.lists = lists;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public int getOpen() {
        return open;
    }

    public String getChat_group_name() {
        return chat_group_name;
    }

    public List<ChatLog> getLists() {
        return lists;
    }
}
