/*
 * Carries one text string in a public field set at construction.
 */
package com.veltenor.note.event;

public class TextEvent {

	public String text;

	public TextEvent(String text) {
		this.text = text;
	}
}
