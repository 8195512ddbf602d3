/*
 * Pairs an int position with a RecordType, both set by the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.RecordType;

public class TypeEvent {

	public int position;
	public RecordType type;

	public TypeEvent(int position, RecordType type) {
		this.position = position;
		this.type = type;
	}
}
