/*
 * Wraps one entryType code and exposes a named boolean check for each code listed in the comment
 * on the field.
 */
package com.veltenor.note.ui.train.bean;

import java.io.Serializable;

public class CharacterParam implements Serializable {
    private static final long serialVersionUID = -7614838119833959985L;
    
    //入口类型 0:注册  1:调教计划 4:在线表情 5:调教计划-邀请任务 6:添加
    private int entryType;
    
    
    /**
     * The int default is 0, so a new instance reports fromRegister() as true until setEntryType is
     * called.
     */
    public boolean fromRegister() {
        return entryType == 0;
    }
    
    public boolean fromTrain() {
        return entryType == 1;
    }
    
    public boolean isFromInvite() {
        return entryType == 5;
    }
    
    public boolean isFromAdd() {
        return entryType == 6;
    }
    
    public boolean isFromOnlineEmoticon() {
        return entryType == 4;
    }
    
    public int getEntryType() {
        return entryType;
    }
    
    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }
}
