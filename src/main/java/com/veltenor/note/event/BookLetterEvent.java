package com.veltenor.note.event;

/**
 * A future letter was booked; the post office reloads its letters.
 */
public class BookLetterEvent {
}
