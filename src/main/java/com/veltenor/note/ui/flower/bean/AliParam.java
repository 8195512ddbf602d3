/*
 * Carries one string parameter field, with no logic of its own.
 */
package com.veltenor.note.ui.flower.bean;

public class AliParam {
    public String param;
}
