package com.veltenor.note.event;

/**
 * A push message was tapped: type 0 opens the notices, type 2 the chat of the star starAutokid.
 */
public class PushClickEvent {

    public String starAutokid;
    public int type;

    public PushClickEvent() {
        this(null, 0);
    }

    public PushClickEvent(String starAutokid, int type) {
        this.starAutokid = starAutokid;
        this.type = type;
    }
}
