/*
 * Holds one tags string, set through the constructor.
 */
package com.veltenor.note.ui.role.bean;

public class StarTag{
    public String tags;
    public StarTag(String tags){
        this.tags = tags;
    }
}
