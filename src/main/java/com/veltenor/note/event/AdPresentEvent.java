package com.veltenor.note.event;

/**
 * A splash ad was shown: the four values of its presentation report (position id, source, ad
 * type, extra).
 */
public class AdPresentEvent {

    public String first;
    public String second;
    public String third;
    public String fourth;

    public AdPresentEvent(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
