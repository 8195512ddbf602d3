/*
 * Carries one Record in a public field set at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Record;

public class RecordEditEvent {

	public Record record;

	public RecordEditEvent(Record record) {
		this.record = record;
	}
}
