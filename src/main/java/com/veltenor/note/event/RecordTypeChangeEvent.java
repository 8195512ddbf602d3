/*
 * Carries one RecordType in a public field set by the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.RecordType;

public class RecordTypeChangeEvent {

	public RecordType type;

	public RecordTypeChangeEvent(RecordType type) {
		this.type = type;
	}
}
