/*
 * Mutable holder for an ArrayList of ChatLog; the constructor, getter and setter all hand over the
 * list itself rather than a copy, so edits through any reference show everywhere.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.ChatLog;

import java.util.ArrayList;

public class ChatLogListHolder {

	private ArrayList<ChatLog> chatLogs;

	public ChatLogListHolder(ArrayList<ChatLog> chatLogs) {
		this.chatLogs = chatLogs;
	}

	public ArrayList<ChatLog> getChatLogs() {
		return chatLogs;
	}

	public void setChatLogs(ArrayList<ChatLog> chatLogs) {
		this.chatLogs = chatLogs;
	}
}
