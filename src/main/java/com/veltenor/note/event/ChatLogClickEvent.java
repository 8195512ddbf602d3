/*
 * Holds a ChatLog in a public field, assigned by the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.ChatLog;

public class ChatLogClickEvent {

	public ChatLog chatLog;

	public ChatLogClickEvent(ChatLog chatLog) {
		this.chatLog = chatLog;
	}
}
