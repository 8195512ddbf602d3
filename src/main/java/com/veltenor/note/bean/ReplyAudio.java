/*
 * Holds an audio reply's source, with its length kept as text and parsed to an int on each read.
 */
package com.veltenor.note.bean;

public class ReplyAudio extends BaseRecord{

    public String audio_src;

    private String length;

    public int getLength() {
        // Returns 0 when length is null or not a whole number, for example "12.5".
        try {
            return Integer.valueOf(length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setLength(String length) {
        this.length = length;
    }

}
