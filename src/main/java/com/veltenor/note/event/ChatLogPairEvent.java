package com.veltenor.note.event;

import android.widget.ImageView;

import com.veltenor.note.table.ChatLog;

/**
 * Carries a title, up to two ChatLog entries and an ImageView; the shorter constructors leave
 * second and view null.
 */
public class ChatLogPairEvent {

	public String title;
	public ChatLog first;
	public ChatLog second;
	public ImageView view;

	public ChatLogPairEvent(String title, ChatLog first) {
		this.title = title;
		this.first = first;
	}

	public ChatLogPairEvent(String title, ChatLog first, ChatLog second) {
		this.title = title;
		this.first = first;
		this.second = second;
	}

	/**
	 * Only this constructor sets view, so a caller that needs the ImageView must pass all four
	 * arguments.
	 */
	public ChatLogPairEvent(String title, ChatLog first, ChatLog second, ImageView view) {
		this.title = title;
		this.first = first;
		this.second = second;
		this.view = view;
	}

}
