/*
 * Empty class with no fields or methods, so it adds no state or behavior of its own.
 */
package com.veltenor.note.ui.record.bean;

public class BaseRecordType {
}
