package com.veltenor.note.event;

import com.veltenor.note.table.ChatLog;

/**
 * A chat log's like or vote state changed elsewhere; the chat list updates its copy.
 */
public class SyncVoteStatusEvent {

    private final ChatLog chatLog;

    public SyncVoteStatusEvent(ChatLog chatLog) {
        this.chatLog = chatLog;
    }

    public ChatLog getChatLog() {
        return chatLog;
    }
}
