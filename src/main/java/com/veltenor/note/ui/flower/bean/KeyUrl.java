/*
 * Carries one url string field, with no logic.
 */
package com.veltenor.note.ui.flower.bean;

public class KeyUrl {
    public String url;
}
