/*
 * Wraps a single Record in a public field set by the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Record;

public class RecordEvent {

	public Record record;

	public RecordEvent(Record record) {
		this.record = record;
	}
}
