/*
 * Holds one int flag, withLogo, which starts at 0.
 */
package com.veltenor.note.ui.flower.bean;

public class WebShareImg {
    public int withLogo = 0;
}
