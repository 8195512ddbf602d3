/*
 * BaseRecord subclass pairing a text record with an emoticon. The constructor stores both
 * references as passed, with no checks.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.bean.BaseRecord;
import com.veltenor.note.bean.Emoticons;
import com.veltenor.note.bean.RecordText;

public class RecordEmoticons extends BaseRecord {

    public RecordText recordText;
    public Emoticons emoticons;

    public RecordEmoticons(RecordText recordText, Emoticons emoticons){
        this.recordText = recordText;
        this.emoticons = emoticons;
    }
}
