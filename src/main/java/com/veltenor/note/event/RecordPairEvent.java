/*
 * Holds two Records, first and second, declared together and set by the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Record;

public class RecordPairEvent {

	public Record first, second;

	public RecordPairEvent(Record first, Record second) {
		this.first = first;
		this.second = second;
	}
}
