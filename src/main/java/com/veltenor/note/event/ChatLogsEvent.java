/*
 * Pairs a title string with a List of ChatLog entries, both public fields set by the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.ChatLog;

import java.util.List;

public class ChatLogsEvent {
    public String title;
    public List<ChatLog> chatLogs;

    public ChatLogsEvent(String title, List<ChatLog> chatLogs) {
        this.title = title;
        this.chatLogs = chatLogs;
    }
}
