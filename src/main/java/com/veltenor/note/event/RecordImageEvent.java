/*
 * Carries one RecordImage in a public field set at construction.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.RecordImage;

public class RecordImageEvent {

	public RecordImage image;

	public RecordImageEvent(RecordImage image) {
		this.image = image;
	}
}
