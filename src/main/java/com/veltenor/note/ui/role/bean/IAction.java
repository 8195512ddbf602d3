/*
 * Contract for an item that supplies a drawable resource id as its icon.
 */
package com.veltenor.note.ui.role.bean;

/**
 * 动作
 */

public interface IAction {
    int getIcon();
}
