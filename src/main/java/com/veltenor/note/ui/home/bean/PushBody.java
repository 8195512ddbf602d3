/*
 * Carries one push id string, set once by the constructor.
 */
package com.veltenor.note.ui.home.bean;

public class PushBody {
    public String ddjz_push_id;

    public PushBody(String ddjz_push_id) {
        this.ddjz_push_id = ddjz_push_id;
    }
}
