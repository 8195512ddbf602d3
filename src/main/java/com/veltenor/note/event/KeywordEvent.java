/*
 * Carries a keyword string in a public field named value.
 */
package com.veltenor.note.event;

public class KeywordEvent {

	public String value;

	public KeywordEvent(String value) {
		this.value = value;
	}
}
