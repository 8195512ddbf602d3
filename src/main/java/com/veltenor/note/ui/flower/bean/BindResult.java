/*
 * Carries one string field named bind, with no logic.
 */
package com.veltenor.note.ui.flower.bean;

public class BindResult {
    public String bind;
}
