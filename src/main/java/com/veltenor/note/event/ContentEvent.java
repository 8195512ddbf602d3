/*
 * Carries one content string in a public field set at construction.
 */
package com.veltenor.note.event;

public class ContentEvent {

	public String content;

	public ContentEvent(String content) {
		this.content = content;
	}
}
