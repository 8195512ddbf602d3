/*
 * Holds an int code with no constructor, so code stays 0 until assigned.
 */
package com.veltenor.note.event;

public class ResultCodeEvent {

	public int code;
}
