/*
 * Carries a single integer result code for a share request.
 */
package com.veltenor.note.bean;

public class ShareResult {
    public int code;
}
