/*
 * Pairs an int index with a name string, both set at construction.
 */
package com.veltenor.note.event;

public class IndexNameEvent {

	public int index;
	public String name;

	public IndexNameEvent(int index, String name) {
		this.index = index;
		this.name = name;
	}
}
