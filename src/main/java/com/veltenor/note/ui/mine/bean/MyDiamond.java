/*
 * Holds a diamond count as a string and not as a number.
 */
package com.veltenor.note.ui.mine.bean;

public class MyDiamond {

    public String num;
}
