/*
 * Carries one Interaction in a public field supplied to the constructor.
 */
package com.veltenor.note.event;

import com.veltenor.note.table.Interaction;

public class InteractionEvent {

	public Interaction interaction;

	public InteractionEvent(Interaction interaction) {
		this.interaction = interaction;
	}
}
