/*
 * Carries a page number; the no-argument constructor leaves page at 0.
 */
package com.veltenor.note.event;

public class PageEvent {

	public int page;

	public PageEvent() {
	}

	public PageEvent(int page) {
		this.page = page;
	}
}
