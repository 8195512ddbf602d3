/*
 * Contract for items that expose a display name through getName.
 */
package com.veltenor.note.ui.mine.bean;

public interface AreaImp {
    String getName();
}
