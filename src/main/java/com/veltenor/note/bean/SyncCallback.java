/*
 * Declares an empty interface with no methods for types to implement.
 */
package com.veltenor.note.bean;

public interface SyncCallback {
}
