/*
 * Empty type whose only member is an explicit no-argument constructor.
 */
package com.veltenor.note.event;

public class BaseEvent {

	public BaseEvent() {
	}
}
