/*
 * Carries a single integer code field, which is 0 until set.
 */
package com.veltenor.note.bean;

public class CleanData {
    public int code;
}
