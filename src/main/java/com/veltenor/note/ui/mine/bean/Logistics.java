/*
 * Declares a class with no fields or methods.
 */
package com.veltenor.note.ui.mine.bean;

public class Logistics {
}
