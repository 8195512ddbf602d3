/*
 * Carries a title string in a public field set by the constructor.
 */
package com.veltenor.note.event;

public class TitleEvent {

	public String title;

	public TitleEvent(String title) {
		this.title = title;
	}
}
