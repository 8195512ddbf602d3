/*
 * Holds int width and height with no constructor, so both stay 0 until assigned.
 */
package com.veltenor.note.event;

public class SizeEvent {

	public int width;
	public int height;
}
