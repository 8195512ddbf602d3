/*
 * Carries an int id in a public field set by the constructor.
 */
package com.veltenor.note.event;

public class IdEvent {

	public int id;

	public IdEvent(int id) {
		this.id = id;
	}
}
