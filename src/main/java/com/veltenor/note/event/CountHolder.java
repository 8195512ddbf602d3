package com.veltenor.note.event;

/**
 * Mutable holder for one int count, read and replaced through its getter and setter.
 */
public class CountHolder {

	private int count;

	public CountHolder(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
