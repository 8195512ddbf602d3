/*
 * Carries a List of ChatLog entries, stored as passed without copying.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.ChatLog;

import java.util.List;

public class ChatLogListEvent{

	public List<ChatLog> chatLogs;

	public ChatLogListEvent(List<ChatLog> chatLogs) {
		this.chatLogs = chatLogs;
	}
}
