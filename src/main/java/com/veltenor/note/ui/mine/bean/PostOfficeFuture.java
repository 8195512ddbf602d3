package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;

/**
 * Holds the future-letter switches of the online parameters; no caller reads a field of it.
 */
public class PostOfficeFuture implements Serializable {
}
