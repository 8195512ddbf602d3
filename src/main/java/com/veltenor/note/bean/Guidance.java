/*
 * Holds six first-use guide flags as plain ints. The constructor sets all six at once, and each
 * flag can then be read or changed on its own. Nothing is checked, so any int is stored as given,
 * and only callers decide which value counts as done. Flags that stay unset after construction
 * keep the values the constructor received.
 */
package com.veltenor.note.bean;

/**
 * Which first-use guides the user has finished; 1 means done.
 */
public class Guidance {

    private int guidance_add;
    private int guidance_re_add;
    private int guidance_word;
    private int guidance_record;
    private int guidance_reply;
    private int guidance_theater;

    /**
     * All six parameters are ints, so the compiler cannot catch swapped arguments. Callers must
     * pass them in this order: add, reAdd, word, record, reply, theater.
     */
    public Guidance(int add, int reAdd, int word, int record, int reply, int theater) {
        guidance_add = add;
        guidance_re_add = reAdd;
        guidance_word = word;
        guidance_record = record;
        guidance_reply = reply;
        guidance_theater = theater;
    }

    public int getGuidance_add() {
        return guidance_add;
    }

    public void setGuidance_add(int value) {
        guidance_add = value;
    }

    public int getGuidance_re_add() {
        return guidance_re_add;
    }

    public void setGuidance_re_add(int value) {
        guidance_re_add = value;
    }

    public int getGuidance_word() {
        return guidance_word;
    }

    public void setGuidance_word(int value) {
        guidance_word = value;
    }

    public int getGuidance_record() {
        return guidance_record;
    }

    public void setGuidance_record(int value) {
        guidance_record = value;
    }

    public int getGuidance_reply() {
        return guidance_reply;
    }

    public void setGuidance_reply(int value) {
        guidance_reply = value;
    }

    public int getGuidance_theater() {
        return guidance_theater;
    }

    public void setGuidance_theater(int value) {
        guidance_theater = value;
    }
}
