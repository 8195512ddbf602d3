package com.veltenor.note.bean;

import java.io.Serializable;

/**
 * Base of the record and reply contents that a chat log or interaction carries as JSON.
 */
public class BaseRecord implements Serializable {
}
