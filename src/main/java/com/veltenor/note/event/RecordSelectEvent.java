/*
 * Carries one Record in a public field set at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Record;

public class RecordSelectEvent {

	public Record record;

	public RecordSelectEvent(Record record) {
		this.record = record;
	}
}
