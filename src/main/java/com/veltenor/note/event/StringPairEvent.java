/*
 * Holds two strings, first and second, set together by the constructor.
 */
package com.veltenor.note.event;

public class StringPairEvent {

	public String first, second;

	public StringPairEvent(String first, String second) {
		this.first = first;
		this.second = second;
	}
}
