/*
 * Carries one Record in a public field supplied at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Record;

public class RecordAddEvent {

	public Record record;

	public RecordAddEvent(Record record) {
		this.record = record;
	}

}
