/*
 * Holds four strings in public fields, assigned in constructor argument order, first through
 * fourth.
 */
package com.veltenor.note.event;

public class ContactInfo {

    public String first;
    public String second;
    public String third;
    public String fourth;

    public ContactInfo(String first, String second, String third, String fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
