/*
 * Wraps a list of keyword strings, which is null until set.
 */
package com.veltenor.note.ui.train.bean;

import java.util.List;

public class KeywordWrapper {
    
    public List<String> list;
}
