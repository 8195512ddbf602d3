/*
 * Extends BaseMessage with one text string, set by the constructor.
 */
package com.veltenor.note.event;

public class TextMessage extends BaseMessage {

	public String text;

	public TextMessage(String text) {
		this.text = text;
	}
}
