/*
 * Wraps a list of strings held in a public data field.
 */
package com.veltenor.note.ui.flower.bean;

import java.util.List;

public class Association {
    public List<String> data;
}
