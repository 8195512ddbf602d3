/*
 * Holds color and full-screen values as public fields; isWhiteBtn is true only when
 * backbuttonColor equals the literal "白", so a null color gives false.
 */
package com.veltenor.note.ui.common.bean;

public class WebTitle {
    public String navColor;
    public String titleColor;
    public String backbuttonColor;
    public boolean fullScreen;

    public boolean isWhiteBtn() {
        return "白".equals(backbuttonColor);
    }
}
