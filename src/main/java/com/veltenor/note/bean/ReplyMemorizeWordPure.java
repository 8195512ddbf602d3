package com.veltenor.note.bean;

/**
 * A word-memorizing reply: the word and its pronunciation audio.
 */
public class ReplyMemorizeWordPure extends BaseRecord {

    public String word;
    public String sound_url;

    public String getWord() {
        return word;
    }

    public String getSoundUrl() {
        return sound_url;
    }
}
