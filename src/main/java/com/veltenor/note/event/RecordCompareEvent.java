/*
 * Holds two Records, first and second, both set by the single constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Record;

public class RecordCompareEvent {

	public Record first;
	public Record second;

	public RecordCompareEvent(Record first, Record second) {
		this.first = first;
		this.second = second;
	}
}
