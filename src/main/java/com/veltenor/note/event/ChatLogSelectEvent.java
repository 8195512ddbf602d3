/*
 * Holds one ChatLog in a public field set by its constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.ChatLog;

public class ChatLogSelectEvent {

	public ChatLog chatLog;

	public ChatLogSelectEvent(ChatLog chatLog) {
		this.chatLog = chatLog;
	}
}
