/*
 * Carries a single ChatLog in a public field supplied at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.ChatLog;

public class ChatLogEvent {

	public ChatLog chatLog;

	public ChatLogEvent(ChatLog chatLog) {
		this.chatLog = chatLog;
	}
}
