/*
 * Empty base type with no members; TextMessage extends it.
 */
package com.veltenor.note.event;

public class BaseMessage {
}
