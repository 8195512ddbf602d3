package com.veltenor.note.ui.login.bean;

import com.veltenor.note.table.ChatLog;

import java.util.List;

/**
 * Data of api/logout: the chat lines the server hands back on sign-out.
 */
public class LogOutBean {

    private List<ChatLog> chatLogs;

    public List<ChatLog> getChatLogs() {
        return chatLogs;
    }
}
