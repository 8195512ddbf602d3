/*
 * Pairs a name string with an int count, both set at construction.
 */
package com.veltenor.note.event;

public class NameCountEvent {

	public String name;
	public int count;

	public NameCountEvent(String name, int count) {
		this.name = name;
		this.count = count;
	}
}
