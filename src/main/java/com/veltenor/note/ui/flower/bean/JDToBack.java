/*
 * Carries one string code field, with no logic.
 */
package com.veltenor.note.ui.flower.bean;

public class JDToBack {
    public String code;
}
