/*
 * Carries one image url string, with no logic.
 */
package com.veltenor.note.ui.flower.bean;

public class ShareImg {
    public String img_url;
}
