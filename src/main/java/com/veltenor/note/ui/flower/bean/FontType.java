/*
 * Lists four font kinds as enum constants, with no values attached.
 */
package com.veltenor.note.ui.flower.bean;

public enum FontType {
    Normal, Icon, XH, ZH
}
