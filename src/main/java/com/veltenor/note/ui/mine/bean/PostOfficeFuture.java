package com.veltenor.note.ui.mine.bean;

/**
 * The future-letter (booked letter) settings of the online parameters.
 */
public class PostOfficeFuture {

    public int open;
}
