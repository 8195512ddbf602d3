/*
 * Holds two Records named before and after, both assigned by the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Record;

public class RecordDiffEvent {

	public Record before;
	public Record after;

	public RecordDiffEvent(Record before, Record after) {
		this.before = before;
		this.after = after;
	}
}
