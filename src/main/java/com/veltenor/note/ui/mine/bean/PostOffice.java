package com.veltenor.note.ui.mine.bean;

import java.io.Serializable;

/**
 * Holds the post office switches of the online parameters; no caller reads a field of it.
 */
public class PostOffice implements Serializable {
}
