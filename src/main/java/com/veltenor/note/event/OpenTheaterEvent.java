package com.veltenor.note.event;

/**
 * A link asks to open a theater at a chapter; type tells where the request came from.
 */
public class OpenTheaterEvent {

    public String theaterId;
    public String chapterId;
    public int type;

    public OpenTheaterEvent(String theaterId, String chapterId, int type) {
        this.theaterId = theaterId;
        this.chapterId = chapterId;
        this.type = type;
    }
}
