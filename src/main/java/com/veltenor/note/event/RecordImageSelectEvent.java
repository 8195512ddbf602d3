/*
 * Holds one RecordImage in a public field given to the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.RecordImage;

public class RecordImageSelectEvent {

	public RecordImage image;

	public RecordImageSelectEvent(RecordImage image) {
		this.image = image;
	}
}
