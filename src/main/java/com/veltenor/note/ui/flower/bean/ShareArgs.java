/*
 * Carries title, description, image and url strings for a share, with no logic.
 */
package com.veltenor.note.ui.flower.bean;

public class ShareArgs {
    public String title;
    public String desc;
    public String img;
    public String url;
}
