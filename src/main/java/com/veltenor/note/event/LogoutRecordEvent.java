package com.veltenor.note.event;

/**
 * The group chat was left; the chat records of it are dropped from the list.
 */
public class LogoutRecordEvent {
}
