/*
 * Wraps a single int value in a public field set at construction.
 */
package com.veltenor.note.event;

public class IntEvent {

	public int value;

	public IntEvent(int value) {
		this.value = value;
	}
}
