/*
 * BaseRecord subclass carrying only a boolean flag set at construction.
 */
package com.veltenor.note.ui.record.bean;

import com.veltenor.note.bean.BaseRecord;

public class InteractionReply extends BaseRecord {

    public boolean isFlag;

    public InteractionReply(boolean isFlag){
        this.isFlag = isFlag;
    }
}
