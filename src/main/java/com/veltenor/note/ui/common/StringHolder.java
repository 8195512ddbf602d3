/*
 * A mutable box holding one String in a public field.
 */
package com.veltenor.note.ui.common;

public class StringHolder {
    public String value;
}
