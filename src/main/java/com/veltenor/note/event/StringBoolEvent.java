/*
 * Pairs a text string with a boolean flag, both set at construction.
 */
package com.veltenor.note.event;

public class StringBoolEvent {

	public String text;
	public boolean flag;

	public StringBoolEvent(String text, boolean flag) {
		this.text = text;
		this.flag = flag;
	}
}
