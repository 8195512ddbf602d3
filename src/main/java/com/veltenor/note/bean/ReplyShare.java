/*
 * Holds one audio source string; unlike the reply types around it, it does not extend BaseRecord.
 */
package com.veltenor.note.bean;

public class ReplyShare {

    public String audio_src;
}
