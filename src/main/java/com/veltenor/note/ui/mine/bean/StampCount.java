/*
 * Holds a single stamp count as an int.
 */
package com.veltenor.note.ui.mine.bean;

public class StampCount {

    public int count;
}
