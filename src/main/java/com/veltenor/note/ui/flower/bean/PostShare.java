/*
 * Describes a share poster: a background image, rcode, channel, position and a list of text lines.
 */
package com.veltenor.note.ui.flower.bean;

import java.util.List;

public class PostShare {
    public String bgimg;
    public String rcode;
    public String channel;
    public String position;
    public List<String> text;

    /**
     * Prints every field, and a null text list prints as null.
     */
    @Override
    public String toString() {
        return "PostShare{" +
                "bgimg='" + bgimg + '\'' +
                ", rcode='" + rcode + '\'' +
                ", channel='" + channel + '\'' +
                ", position='" + position + '\'' +
                ", text=" + text +
                '}';
    }
}
