/*
 * Empty class with no fields or methods; nothing in it runs.
 */
package com.veltenor.note.helper;

public class Placeholder {
}
