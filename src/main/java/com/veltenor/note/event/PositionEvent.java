/*
 * Carries one int position in a public field set at construction.
 */
package com.veltenor.note.event;

public class PositionEvent {

	public int position;

	public PositionEvent(int position) {
		this.position = position;
	}
}
